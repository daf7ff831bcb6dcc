/*
 * Sends updated customer details to the dispatch server: username, password, name, a property map
 * and an optional Base64-encoded image. After an OK reply it reads RegisterStatus from status row
 * _id=1. Only when that status is NEED_TO_UPDATE_CUSTOMER_AFTER_TOKEN_SENT_TO_SERVER does it
 * switch it to ACTIVATED; any other status is left unchanged and counts as success. Failures map
 * to HTTP status, connection, generic and server errors as in the other request classes.
 */
package hr.valvaza.yubercore.server.request;

import android.content.Context;
import android.util.Log;

import hr.valvaza.commonutilsmodule.java.Utils;
import hr.valvaza.dispatchsp.client.StatusException;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.RootResponse;
import hr.valvaza.yubercore.db.StatusDbAdapter;
import hr.valvaza.yubercore.enums.ApplicationStatusEnum;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.UpdateCustomerReqObj;
import hr.valvaza.yubercore.server.request.obj.UpdateCustomerResObj;
import hr.valvaza.yubercore.server.resources.ServerClient;

import java.io.IOException;

public class UpdateCustomerRequest {
    private static final String tag = UpdateCustomerRequest.class.getSimpleName();

    public static final int WHAT = 10100;

    private UpdateCustomerReqObj reqObj;

    public UpdateCustomerRequest(UpdateCustomerReqObj reqObj) {
        this.reqObj = reqObj;
    }

    public UpdateCustomerResObj execute(Context context) {
        Log.d(tag, "---START username:" + reqObj.getUsername() + " name:" + reqObj.getName());

        // The property values are only logged here, and the map itself is passed unchanged to the
        // server.
        if (reqObj.getCustomerProperties() != null && reqObj.getCustomerProperties().size() > 0) {
            for (String value : reqObj.getCustomerProperties().values()) {
                Log.d(tag, "customerProperties value:" + value);
            }
        } else {
            Log.d(tag, "customerProperties EMPTY");
        }

        RootResponse updateCustomerResponse = null;
        try {
            // a missing or empty image is sent as null
            String b64UserImage = null;
            // If encoding gives null, the request still goes out with a null image and only a
            // warning is logged.
            if (reqObj.getUserImage() != null && reqObj.getUserImage().length > 0) {
                b64UserImage = Utils.Base64Code(reqObj.getUserImage());

                if (b64UserImage != null) {
                    Log.d(tag, "updateCustomer USER IMAGE! b64UserImage:" + b64UserImage.length());
                } else {
                    Log.w(tag, "updateCustomer USER IMAGE! b64UserImage NULL after B64 coding!");
                }
            } else {
                Log.d(tag, "updateCustomer NO USER IMAGE!");
            }

            updateCustomerResponse = ServerClient.getNewDispatchSpHttpURLConnection(context)
                    .updateCustomer(reqObj.getUsername(), reqObj.getPassword(), reqObj.getPassword(), reqObj.getName(), reqObj.getCustomerProperties(), b64UserImage);
        } catch (StatusException se)  {
            Log.e(tag, "StatusException message http status code:" + se.getHttpStatusCode());
            return new UpdateCustomerResObj(ResponseStatus.HTTP_STATS_CODE_ERROR, se.getHttpStatusCode(), null);
        } catch (IOException ioe) {
            Log.e(tag, "IOException:", ioe);
            return new UpdateCustomerResObj(ResponseStatus.INTERNET_CONN_PROBLEM, -1, null);
        } catch (Exception e) {
            Log.e(tag, "Exception:", e);
        }

        // Null means a generic exception was caught above, since StatusException and IOException
        // have already returned.
        if (updateCustomerResponse == null) {
            Log.e(tag, "generic error!");
            return new UpdateCustomerResObj(ResponseStatus.ERROR, -1, null);
        }

        if (updateCustomerResponse.s != ResourceStatus.OK.getIntValue()) {
            Log.e(tag, "server error " + ResourceStatus.valueOf(updateCustomerResponse.s));
            return new UpdateCustomerResObj(ResponseStatus.SERVER_ERROR, -1, ResourceStatus.valueOf(updateCustomerResponse.s));
        }

        StatusDbAdapter statusDbAdapter = new StatusDbAdapter(context);
        statusDbAdapter.open();
        // The stored int is mapped back to an enum so that it can be compared with the status that
        // needs activation.
        ApplicationStatusEnum status = ApplicationStatusEnum.valueOf(statusDbAdapter.fetchIntData("RegisterStatus", "_id=1"));

        // Starts as true, so customers already past the token step get OK without any database
        // write.
        boolean success = true;
        if (ApplicationStatusEnum.NEED_TO_UPDATE_CUSTOMER_AFTER_TOKEN_SENT_TO_SERVER.equals(status)) {
            //WORKS SUCCESSFULLY push data in status table
            success = statusDbAdapter.updateIntRowValue("RegisterStatus", ApplicationStatusEnum.ACTIVATED.getIntValue(), "_id=1");
            Log.d(tag, "---SUCCESS " + "ACTIVATED updated:" + success);
        }
        statusDbAdapter.close();

        Log.d(tag, "---SUCCESS " + "updated:" + success);

        if (success) {
            // Both branches report 200 and the server status, because the server call itself
            // succeeded and only the local write can differ.
            return new UpdateCustomerResObj(ResponseStatus.OK, 200, ResourceStatus.valueOf(updateCustomerResponse.s));
        } else {
            return new UpdateCustomerResObj(ResponseStatus.DATABASE_ERROR, 200, ResourceStatus.valueOf(updateCustomerResponse.s));
        }
    }
}
