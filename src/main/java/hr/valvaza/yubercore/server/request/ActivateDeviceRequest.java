/*
 * Performs device activation for a country through the dispatch client and turns the outcome into
 * an ActivateDevResObj. That object carries a local status, an HTTP code, the server's
 * ResourceStatus and the raw response. When the server reports OK, the method also writes the new
 * customer id and the ACTIVATED status into the local status row. If that write fails, it reports
 * a database error.
 */
package hr.valvaza.yubercore.server.request;

import android.content.ContentValues;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.dispatchsp.client.DispatchSpHttpURLConnection;
import hr.valvaza.dispatchsp.client.StatusException;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.ActivationDeviceBasedResponse;
import hr.valvaza.yubercore.db.StatusDbAdapter;
import hr.valvaza.yubercore.enums.ApplicationStatusEnum;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.ActivateDevReqObj;
import hr.valvaza.yubercore.server.resources.ServerClient;
import hr.valvaza.yubercore.server.response.obj.ActivateDevResObj;

import java.io.IOException;

/**
 * Makes the device activation server call.
 * Gets response coding and puts it in response object
 *
 * @see hr.valvaza.yubercore.server.response.obj.ActivateDevResObj
 */
public class ActivateDeviceRequest {

    private static final String tag = ActivateDeviceRequest.class.getSimpleName();

    public static final int WHAT = 10060;

    private ActivateDevReqObj reqObj;

    public ActivateDeviceRequest(ActivateDevReqObj reqObj) {
        this.reqObj = reqObj;
    }

    /**
     * Makes the device activation server call.
     *
     * @return Server response coding
     */
    @NonNull
    public ActivateDevResObj activateDevice(Context context) {
        Log.d(tag, "---START ACTIVATION countryId:" + reqObj.getCountryId());

        ActivationDeviceBasedResponse response = null;
        // A StatusException maps to HTTP_STATS_CODE_ERROR with the HTTP code, and an IOException
        // maps to INTERNET_CONN_PROBLEM with -1. Any other exception is only logged and leaves
        // response null, which ends in ERROR below.
        try {
            DispatchSpHttpURLConnection dispatchSpHttpURLConnection = ServerClient.getNewDispatchSpHttpURLConnection(context);
            response = dispatchSpHttpURLConnection.activateDeviceBased(reqObj.getCountryId());
        } catch (StatusException e) {
            Log.e(tag, "StatusException message http status code:" + e.getHttpStatusCode());
            return new ActivateDevResObj(ResponseStatus.HTTP_STATS_CODE_ERROR, e.getHttpStatusCode(), null, null);
        } catch (IOException e) {
            Log.e(tag, "IOException:", e);
            return new ActivateDevResObj(ResponseStatus.INTERNET_CONN_PROBLEM, -1, null, null);
        } catch (Exception e) {
            Log.e(tag, "Exception:", e);
        }

        if (response == null) {
            Log.e(tag, "generic error!");
            return new ActivateDevResObj(ResponseStatus.ERROR, -1, null, null);
        } else if (response.s != ResourceStatus.OK.getIntValue()) {
            Log.e(tag, "server error " + ResourceStatus.valueOf(response.s));
            return new ActivateDevResObj(ResponseStatus.SERVER_ERROR, -1, ResourceStatus.valueOf(response.s), null);
        } else {
            // Token and CaID are cleared, and the customer id is stored as text in row _id=1 with
            // status ACTIVATED.
            ContentValues cv = new ContentValues();
            cv.putNull("Token");
            cv.putNull("CaID");
            cv.put("CustomerId", String.valueOf(response.c_id));
            cv.put("RegisterStatus", ApplicationStatusEnum.ACTIVATED.getIntValue());
            StatusDbAdapter adapter = new StatusDbAdapter(context);
            adapter.open();
            boolean updated = adapter.updateValues(cv, "_id=1");
            adapter.close();
            Log.d(tag, "---END customerId:" + response.c_id + " updated:" + updated);
            // A failed update still returns code 200 and the response, but as DATABASE_ERROR, so
            // the caller can tell that the server step succeeded.
            if (updated) {
                return new ActivateDevResObj(ResponseStatus.OK, 200, ResourceStatus.OK, response);
            } else {
                return new ActivateDevResObj(ResponseStatus.DATABASE_ERROR, 200, ResourceStatus.OK, response);
            }
        }
    }
}
