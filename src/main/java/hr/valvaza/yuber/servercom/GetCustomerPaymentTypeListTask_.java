/*
 * Subclass built from a Context that binds the root activity fields and moves each annotated
 * method onto its thread. showDialog and updateUI are posted to the UI thread with no delay, and
 * executeTask is submitted to the background executor. A call to executeTask therefore returns at
 * once, and the request, the dialog and the UI update all happen later.
 */
package hr.valvaza.yuber.servercom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.yuber.ui.activity.base.BaseMenusActivity;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yubercore.server.response.obj.CustomerPaymentTypeListResObj;

import java.io.Serializable;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class GetCustomerPaymentTypeListTask_
    extends GetCustomerPaymentTypeListTask
{

    private Context context_;

    private GetCustomerPaymentTypeListTask_(Context context) {
        context_ = context;
        init_();
    }

    public static GetCustomerPaymentTypeListTask_ getInstance_(Context context) {
        return new GetCustomerPaymentTypeListTask_(context);
    }

    /**
     * Each activity field is set only when the Context is of that type; otherwise the field keeps
     * its value and a warning is logged.
     */
    private void init_() {
        if (context_ instanceof BaseServerActivity) {
            activity = ((BaseServerActivity) context_);
        } else {
            Log.w("GetCustomerPaymentTypeL", ("Due to Context class " + context_.getClass().getSimpleName()+", the @RootContext BaseServerActivity won't be populated"));
        }
        if (context_ instanceof BaseMenusActivity) {
            context = ((BaseMenusActivity) context_);
        } else {
            Log.w("GetCustomerPaymentTypeL", ("Due to Context class " + context_.getClass().getSimpleName()+", the @RootContext BaseMenusActivity won't be populated"));
        }
    }

    /**
     * Re-runs the same binding for a new Context without clearing either field first.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    void showDialog() {
        // Queued rather than run directly, so the parent showDialog touches the fragment manager
        // only on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GetCustomerPaymentTypeListTask_.super.showDialog();
            }
        }, 0L);
    }

    @Override
    public void updateUI(@NonNull final CustomerPaymentTypeListResObj result) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GetCustomerPaymentTypeListTask_.super.updateUI(result);
            }
        }, 0L);
    }

	@Override
    public void executeTask(final Serializable param) {
        // The background task is queued with no delay, so the caller never blocks on the server
        // request.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GetCustomerPaymentTypeListTask_.super.executeTask(param);
                } catch (Throwable e) {
                    // Any Throwable from the parent executeTask is passed to the default uncaught
                    // exception handler, so it is not lost inside the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
