/*
 * Asks the server to send an activation SMS for a country and phone number and wraps the outcome
 * in an ActivateSmsToCustomerResObj. HTTP status failures, I/O failures, a missing response and a
 * non-OK server status each give a distinct ResponseStatus. On success, the returned token and
 * ca_id are saved in the local status row together with WAITING_FOR_SMS_TOKEN.
 */
package hr.valvaza.yubercore.server.request;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import hr.valvaza.dispatchsp.client.DispatchSpHttpURLConnection;
import hr.valvaza.dispatchsp.client.StatusException;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.ActivationSmsToCustomerResponse;
import hr.valvaza.yubercore.db.StatusDbAdapter;
import hr.valvaza.yubercore.enums.ApplicationStatusEnum;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.ActivateSmsToCustomerReqObj;
import hr.valvaza.yubercore.server.resources.ServerClient;
import hr.valvaza.yubercore.server.response.obj.ActivateSmsToCustomerResObj;

import java.io.IOException;

/**
 * Makes the SMS activation server call.
 * Gets response coding and puts it in response object
 *
 * @see hr.valvaza.yubercore.server.response.obj.ActivateSmsToCustomerResObj
 */
public class ActivateSmsToCustomerRequest {

    private static final String tag = ActivateSmsToCustomerRequest.class.getSimpleName();

    public static final int WHAT = 10080;

    private ActivateSmsToCustomerReqObj reqObj;

    public ActivateSmsToCustomerRequest(ActivateSmsToCustomerReqObj reqObj) {
        this.reqObj = reqObj;
    }

    /**
     * Makes the SMS activation server call.
     *
     * @return Server response coding
     */
    public ActivateSmsToCustomerResObj execute(Context context) {
        Log.d(tag, "---START countryId:" + reqObj.getCountryId() + " phoneNumber:" + reqObj.getPhoneNumber() + " hardcodedPhoneNumber:000000000000");

        ActivationSmsToCustomerResponse response = null;
        // Any exception other than StatusException and IOException is only logged, leaving
        // response null so that the generic ERROR branch handles it.
        try {
            DispatchSpHttpURLConnection dispatchSpHttpURLConnection = ServerClient.getNewDispatchSpHttpURLConnection(context);
            response = dispatchSpHttpURLConnection.activateSmsToCustomer(reqObj.getCountryId(), reqObj.getPhoneNumber());
        } catch (StatusException e) {
            Log.e(tag, "StatusException message http status code:" + e.getHttpStatusCode());
            return new ActivateSmsToCustomerResObj(ResponseStatus.HTTP_STATS_CODE_ERROR, e.getHttpStatusCode(), null, null);
        } catch (IOException e) {
            Log.e(tag, "IOException:", e);
            return new ActivateSmsToCustomerResObj(ResponseStatus.INTERNET_CONN_PROBLEM, -1, null, null);
        } catch (Exception e) {
            Log.e(tag, "Exception:", e);
        }

        if (response == null) {
            Log.e(tag, "generic error!");
            return new ActivateSmsToCustomerResObj(ResponseStatus.ERROR, -1, null, null);
        } else if (response.s != ResourceStatus.OK.getIntValue()) {
            // valueOf turns the server's numeric status s into a ResourceStatus, which is returned
            // for the caller to inspect.
            Log.e(tag, "server error " + ResourceStatus.valueOf(response.s));
            return new ActivateSmsToCustomerResObj(ResponseStatus.SERVER_ERROR, -1, ResourceStatus.valueOf(response.s), null);
        } else {
            // Unlike device activation, the token and ca_id are kept here, and status row _id=1 is
            // moved to WAITING_FOR_SMS_TOKEN.
            ContentValues cv = new ContentValues();
            cv.put("Token", response.token);
            cv.put("CaID", response.ca_id);
            cv.put("RegisterStatus", ApplicationStatusEnum.WAITING_FOR_SMS_TOKEN.getIntValue());
            StatusDbAdapter adapter = new StatusDbAdapter(context);
            adapter.open();
            // The adapter is opened only for this one update and is closed right after it.
            boolean updated = adapter.updateValues(cv, "_id=1");
            adapter.close();
            Log.d(tag, "---END id to check:" + response.ca_id + " updated:" + updated);
            // The server step succeeded either way, so both results carry 200, ResourceStatus.OK
            // and the response; only the local status differs.
            if (updated) {
                return new ActivateSmsToCustomerResObj(ResponseStatus.OK, 200, ResourceStatus.OK, response);
            } else {
                return new ActivateSmsToCustomerResObj(ResponseStatus.DATABASE_ERROR, 200, ResourceStatus.OK, response);
            }
        }
    }
}
