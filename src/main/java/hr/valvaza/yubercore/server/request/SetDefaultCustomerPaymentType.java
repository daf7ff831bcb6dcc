/*
 * Asks the dispatch server to make the customer payment type with the request's id the default,
 * and reports the result without touching local storage. A StatusException gives
 * HTTP_STATS_CODE_ERROR with its HTTP code, and an IOException gives INTERNET_CONN_PROBLEM. Any
 * other exception or a null response gives ERROR. A non-OK server status gives SERVER_ERROR, and
 * only an OK status gives OK with 200.
 */
package hr.valvaza.yubercore.server.request;

import android.content.Context;
import android.util.Log;

import hr.valvaza.dispatchsp.client.StatusException;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.RootResponse;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.SetDefaultCustomerPaymentTypeReqObj;
import hr.valvaza.yubercore.server.request.obj.SetDefaultCustomerPaymentTypeResObj;
import hr.valvaza.yubercore.server.resources.ServerClient;

import java.io.IOException;

public class SetDefaultCustomerPaymentType {
    private static final String tag = SetDefaultCustomerPaymentType.class.getSimpleName();

    public static final int WHAT = 10230;

    private SetDefaultCustomerPaymentTypeReqObj reqObj;

    public SetDefaultCustomerPaymentType(SetDefaultCustomerPaymentTypeReqObj reqObj) {
        this.reqObj = reqObj;
    }

    public SetDefaultCustomerPaymentTypeResObj execute(Context context) {
        Log.d(tag, "---START " + "getCustomerPaymentTypeId:" + reqObj.getCustomerPaymentTypeId());

        // Left null when a generic exception is caught, so the null check below reports ERROR
        // instead of failing.
        RootResponse rootResponse = null;
        try {
            rootResponse = ServerClient.getNewDispatchSpHttpURLConnection(context)
                    .setDefaultCustomerPaymentType(reqObj.getCustomerPaymentTypeId());
        } catch (StatusException se)  {
            Log.e(tag, "StatusException message http status code:" + se.getHttpStatusCode());
            return new SetDefaultCustomerPaymentTypeResObj(ResponseStatus.HTTP_STATS_CODE_ERROR, se.getHttpStatusCode(), null);
        } catch (IOException ioe) {
            Log.e(tag, "IOException:", ioe);
            return new SetDefaultCustomerPaymentTypeResObj(ResponseStatus.INTERNET_CONN_PROBLEM, -1, null);
        } catch (Exception e) {
            Log.e(tag, "Exception:", e);
        }

        if (rootResponse == null) {
            Log.e(tag, "generic error!");
            return new SetDefaultCustomerPaymentTypeResObj(ResponseStatus.ERROR, -1, null);
        }

        // Even after a normal HTTP reply, the server's own status field decides success, and its
        // decoded value is returned on failure.
        if (rootResponse.s != ResourceStatus.OK.getIntValue()) {
            Log.e(tag, "server error " + ResourceStatus.valueOf(rootResponse.s));
            return new SetDefaultCustomerPaymentTypeResObj(ResponseStatus.SERVER_ERROR, -1, ResourceStatus.valueOf(rootResponse.s));
        }

        Log.d(tag, "---END done");

        // ResourceStatus.OK is passed directly because the check above guarantees that s equals
        // OK's value here.
        return new SetDefaultCustomerPaymentTypeResObj(ResponseStatus.OK, 200, ResourceStatus.OK);
    }
}
