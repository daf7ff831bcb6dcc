/*
 * Subclass of RegisterFcmOnServerTask that binds the activity field from a Context and runs
 * executeTask on BackgroundExecutor and updateUI on the UI thread. getInstance_ returns a new
 * object on each call, and rebind re-runs init_ with another Context. The base executeTask calls
 * updateUI through this class's override, so the response is posted to the UI thread.
 */
package hr.valvaza.yuber.servercom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yubercore.server.request.obj.RegGcmOnServerReqObj;
import hr.valvaza.yubercore.server.request.obj.RegGcmOnServerResObj;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class RegisterFcmOnServerTask_
    extends RegisterFcmOnServerTask
{

    private Context context_;

    private RegisterFcmOnServerTask_(Context context) {
        super();
        context_ = context;
        init_();
    }

    public static RegisterFcmOnServerTask_ getInstance_(Context context) {
        return new RegisterFcmOnServerTask_(context);
    }

    /**
     * Only a BaseServerActivity fills activity; any other Context logs a warning and leaves the
     * field as it was.
     */
    private void init_() {
        if (context_ instanceof BaseServerActivity) {
            this.activity = ((BaseServerActivity) context_);
        } else {
            Log.w("RegisterFcmOnServerTask", ((("Due to Context class "
                    + context_
                    .getClass()
                    .getSimpleName())
                    + ", the @RootContext BaseServerActivity won't be populated")));
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void updateUI(@NonNull final RegGcmOnServerResObj res) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegisterFcmOnServerTask_.super.updateUI(res);
            }

        }, 0L);
    }

    @Override
    public void executeTask(final RegGcmOnServerReqObj data) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    RegisterFcmOnServerTask_.super.executeTask(data);
                } catch (Throwable exception) {
                    // Throwables from the request are passed to the default uncaught exception
                    // handler, and no updateUI follows.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }

}
