/*
 * Registers the device's GCM registration id with the server through addUpdateDevice. On an OK
 * reply it sets GcmRegIdRegisteredOnServer to 1 in status row _id=1. registerFcmOnServer does this
 * synchronously and returns the result. registerFcmOnServerBackground runs it on a new named
 * thread and posts the result to the handler with what set to WHAT, or drops the result when the
 * handler is null.
 */
package hr.valvaza.yubercore.server.request;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.dispatchsp.client.StatusException;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.RootResponse;
import hr.valvaza.yubercore.db.StatusDbAdapter;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.RegGcmOnServerReqObj;
import hr.valvaza.yubercore.server.request.obj.RegGcmOnServerResObj;
import hr.valvaza.yubercore.server.resources.ServerClient;

import java.io.IOException;
import java.net.HttpURLConnection;

public class RegisterGcmOnServerRequest  {

    private static final String tag = RegisterGcmOnServerRequest.class.getSimpleName();
    private RegGcmOnServerReqObj reqObj;


    public RegisterGcmOnServerRequest(RegGcmOnServerReqObj regReqObj) {
        this.reqObj = regReqObj;
    }

    public static final int WHAT = 10010;


    /**
     * Each call starts its own thread. sendMessage queues the result on the handler's looper, so
     * the caller receives it on the handler's thread, not on the worker thread.
     */
    public void registerFcmOnServerBackground(final Context context, final Handler handler) {
        Log.d(tag, "---registerFcmOnServerBackground: " + reqObj.getGcmRegId());

        Runnable runnable = new Runnable() {

            @Override
            public void run() {

                RegGcmOnServerResObj regGcmOnServerResObj = registerFcmOnServer(context);
                if(handler!=null)
                    handler.sendMessage(handler.obtainMessage(WHAT, regGcmOnServerResObj));
            }
        };
        new Thread(runnable, "registerFcmOnServer").start();
    }

    @NonNull
    public RegGcmOnServerResObj registerFcmOnServer(Context context) {
        Log.d(tag, "---START gcmRegisteredID:" + reqObj.getGcmRegId() );
        RootResponse res = null;
        try {
            res = ServerClient.getNewDispatchSpHttpURLConnection(context).addUpdateDevice(reqObj.getGcmRegId());

        } catch (StatusException hcce) {
            Log.e(tag, "StatusException message http status code:" + hcce.getHttpStatusCode());
            return new RegGcmOnServerResObj(ResponseStatus.HTTP_STATS_CODE_ERROR, hcce.getHttpStatusCode(), null);

        } catch (IOException e) {
            Log.e(tag, "IOException:", e);
            return new RegGcmOnServerResObj(ResponseStatus.INTERNET_CONN_PROBLEM, -1, null);
        } catch (Exception e) {
            // Other exceptions are only logged and leave res null, so they return ERROR below.
            Log.e(tag, "Exception:", e);
        }
        if (res == null) {
            Log.e(tag, "generic error!");
            return new RegGcmOnServerResObj(ResponseStatus.ERROR, -1, null);
        } else if (res.s != ResourceStatus.OK.getIntValue()) {

            Log.e(tag, "server error " + ResourceStatus.valueOf(res.s));
            return new RegGcmOnServerResObj(ResponseStatus.SERVER_ERROR, -1, ResourceStatus.valueOf(res.s));
        } else {
            StatusDbAdapter statusDbAdapter = new StatusDbAdapter(context);
            statusDbAdapter.open();
            // The flag is written only after the server answers OK. If updateIntRowValue returns
            // false, DATABASE_ERROR is returned, still with HTTP_OK and ResourceStatus.OK, because
            // the server part succeeded.
            boolean updated = statusDbAdapter.updateIntRowValue("GcmRegIdRegisteredOnServer", 1, "_id=1");
            statusDbAdapter.close();
            Log.d(tag, "---END updated:" + updated);

            if (updated) {
                return new RegGcmOnServerResObj(ResponseStatus.OK, HttpURLConnection.HTTP_OK, ResourceStatus.OK);
            } else {
                return new RegGcmOnServerResObj(ResponseStatus.DATABASE_ERROR, HttpURLConnection.HTTP_OK, ResourceStatus.OK);
            }
        }
    }


}
