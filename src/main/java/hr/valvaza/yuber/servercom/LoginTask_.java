/*
 * Subclass of LoginTask that fills its single @RootContext field and dispatches each annotated
 * method to its thread. getInstance_ wraps a Context, and init_ assigns it to activity only if it
 * is a BaseServerActivity, otherwise it logs a warning and leaves the field unset. executeTask
 * runs the parent's login on BackgroundExecutor. showDialog and updateUI post the parent's bodies
 * to the main thread through UiThreadExecutor, so the loader is shown and closed on the UI thread.
 */
package hr.valvaza.yuber.servercom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yubercore.server.request.obj.LoginReqObj;
import hr.valvaza.yubercore.server.response.obj.LoginResObj;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class LoginTask_
        extends LoginTask {
    /**
     * Context last given through the constructor or rebind.
     */
    private Context context_;

    private LoginTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Builds a new instance on each call.
     */
    public static LoginTask_ getInstance_(Context context) {
        return new LoginTask_(context);
    }

    /**
     * A non-matching context only logs a warning; activity keeps its earlier value.
     */
    private void init_() {
        if (context_ instanceof BaseServerActivity) {
            activity = ((BaseServerActivity) context_);
        } else {
            Log.w("LoginTask_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext BaseServerActivity won't be populated");
        }
    }

    /**
     * Moves the task to a new context; activity is not cleared if that context doesn't match.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    void showDialog() {
        // Zero delay; the loader is shown on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginTask_.super.showDialog();
            }
        }, 0L);
    }

    @Override
    public void updateUI(final @NonNull LoginResObj res) {
        // Dismissal and delivery happen on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginTask_.super.updateUI(res);
            }
        }, 0L);
    }

    @Override
    public void executeTask(final LoginReqObj data) {
        // A throwable from the login is passed to the current thread's default uncaught-exception
        // handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LoginTask_.super.executeTask(data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
