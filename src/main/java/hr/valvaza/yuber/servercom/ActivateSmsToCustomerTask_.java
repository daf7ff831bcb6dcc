/*
 * Subclass of ActivateSmsToCustomerTask that takes the activity from a Context and dispatches the
 * parent's methods onto threads. executeTask's body runs through BackgroundExecutor. showDialog
 * and updateUI are posted to the UI thread through UiThreadExecutor. So the parent's calls from
 * its background body land on the UI thread in the order they were made.
 */
package hr.valvaza.yuber.servercom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yubercore.server.request.obj.ActivateSmsToCustomerReqObj;
import hr.valvaza.yubercore.server.response.obj.ActivateSmsToCustomerResObj;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class ActivateSmsToCustomerTask_
        extends ActivateSmsToCustomerTask {

    /**
     * The constructor is private; instances come from getInstance_. The context is stored before
     * init_ reads it.
     */
    private ActivateSmsToCustomerTask_(Context context) {
        context_ = context;
        init_();
    }

    public static ActivateSmsToCustomerTask_ getInstance_(Context context) {
        return new ActivateSmsToCustomerTask_(context);
    }

    private void init_() {
        // The activity is assigned only for a BaseServerActivity context. For any other context
        // type a warning is logged and the field stays unassigned, which the dialog and request
        // steps depend on.
        if (context_ instanceof BaseServerActivity) {
            activity = ((BaseServerActivity) context_);
        } else {
            Log.w("ActivateSmsToCustomerTa", "Due to Context class " + context_.getClass().getSimpleName() + ", the @" + "RootContext BaseServerActivity " + "won't be populated");
        }
    }

    public void rebind(Context context) {
         // The replacement context is checked by init_ in the same way as the one given at
         // construction.
         context_ = context;
         init_();
     }

    void showDialog() {
        // The parent showDialog is posted with no delay. The background caller does not wait for
        // the dialog to appear.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivateSmsToCustomerTask_.super.showDialog();
            }
        }, 0);
    }

    public void updateUI(@NonNull final ActivateSmsToCustomerResObj resObj) {
        // The response reference is final so the posted Runnable can hand it to the parent
        // updateUI on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivateSmsToCustomerTask_.super.updateUI(resObj);
            }
        }, 0);
    }

    public void executeTask(final ActivateSmsToCustomerReqObj data) {
        // The task has an empty id and serial and a zero delay. The parent body, with its blocking
        // request, runs on an executor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ActivateSmsToCustomerTask_.super.executeTask(data);
                } catch (Throwable e) {
                    // Any Throwable from the parent body goes to the default uncaught-exception
                    // handler for the current thread, rather than leaving the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    private Context context_;
}
