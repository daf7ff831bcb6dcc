/*
 * Asks the dispatch server to cancel one order, sending the order id and a notice text, and
 * reports the outcome as a CancelResObj. execute makes one blocking call through a new
 * ServerClient connection. It maps an HTTP status error, a network failure, any other failure or
 * an empty reply, and a non-OK server status to their own ResponseStatus values. Only on success
 * does it attach the OrderCancelResponse.
 */
package hr.valvaza.yubercore.server.request;

import android.content.Context;
import android.util.Log;

import hr.valvaza.dispatchsp.client.StatusException;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.OrderCancelResponse;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.CancelOrderReqObj;
import hr.valvaza.yubercore.server.resources.ServerClient;
import hr.valvaza.yubercore.server.response.obj.CancelResObj;

import java.io.IOException;

public class CancelOrderRequest {

    private static final String tag = CancelOrderRequest.class.getSimpleName();

    /*Message codes*/
    public static final int WHAT = 10250;
    /*============*/

    private CancelOrderReqObj reqObj;

    public CancelOrderRequest(CancelOrderReqObj reqObj) {
        this.reqObj = reqObj;
    }

    /**
     * Runs on the calling thread and never throws for the handled failures. The fourth constructor
     * argument, the server response, is null on every failure path.
     */
    public CancelResObj execute(final Context context) {
        Log.d(tag, "---START orderId:" + reqObj.getOrderId() + " notice:" + reqObj.getNotice());
        OrderCancelResponse response = null;

        try {

            // If the order id is text that does not parse as an integer, the NumberFormatException
            // reaches the last catch and the call ends as ERROR.
            response = ServerClient.getNewDispatchSpHttpURLConnection(context)
                    .orderCancel(Integer.valueOf(reqObj.getOrderId()), reqObj.getNotice());

        } catch (StatusException e) {
            Log.e(tag, "StatusException message http status code:" + e.getHttpStatusCode());
            return new CancelResObj(ResponseStatus.HTTP_STATS_CODE_ERROR, e.getHttpStatusCode(), null, null);
        } catch (IOException e) {
            Log.e(tag, "IOException:", e);
            return new CancelResObj(ResponseStatus.INTERNET_CONN_PROBLEM, -1, null, null);
        } catch (Exception e) {
            // Logged only: response remains null, so the check below returns ResponseStatus.ERROR
            // with code -1.
            Log.e(tag, "Exception:", e);
        }

        //CHECK RESPONSE
        if (response == null) {
            Log.e(tag, "generic error!");
            return new CancelResObj(ResponseStatus.ERROR, -1, null, null);

        } else {
            // The reply's s field is compared with the int value of ResourceStatus.OK. Any other
            // value is returned as SERVER_ERROR, carrying that status.
            if (response.s != ResourceStatus.OK.getIntValue()) {
                Log.e(tag, "server error " + ResourceStatus.valueOf(response.s));
                return new CancelResObj(ResponseStatus.SERVER_ERROR, -1, ResourceStatus.valueOf(response.s), null);
            } else {
                Log.d(tag, "---END customerId:" + response.status);
                // Success keeps the whole OrderCancelResponse in the result, so the caller can
                // read fields such as status from it.
                return new CancelResObj(ResponseStatus.OK, 200, ResourceStatus.OK, response);
            }
        }

    }

}
