/*
 * Subclass that supplies ForgetPassTask's context binding and threading. getInstance_ wraps a
 * Context, and init_ copies it into activity only if it is a BaseServerActivity, otherwise logging
 * a warning. executeTask submits the parent's body to BackgroundExecutor and routes any Throwable
 * to the default uncaught-exception handler. showDialog and updateUI post the parent's versions to
 * the main thread with zero delay. The parent's background-thread calls to those methods therefore
 * run on the UI thread.
 */
package hr.valvaza.yuber.servercom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yubercore.server.request.obj.ForgetPassReqObj;
import hr.valvaza.yubercore.server.request.obj.ForgetPassResObj;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class ForgetPassTask_ extends ForgetPassTask {
    /**
     * The context from the last construction or rebind.
     */
    private Context context_;

    private ForgetPassTask_(Context context) {
        super();
        context_ = context;
        init_();
    }

    /**
     * The private constructor makes this the entry point. Each call returns a fresh task.
     */
    public static ForgetPassTask_ getInstance_(Context context) {
        return new ForgetPassTask_(context);
    }

    /**
     * A mismatched context leaves activity unchanged; on a new instance that means null.
     */
    private void init_() {
        if (context_ instanceof BaseServerActivity) {
            this.activity = ((BaseServerActivity) context_);
        } else {
            Log.w("ForgetPassTask_", (((("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext ") + BaseServerActivity.class.getSimpleName()) + " won't be populated"));
        }
    }

    /**
     * The old activity is kept when the new context is not a BaseServerActivity, because init_
     * never clears it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    void showDialog() {
        // Zero delay: the parent's showDialog runs on the next main-thread pass.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ForgetPassTask_.super.showDialog();
            }
        }, 0);
    }

    public void updateUI(@NonNull final ForgetPassResObj res) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The parent dismisses the loader and informs the activity on the main thread.
                ForgetPassTask_.super.updateUI(res);
            }
        }, 0);
    }

    public void executeTask(final ForgetPassReqObj obj) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ForgetPassTask_.super.executeTask(obj);
                } catch (Throwable e) {
                    // Failures reach the process's uncaught-exception handler rather than
                    // disappearing inside the executor.
                    Thread .getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
