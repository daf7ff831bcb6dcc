/*
 * Subclass that adds context binding and thread dispatch to CheckCustomerTask. getInstance_ wraps
 * a Context, and init_ copies it into activity only when it is a BaseServerActivity; otherwise it
 * logs a warning and leaves the field untouched. executeTask submits the parent's body to
 * BackgroundExecutor. showDialog and updateUI post the parent's versions to the main thread
 * through UiThreadExecutor with zero delay. Because of this, the parent's calls to those two
 * methods from the background thread run on the UI thread.
 */
package hr.valvaza.yuber.servercom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yubercore.server.request.obj.CheckCustomerReqObj;
import hr.valvaza.yubercore.server.request.obj.CheckCustomerResObj;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class CheckCustomerTask_ extends CheckCustomerTask {
    /**
     * The raw context this instance was last bound to. rebind replaces it.
     */
    private Context context_;

    private CheckCustomerTask_(Context context) {
        super();
        context_ = context;
        init_();
    }

    /**
     * The constructor is private, so this is the way to obtain an instance. Each call returns a
     * new object with its own dialog field.
     */
    public static CheckCustomerTask_ getInstance_(Context context) {
        return new CheckCustomerTask_(context);
    }

    /**
     * Assigns activity only on a type match. A context of another type leaves activity at its
     * previous value, which is null on first binding.
     */
    private void init_() {
        if (context_ instanceof BaseServerActivity) {
            this.activity = ((BaseServerActivity) context_);
        } else {
            Log.w("CheckCustomerTask_", (((("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext ") + BaseServerActivity.class.getSimpleName()) + " won't be populated"));
        }
    }

    /**
     * Rebinding to a non-BaseServerActivity keeps the old activity, because init_ never clears the
     * field.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    void showDialog() {
        // Posted with zero delay, so the dialog appears after the currently running main-thread
        // work finishes.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CheckCustomerTask_.super.showDialog();
            }
        }, 0);
    }

    public void updateUI(@NonNull final CheckCustomerResObj res) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CheckCustomerTask_.super.updateUI(res);
            }
        }, 0);
    }

    public void executeTask(final CheckCustomerReqObj obj) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // This runs the parent's full sequence on an executor thread: dialog, request,
                    // result dispatch.
                    CheckCustomerTask_.super.executeTask(obj);
                } catch (Throwable e) {
                    // The Throwable is forwarded to the default uncaught-exception handler, so a
                    // failing request surfaces as it would on an ordinary thread instead of being
                    // lost inside the executor.
                    Thread .getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
