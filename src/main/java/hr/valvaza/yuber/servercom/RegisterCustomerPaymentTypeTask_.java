/*
 * Subclass of RegisterCustomerPaymentTypeTask that fills the activity and context fields from a
 * Context and places each step on its thread. getInstance_ creates a fresh object on each call,
 * and rebind points it at another Context by re-running init_. executeTask runs the base flow on
 * BackgroundExecutor. Inside that flow, showDialog and updateUI resolve to the overrides here,
 * which post them to the UI thread in the order they are called.
 */
package hr.valvaza.yuber.servercom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.yuber.ui.activity.base.BaseMenusActivity;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yubercore.server.request.obj.RegisterCustomerPaymentTypeReqObj;
import hr.valvaza.yubercore.server.response.obj.RegisterCustomerPaymentTypeResObj;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class RegisterCustomerPaymentTypeTask_
    extends RegisterCustomerPaymentTypeTask
{

    private Context context_;

    private RegisterCustomerPaymentTypeTask_(Context context) {
        super();
        context_ = context;
        init_();
    }

    public static RegisterCustomerPaymentTypeTask_ getInstance_(Context context) {
        return new RegisterCustomerPaymentTypeTask_(context);
    }

    /**
     * Type checks decide which root fields are set. A mismatch logs a warning under a shortened
     * tag and leaves that field unchanged, so after rebind to a Context of another type the
     * earlier value remains.
     */
    private void init_() {
        if (context_ instanceof BaseServerActivity) {
            this.activity = ((BaseServerActivity) context_);
        } else {
            Log.w("RegisterCustomerPayment",
                    ((("Due to Context class "
                            + context_
                            .getClass()
                            .getSimpleName())
                            + ", the @RootContext BaseServerActivity won't be populated"))
            );
        }
        if (context_ instanceof BaseMenusActivity) {
            this.context = ((BaseMenusActivity) context_);
        } else {
            Log.w("RegisterCustomerPayment",
                    ((("Due to Context class "
                            + context_
                            .getClass()
                            .getSimpleName())
                            + ", the @RootContext BaseMenusActivity won't be populated"))
            );
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    void showDialog() {
        // showDialog is called from the background thread in executeTask, so posting it here keeps
        // fragment work on the UI thread, queued ahead of the later updateUI post.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegisterCustomerPaymentTypeTask_.super.showDialog();
            }

        }, 0L);
    }

    @Override
    public void updateUI(@NonNull final RegisterCustomerPaymentTypeResObj res) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegisterCustomerPaymentTypeTask_.super.updateUI(res);
            }

        }, 0L);
    }


    @Override
    public void executeTask(final RegisterCustomerPaymentTypeReqObj data) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    RegisterCustomerPaymentTypeTask_.super.executeTask(data);
                } catch (Throwable exception) {
                    // On a Throwable, updateUI is never reached, so this task does not dismiss the
                    // loader dialog; the error goes to the default uncaught exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }


}
