/*
 * Subclass that binds DeleteCustomerPaymentTypeTask's two root fields from a Context and moves its
 * methods onto the right threads. init_ checks the context against BaseServerActivity and
 * BaseMenusActivity separately, assigning each matching field and warning for each mismatch.
 * executeTask hands the parent's body to BackgroundExecutor and forwards any Throwable to the
 * default uncaught-exception handler. showDialog and updateUI post the parent's versions to the
 * main thread with zero delay. As a result, the parent's background thread shows and closes the
 * loader on the UI thread.
 */
package hr.valvaza.yuber.servercom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.yuber.ui.activity.base.BaseMenusActivity;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yubercore.server.request.obj.DeleteCustomerPaymentTypeReqObj;
import hr.valvaza.yubercore.server.request.obj.DeleteCustomerPaymentTypeResObj;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class DeleteCustomerPaymentTypeTask_ extends DeleteCustomerPaymentTypeTask {
    /**
     * The context from construction or the latest rebind.
     */
    private Context context_;

    private DeleteCustomerPaymentTypeTask_(Context context) {
        super();
        context_ = context;
        init_();
    }

    /**
     * The constructor is private; each call builds a separate instance with its own dialog state.
     */
    public static DeleteCustomerPaymentTypeTask_ getInstance_(Context context) {
        return new DeleteCustomerPaymentTypeTask_(context);
    }

    /**
     * An activity of both types sets both fields. One of neither type sets none, leaving
     * getContext null.
     */
    private void init_() {
        if (context_ instanceof BaseServerActivity) {
            this.activity = ((BaseServerActivity) context_);
        } else {
            // The log tag is cut to 23 characters, the maximum older Android versions accept for a
            // log tag.
            Log.w("DeleteCustomerPaymentTy", (((("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext ") + BaseServerActivity.class.getSimpleName()) + " won't be populated"));
        }

        if (context_ instanceof BaseMenusActivity) {
            this.context = ((BaseMenusActivity) context_);
        } else {
            Log.w("DeleteCustomerPaymentTy", (((("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext ") + BaseMenusActivity.class.getSimpleName()) + " won't be populated"));
        }
    }

    /**
     * Only matching fields are replaced. A host bound earlier stays set if the new context does
     * not match its type.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    void showDialog() {
        // Zero delay: the dialog is created once the main thread is free.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DeleteCustomerPaymentTypeTask_.super.showDialog();
            }
        }, 0);
    }

    public void updateUI(@NonNull final DeleteCustomerPaymentTypeResObj res) {
        // The parent closes the loader and informs the chosen host on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DeleteCustomerPaymentTypeTask_.super.updateUI(res);
            }
        }, 0);
    }

    public void executeTask(final DeleteCustomerPaymentTypeReqObj obj) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    DeleteCustomerPaymentTypeTask_.super.executeTask(obj);
                } catch (Throwable e) {
                    // Errors are sent to the process's default handler rather than being lost in
                    // the executor.
                    Thread .getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
