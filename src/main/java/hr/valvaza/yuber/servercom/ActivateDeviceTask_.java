/*
 * Subclass of ActivateDeviceTask that binds the activity from a Context and moves the annotated
 * methods onto the right threads. executeTask runs the parent body through BackgroundExecutor.
 * showDialog and updateUI post the parent bodies to the UI thread through UiThreadExecutor. So the
 * parent's blocking request runs off the UI thread, while its dialog and result handling run on
 * it.
 */
package hr.valvaza.yuber.servercom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yubercore.server.request.obj.ActivateDevReqObj;
import hr.valvaza.yubercore.server.response.obj.ActivateDevResObj;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class ActivateDeviceTask_
        extends ActivateDeviceTask {

    /**
     * The constructor is private, so getInstance_ is the only way to create an instance. The
     * context is stored before init_ reads it.
     */
    private ActivateDeviceTask_(Context context) {
        context_ = context;
        init_();
    }

    public static ActivateDeviceTask_ getInstance_(Context context) {
        return new ActivateDeviceTask_(context);
    }

    private void init_() {
        // The activity field is assigned only when the context is a BaseServerActivity. Otherwise
        // a warning is logged and the field is not set. Callers therefore need to pass a
        // BaseServerActivity for the dialog and request calls to work.
        if (context_ instanceof BaseServerActivity) {
            activity = ((BaseServerActivity) context_);
        } else {
            Log.w("ActivateDeviceTask_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @" + "RootContext BaseServerActivity " + "won't be populated");
        }
    }

    public void rebind(Context context) {
         // The new context goes through the same type check in init_ as at construction.
         context_ = context;
         init_();
     }

    void showDialog() {
        // A delay of 0 queues the parent showDialog for the UI thread. The calling background
        // thread goes straight on to the request without waiting.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivateDeviceTask_.super.showDialog();
            }
        }, 0);
    }

    public void updateUI(@NonNull final ActivateDevResObj resObj) {
        // The result is posted to the UI thread as the same final reference. The parent's dialog
        // dismissal and informUI then run there.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivateDeviceTask_.super.updateUI(resObj);
            }
        }, 0);
    }

    public void executeTask(final ActivateDevReqObj data) {
        // The task has an empty id and serial and no delay. The whole parent body, including the
        // network call, runs on the executor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ActivateDeviceTask_.super.executeTask(data);
                } catch (Throwable e) {
                    // Any Throwable from the parent body is handed to the default
                    // uncaught-exception handler with the current thread, instead of propagating
                    // out of the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    private Context context_;
}
