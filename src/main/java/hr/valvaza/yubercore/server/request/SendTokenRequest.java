/*
 * Sends an id and a token to the dispatch server for confirmation. Once the server answers OK, it
 * records the returned customer id and ACTIVATED as the register status in status row _id=1. Every
 * outcome becomes a SendTokenResObj. Transport failures, a null response and a non-OK server
 * status each return early with their own ResponseStatus, so the status table is written only
 * after a confirmed OK.
 */
package hr.valvaza.yubercore.server.request;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import hr.valvaza.dispatchsp.client.StatusException;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.ConfirmTokenSentInSmsResponse;
import hr.valvaza.yubercore.db.StatusDbAdapter;
import hr.valvaza.yubercore.enums.ApplicationStatusEnum;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.SendTokenReqObj;
import hr.valvaza.yubercore.server.resources.ServerClient;
import hr.valvaza.yubercore.server.response.obj.SendTokenResObj;

import java.io.IOException;

public class SendTokenRequest {
    private static final String tag = SendTokenRequest.class.getSimpleName();

    public static final int WHAT = 10090;

    private SendTokenReqObj reqObj;

    public SendTokenRequest(SendTokenReqObj reqObj) {
        this.reqObj = reqObj;
    }

    public SendTokenResObj execute(Context context) {
        Log.d(tag, "---START " + "idToCheck:" + reqObj.getIdToCheck());

        // Stays null when an exception other than StatusException or IOException is caught, and
        // the null check below then reports the generic ERROR.
        ConfirmTokenSentInSmsResponse confirmTokenSentInSmsResponse = null;
        try {
            confirmTokenSentInSmsResponse = ServerClient.getNewDispatchSpHttpURLConnection(context)
                    .confirmTokenSentInSms(reqObj.getIdToCheck(), reqObj.getToken());
        } catch (StatusException se)  {
            Log.e(tag, "StatusException message http status code:" + se.getHttpStatusCode());
            // The HTTP code carried by the exception is passed through to the caller, while the
            // other early failures report -1.
            return new SendTokenResObj(ResponseStatus.HTTP_STATS_CODE_ERROR, se.getHttpStatusCode(), null, null);
        } catch (IOException ioe) {
            Log.e(tag, "IOException:", ioe);
            return new SendTokenResObj(ResponseStatus.INTERNET_CONN_PROBLEM, -1, null, null);
        } catch (Exception e) {
            Log.e(tag, "Exception:", e);
        }

        if (confirmTokenSentInSmsResponse == null) {
            Log.e(tag, "generic error!");
            return new SendTokenResObj(ResponseStatus.ERROR, -1, null, null);
        }

        // Any server status other than OK is returned as SERVER_ERROR with that status decoded,
        // and nothing is written locally.
        if (confirmTokenSentInSmsResponse.s != ResourceStatus.OK.getIntValue()) {
            Log.e(tag, "server error " + ResourceStatus.valueOf(confirmTokenSentInSmsResponse.s));
            return new SendTokenResObj(ResponseStatus.SERVER_ERROR, -1, ResourceStatus.valueOf(confirmTokenSentInSmsResponse.s), null);
        }
        //WORKS SUCCESSFULLY push data in status table
        ContentValues cv = new ContentValues();
        // The customer id from the response is stored as text, while RegisterStatus is stored as
        // the enum's int value.
        cv.put("CustomerId", String.valueOf(confirmTokenSentInSmsResponse.c_id));
        cv.put("RegisterStatus", ApplicationStatusEnum.ACTIVATED.getIntValue());

        StatusDbAdapter statusDbAdapter = new StatusDbAdapter(context);
        statusDbAdapter.open();
        // Only the single status row with _id=1 is updated, and the returned flag decides between
        // OK and DATABASE_ERROR below.
        boolean updated = statusDbAdapter.updateValues(cv, "_id=1");
        statusDbAdapter.close();

        Log.d(tag, "---END " + "customerId:" + confirmTokenSentInSmsResponse.c_id + " updated:" + updated);

        if (updated) {
            // Both the success result and the database-failure result carry 200 and the full
            // response, because the server side already succeeded.
            return new SendTokenResObj(ResponseStatus.OK, 200, ResourceStatus.valueOf(confirmTokenSentInSmsResponse.s), confirmTokenSentInSmsResponse);
        } else {
            return new SendTokenResObj(ResponseStatus.DATABASE_ERROR, 200, ResourceStatus.valueOf(confirmTokenSentInSmsResponse.s), confirmTokenSentInSmsResponse);
        }
    }
}
