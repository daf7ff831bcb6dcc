/*
 * Runnable that makes the redeemPointsToCredit server call on whichever thread runs it and posts
 * the outcome to the request's handler as a Message with what set to WHAT. Each path sends at most
 * one message, and none when the handler is null, in which case the result is dropped. The
 * isJustCheck flag is sent to the server and copied into every result, so the receiver knows which
 * kind of call a result answers. getClient comes from BaseRequest, which is built from the context
 * carried in the request object.
 */
package hr.valvaza.yubercore.server.request;

import android.os.Message;
import android.util.Log;

import hr.valvaza.dispatchsp.client.StatusException;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.RedeemPointToCreditResponse;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.RedeemPointsToCreditReqObj;
import hr.valvaza.yubercore.server.response.obj.RedeemPointsToCreditsResObj;

import java.io.IOException;
import java.net.HttpURLConnection;

public class RedeemPointsToCreditRequest extends BaseRequest implements Runnable {

    private static final String tag = RedeemPointsToCreditRequest.class.getSimpleName();
    private RedeemPointsToCreditReqObj reqObj;

    public RedeemPointsToCreditRequest(RedeemPointsToCreditReqObj reqObj) {
        // The context is read from reqObj before the field is set, so a null reqObj fails here in
        // the constructor.
        super(reqObj.getContext());
        this.reqObj = reqObj;
    }

    public static final int WHAT = 10250;

    @Override
    public void run() {
        Log.d(tag, "---START RedeemPointsToCreditRequest isJustCheck:" + reqObj.isJustCheck());
        RedeemPointToCreditResponse respTask = null;
        try {
            respTask = getClient().redeemPointsToCredit(reqObj.isJustCheck());

        } catch (StatusException hcce) {
            Log.e(tag, "StatusException message http status code:" + hcce.getHttpStatusCode());
            if(reqObj.getResHandler() != null) {
                reqObj.getResHandler().sendMessage(Message.obtain(reqObj.getResHandler(), WHAT, new RedeemPointsToCreditsResObj(ResponseStatus.HTTP_STATS_CODE_ERROR, hcce.getHttpStatusCode(), null, null, reqObj.isJustCheck())));
            }
            // Returning here stops the null and status checks below from sending a second message.
            return;

        } catch (IOException e) {
            Log.e(tag, "IOException:", e);
            if(reqObj.getResHandler() != null) {
                reqObj.getResHandler().sendMessage(Message.obtain(reqObj.getResHandler(), WHAT, new RedeemPointsToCreditsResObj(ResponseStatus.INTERNET_CONN_PROBLEM, -1, null, null, reqObj.isJustCheck())));
            }
            return;
        } catch (Exception e) {
            // Other exceptions fall through with respTask still null and are reported as ERROR
            // below.
            Log.e(tag, "Exception:", e);
        }
        if (respTask == null) {
            Log.e(tag, "generic error!");
            if(reqObj.getResHandler() != null) {
                // respTask is always null in this branch, so the result carries no response.
                reqObj.getResHandler().sendMessage(Message.obtain(reqObj.getResHandler(), WHAT, new RedeemPointsToCreditsResObj(ResponseStatus.ERROR, -1, null, respTask, reqObj.isJustCheck())));
            }
        } else if (respTask.s != ResourceStatus.OK.getIntValue()) {

            Log.e(tag, "server error " + ResourceStatus.valueOf(respTask.s));
            if(reqObj.getResHandler() != null) {
                // A server-side failure keeps the full response alongside the decoded status so
                // the receiver can inspect it.
                reqObj.getResHandler().sendMessage(Message.obtain(reqObj.getResHandler(), WHAT, new RedeemPointsToCreditsResObj(ResponseStatus.SERVER_ERROR, -1, ResourceStatus.valueOf(respTask.s), respTask, reqObj.isJustCheck())));
            }
        } else {
            if(reqObj.getResHandler() != null) {
                reqObj.getResHandler().sendMessage(Message.obtain(reqObj.getResHandler(), WHAT, new RedeemPointsToCreditsResObj(ResponseStatus.OK, HttpURLConnection.HTTP_OK, ResourceStatus.OK, respTask, reqObj.isJustCheck())));
            }
            Log.d(tag, "---END customerId:" + respTask.s);

        }
    }
}
