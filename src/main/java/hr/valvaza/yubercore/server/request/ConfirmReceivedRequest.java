/*
 * Tells the dispatch server that a push message with a given id was received, retrying until the
 * server answers OK or the attempt limit in the request object runs out. It can be used in two
 * ways: run on a thread as a Runnable, which drops the result, or called through execute, which
 * returns it as a BaseResObj. Every exception is logged and the loop tries again after a
 * three-second pause. The last parsed reply, if there was one, decides between OK and
 * SERVER_ERROR; no reply at all gives ERROR.
 */
package hr.valvaza.yubercore.server.request;

import android.content.Context;
import android.util.Log;

import hr.valvaza.dispatchsp.client.StatusException;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.RootResponse;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.ConfirmReceivedReqObj;
import hr.valvaza.yubercore.server.resources.ServerClient;
import hr.valvaza.yubercore.server.response.obj.BaseResObj;

import java.io.IOException;

public class ConfirmReceivedRequest implements Runnable{

    private static final String tag = ConfirmReceivedRequest.class.getSimpleName();

    /*Message codes*/
    public static final int WHAT = 10130;
    /*============*/

    private Context context;
    private ConfirmReceivedReqObj reqObj;

    /**
     * The context is kept only so run can pass it to execute.
     */
    public ConfirmReceivedRequest(final Context context, ConfirmReceivedReqObj reqObj) {
        this.context=context;
        this.reqObj = reqObj;
    }

    /**
     * The BaseResObj returned by execute is discarded here, so a thread running this learns
     * nothing of the outcome.
     */
    @Override
    public void run() {
        Log.d(tag, "---START MsgId:" + reqObj.getMsgId() +" attempts:"+reqObj.getAttempts());
        execute(context);
    }

    /**
     * Blocks the calling thread for as long as the retries last. If attempts is 0, the first pass
     * already breaks, no call is made, and the result is ERROR.
     */
    public BaseResObj execute(final Context context) {
        RootResponse response = null;

        int attmpts = 0;
        // Each pass first counts, then stops once the count exceeds getAttempts(), before calling.
        // With attempts 3 the server is called at most three times; with 1, at most once.
        // A null attempts value sets no limit: the loop ends only on an OK reply.
        while(response==null || response.s!=ResourceStatus.OK.getIntValue()) {
            attmpts++;
            if(reqObj.getAttempts()!=null && attmpts>reqObj.getAttempts().intValue()) {
                Log.w(tag,"MAXIMUM ATTEMPTS REACHED!");
                break;
            } else {
                try {

                    // A new connection is obtained on every try. response is replaced only when
                    // the call returns, so a later exception leaves the previous reply in place.
                    response = ServerClient.getNewDispatchSpHttpURLConnection(context).confirmPushMessageReceived(reqObj.getMsgId());


                } catch (StatusException e) {
                    // None of these catch blocks returns. Each failure is only logged, and the
                    // loop carries on to the pause and the next count.
                    Log.e(tag, "StatusException message http status code:" + e.getHttpStatusCode());

                } catch (IOException e) {
                    Log.e(tag, "IOException:", e);

                } catch (Exception e) {
                    Log.e(tag, "Exception:", e);
                }
            }

            // The pause also follows the final allowed try. With attempts 3 and every try failing,
            // there are three calls and three 3000 ms sleeps, about 9 s, before the fourth pass
            // breaks. An interrupt is logged and the loop continues.
            if(response==null || response.s!=ResourceStatus.OK.getIntValue()) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    Log.e(tag,"InterruptedException");
                }
            }
        }

        //CHECK RESPONSE
        if (response!=null && response.s == ResourceStatus.OK.getIntValue()) {
            Log.d(tag, "---END OK");
            return new BaseResObj(ResponseStatus.OK, 200,ResourceStatus.OK);
        } else {
            // A non-null response here is the last reply parsed, even if later tries ended in
            // exceptions. Its status is reported as SERVER_ERROR.
            if(response!=null) {
                Log.d(tag, "---END SERVER_ERROR: "+ResourceStatus.valueOf(response.s));
                return new BaseResObj(ResponseStatus.SERVER_ERROR, -1,ResourceStatus.valueOf(response.s));
            }else {
                Log.d(tag, "---END ERROR");
                return new BaseResObj(ResponseStatus.ERROR, -1, null);
            }
        }


    }

}
