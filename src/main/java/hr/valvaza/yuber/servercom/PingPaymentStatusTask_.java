/*
 * Subclass of PingPaymentStatusTask that binds its root-context fields from a Context and runs
 * executeTask and updateUI on the right threads. getInstance_ builds a new object on each call.
 * init_ fills activity and context by type check, and rebind repeats that for a new Context.
 * executeTask hands super.executeTask to BackgroundExecutor, and because the base method calls
 * updateUI virtually, the result is posted to the UI thread through this class's override.
 */
package hr.valvaza.yuber.servercom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.yuber.ui.activity.base.BaseMenusActivity;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yubercore.server.request.obj.PingPaymentStatusReqObj;
import hr.valvaza.yubercore.server.request.obj.PingPaymentStatusResObj;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class PingPaymentStatusTask_
    extends PingPaymentStatusTask
{

    private Context context_;

    private PingPaymentStatusTask_(Context context) {
        super();
        context_ = context;
        init_();
    }

    public static PingPaymentStatusTask_ getInstance_(Context context) {
        return new PingPaymentStatusTask_(context);
    }

    /**
     * Each field is set only when the Context has the matching type; otherwise a warning is logged
     * and the field keeps its previous value, which is null on first construction. A Context of
     * both types fills both fields.
     */
    private void init_() {
        if (context_ instanceof BaseServerActivity) {
            this.activity = ((BaseServerActivity) context_);
        } else {
            Log.w("PingPaymentStatusTask_", ((("Due to Context class "
                    + context_
                    .getClass()
                    .getSimpleName())
                    + ", the @RootContext BaseServerActivity won't be populated")));
        }
        if (context_ instanceof BaseMenusActivity) {
            this.context = ((BaseMenusActivity) context_);
        } else {
            Log.w("PingPaymentStatusTask_", ((("Due to Context class "
                    + context_
                    .getClass()
                    .getSimpleName())
                    + ", the @RootContext BaseMenusActivity won't be populated")));
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void updateUI(@NonNull final PingPaymentStatusResObj res) {
        // Posts the base updateUI to the UI thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PingPaymentStatusTask_.super.updateUI(res);
            }

        }, 0L);
    }

    @Override
    public void executeTask(final PingPaymentStatusReqObj data) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PingPaymentStatusTask_.super.executeTask(data);
                } catch (Throwable exception) {
                    // Throwables from the background run go to the default uncaught exception
                    // handler instead of being lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }

}
