/*
 * Confirms to the dispatch server that a push message was received, retrying only on replies that
 * are not OK and on unexpected exceptions. It posts a BaseResObj to the handler in the request
 * object instead of returning it. The context and client come from BaseRequest, set up from the
 * request object's context. An HTTP status error or IOException ends the attempt at once, without
 * retry. The message sent uses WHAT as its what code and the result object as its obj; when the
 * handler is null, nothing is posted in any case.
 */
package hr.valvaza.yubercore.server.request;

import android.os.Message;
import android.util.Log;

import hr.valvaza.dispatchsp.client.StatusException;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.RootResponse;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.ConfirmRecievedReqObj;
import hr.valvaza.yubercore.server.response.obj.BaseResObj;

import java.io.IOException;

/**
 * Meant to run on a worker thread, since run blocks for the calls and for the three-second pauses
 * between them.
 */
public class ConfirmRecievedRequest extends BaseRequest implements Runnable {

    private static final String tag = ConfirmRecievedRequest.class.getSimpleName();

    /*Message codes*/
    public static final int WHAT = 40030;
    /*============*/

    private ConfirmRecievedReqObj reqObj;

    /**
     * reqObj must not be null: its context is read before the field is set.
     */
    public ConfirmRecievedRequest(ConfirmRecievedReqObj reqObj) {
        super(reqObj.getContext());
        this.reqObj = reqObj;
    }

    /**
     * The attempt limit works as in ConfirmReceivedRequest: a limit of n allows at most n server
     * calls, and a null limit allows unlimited calls.
     */
    @Override
    public void run() {
        Log.d(tag, "---START MsgId:" + reqObj.getMsgId() +" attempts:"+reqObj.getAttempts());
        RootResponse response = null;

        int attmpts = 0;
        // Same attempt rule as ConfirmReceivedRequest: at most attempts server calls, and no limit
        // when it is null.
        while(response==null || response.s!=ResourceStatus.OK.getIntValue()) {
            attmpts++;
            if(reqObj.getAttempts()!=null && attmpts>reqObj.getAttempts().intValue()) {
                Log.w(tag,"MAXIMUM ATTEMPTS REACHED!");
                break;
            } else {
                try {

                    // getClient() supplies the connection held by BaseRequest, not a fresh one per
                    // try as in ConfirmReceivedRequest.
                    response = getClient().confirmPushMessageReceived(reqObj.getMsgId());


                } catch (StatusException e) {
                    // Unlike ConfirmReceivedRequest, an HTTP status error stops retrying. It posts
                    // HTTP_STATS_CODE_ERROR with the server's code and returns.
                    Log.e(tag, "StatusException message http status code:" + e.getHttpStatusCode());
                    if (reqObj.getResHandler() != null)
                        reqObj.getResHandler().sendMessage(Message.obtain(reqObj.getResHandler(), WHAT, new BaseResObj(ResponseStatus.HTTP_STATS_CODE_ERROR, e.getHttpStatusCode(), null)));
                    return;
                } catch (IOException e) {
                    Log.e(tag, "IOException:", e);
                    if (reqObj.getResHandler() != null)
                        reqObj.getResHandler().sendMessage(Message.obtain(reqObj.getResHandler(), WHAT, new BaseResObj(ResponseStatus.INTERNET_CONN_PROBLEM, -1, null)));
                    return;
                } catch (Exception e) {
                    // Only these other exceptions fall through to the pause and a further try.
                    Log.e(tag, "Exception:", e);
                }
            }

            // Waits 3000 ms before the next pass. An interrupt is ignored and the loop continues.
            if(response==null || response.s!=ResourceStatus.OK.getIntValue()) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {}
            }
        }

        //CHECK RESPONSE
        if (response == null) {
            // Reached when the limit ran out and no call ever produced a reply, or when the limit
            // was 0.
            Log.e(tag, "generic error!");
            if (reqObj.getResHandler() != null)
                reqObj.getResHandler().sendMessage(Message.obtain(reqObj.getResHandler(), WHAT, new BaseResObj(ResponseStatus.ERROR, -1, null)));
            return;
        } else {
            // The last reply that arrived is not OK, so SERVER_ERROR is posted with the server's
            // status.
            if (response.s != ResourceStatus.OK.getIntValue()) {
                Log.e(tag, "server error " + ResourceStatus.valueOf(response.s));
                if (reqObj.getResHandler() != null)
                    reqObj.getResHandler().sendMessage(Message.obtain(reqObj.getResHandler(), WHAT, new BaseResObj(ResponseStatus.SERVER_ERROR, -1, ResourceStatus.valueOf(response.s))));//RESPONSE
                return;
            }
        }

        // Only a reply with s equal to OK reaches this point, so the handler gets status OK with
        // code 200.
        if (reqObj.getResHandler() != null)
            reqObj.getResHandler().sendMessage(Message.obtain(reqObj.getResHandler(), WHAT, new BaseResObj(ResponseStatus.OK, 200, ResourceStatus.OK)));  //RESPONSE

        // The log line comes after the post, so the handler may already be acting on the result
        // when it is written.
        Log.d(tag, "---END customerId:" + response.s);

    }

}
