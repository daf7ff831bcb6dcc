/*
 * Subclass of CancelOrderTask that binds both root-context fields from a single Context and routes
 * the parent's methods to threads. executeTask's body runs through BackgroundExecutor. showDialog
 * and updateUI are posted to the UI thread through UiThreadExecutor. So the cancel request runs
 * off the UI thread, while the dialog and result handling run on it.
 */
package hr.valvaza.yuber.servercom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.yuber.ui.activity.base.BaseMenusActivity;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yubercore.server.request.obj.CancelOrderReqObj;
import hr.valvaza.yubercore.server.response.obj.CancelResObj;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class CancelOrderTask_
        extends CancelOrderTask {

    /**
     * The constructor is private, so creation goes through getInstance_. The context is stored
     * before init_ inspects it.
     */
    private CancelOrderTask_(Context context) {
        context_ = context;
        init_();
    }

    public static CancelOrderTask_ getInstance_(Context context) {
        return new CancelOrderTask_(context);
    }

    private void init_() {
        // Each root field is set only if the context is of its type, with a warning logged
        // otherwise. One match is enough for getContext to return a usable activity.
        if (context_ instanceof BaseServerActivity) {
            activity = ((BaseServerActivity) context_);
        } else {
            Log.w("CancelOrderTask_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @" + "RootContext BaseServerActivity " + "won't be populated");
        }
        if (context_ instanceof BaseMenusActivity) {
            // A BaseMenusActivity context fills the fallback used when no server activity is
            // bound.
            context = ((BaseMenusActivity) context_);
        } else {
            Log.w("CancelOrderTask_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @" + "RootContext BaseMenusActivity " + "won't be populated");
        }
    }

    public void rebind(Context context) {
         // Both type checks are repeated against the new context.
         context_ = context;
         init_();
     }

    void showDialog() {
        // The parent showDialog is posted with no delay. The background caller proceeds to the
        // cancel request without waiting.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CancelOrderTask_.super.showDialog();
            }
        }, 0);
    }

    public void updateUI(@NonNull final CancelResObj resObj) {
        // The final response reference is captured by the Runnable and delivered to the parent
        // updateUI on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CancelOrderTask_.super.updateUI(resObj);
            }
        }, 0);
    }

    public void executeTask(final CancelOrderReqObj data) {
        // The task has an empty id and serial and a zero delay. The parent body runs on an
        // executor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CancelOrderTask_.super.executeTask(data);
                } catch (Throwable e) {
                    // Any Throwable from the parent body is passed to the default
                    // uncaught-exception handler with the current thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    private Context context_;
}
