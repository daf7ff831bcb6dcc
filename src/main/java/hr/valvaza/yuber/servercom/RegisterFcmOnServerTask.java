/*
 * Sends a RegGcmOnServerReqObj to the server through
 * RegisterGcmOnServerRequest.registerFcmOnServer from a background thread and passes the response
 * to informUI. It uses only a BaseServerActivity root. RegisterFcmOnServerTask_ moves executeTask
 * to a background executor and updateUI to the UI thread.
 */
package hr.valvaza.yuber.servercom;

import android.support.annotation.NonNull;

import hr.valvaza.fragmentappmodule.ui.interfaces.ActivityTask;
import hr.valvaza.fragmentappmodule.ui.interfaces.DialogInterface;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yubercore.server.request.RegisterGcmOnServerRequest;
import hr.valvaza.yubercore.server.request.obj.RegGcmOnServerReqObj;
import hr.valvaza.yubercore.server.request.obj.RegGcmOnServerResObj;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class RegisterFcmOnServerTask implements ActivityTask<RegGcmOnServerReqObj, RegGcmOnServerResObj>, DialogInterface {

    private final String tag = RegisterFcmOnServerTask.class.getSimpleName();
    /**
     * The only root context. RegisterFcmOnServerTask_ sets it when its Context is a
     * BaseServerActivity, and it is used for logging, for the request and for informUI.
     */
    @RootContext
    BaseServerActivity activity;


    @Override
    @Background
    public void executeTask(final RegGcmOnServerReqObj data) {
        Logf.v(tag, "---START executeTask ", 1, activity);
        RegGcmOnServerResObj res = new RegisterGcmOnServerRequest(data).registerFcmOnServer(activity);
        updateUI(res);
        Logf.v(tag, "---END executeTask ", 1, activity);
    }

    @UiThread
    public void updateUI(@NonNull RegGcmOnServerResObj res) {
        informUI(activity, res);
    }

}
