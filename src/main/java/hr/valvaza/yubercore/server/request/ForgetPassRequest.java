/*
 * Sends a password-reset request for the email held in the request object and turns the outcome
 * into a ForgetPassResObj, synchronously on the calling thread. Transport failures, HTTP status
 * failures, a missing response and a non-OK server status each map to a separate ResponseStatus.
 */
package hr.valvaza.yubercore.server.request;

import android.content.Context;
import android.util.Log;

import hr.valvaza.dispatchsp.client.StatusException;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.RootResponse;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.ForgetPassReqObj;
import hr.valvaza.yubercore.server.request.obj.ForgetPassResObj;
import hr.valvaza.yubercore.server.resources.ServerClient;

import java.io.IOException;

public class ForgetPassRequest {

    private final static String tag = ForgetPassRequest.class.getSimpleName();

    public final static int WHAT = 10050;

    private ForgetPassReqObj reqObj;

    public ForgetPassRequest(ForgetPassReqObj reqObj) {
        this.reqObj = reqObj;
    }

    /**
     * Blocks on network I/O, so it must not run on the main thread. A StatusException yields
     * HTTP_STATS_CODE_ERROR with its HTTP code, an IOException yields INTERNET_CONN_PROBLEM with
     * -1, and a successful call yields OK with 200.
     */
    public ForgetPassResObj execute(Context context){
        Log.d(tag, "---START email:"+reqObj.getEmail());
        RootResponse response = null;
        try {
            response = ServerClient.getNewDispatchSpHttpURLConnection(context).forgetPwd(reqObj.getEmail());
        }catch (StatusException logicException){
            Log.e(tag, "StatusException message http status code:"+logicException.getHttpStatusCode());
            return new ForgetPassResObj(ResponseStatus.HTTP_STATS_CODE_ERROR, logicException.getHttpStatusCode(), null);
        }catch (IOException me){
            Log.e(tag, "IOException:", me);
            return new ForgetPassResObj(ResponseStatus.INTERNET_CONN_PROBLEM, -1, null);
        }catch (Exception e){
            Log.e(tag, "Exception:", e);
        }

        if(response==null){
            Log.e(tag, "generic error!");
            return new ForgetPassResObj(ResponseStatus.ERROR, -1, null);
        }

        // The HTTP call went through but the body status is not OK, so the server's ResourceStatus
        // is handed back to the caller.
        if(response.s!= ResourceStatus.OK.getIntValue()){
            Log.e(tag, "server error "+ResourceStatus.valueOf(response.s));
            return new ForgetPassResObj(ResponseStatus.SERVER_ERROR, -1, ResourceStatus.valueOf(response.s));
        }
        Log.d(tag, "---END email:"+reqObj.getEmail());
        return new ForgetPassResObj(ResponseStatus.OK, 200, ResourceStatus.OK);
    }
}
