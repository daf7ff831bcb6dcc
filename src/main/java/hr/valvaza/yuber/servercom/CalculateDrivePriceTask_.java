/*
 * Subclass of CalculateDrivePriceTask that fills its two root-context fields from one Context and
 * puts the parent's methods on the right threads. executeTask's body runs through
 * BackgroundExecutor. showDialog and updateUI are posted to the UI thread through
 * UiThreadExecutor. So the parent's dialog calls from its background body run on the UI thread, in
 * the order they were queued.
 */
package hr.valvaza.yuber.servercom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.yuber.ui.activity.base.BaseMenusActivity;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yubercore.server.request.obj.CalculateDrivePriceReqObj;
import hr.valvaza.yubercore.server.response.obj.CalculateDrivePriceResObj;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class CalculateDrivePriceTask_
        extends CalculateDrivePriceTask {

    /**
     * The constructor is private; getInstance_ creates instances. The context must be stored
     * before init_ checks it.
     */
    private CalculateDrivePriceTask_(Context context) {
        context_ = context;
        init_();
    }

    public static CalculateDrivePriceTask_ getInstance_(Context context) {
        return new CalculateDrivePriceTask_(context);
    }

    private void init_() {
        // Each field is set only when the context matches its type. A context of neither type
        // leaves both unassigned and logs two warnings. getContext would then return null.
        if (context_ instanceof BaseServerActivity) {
            activity = ((BaseServerActivity) context_);
        } else {
            Log.w("CalculateDrivePriceTask", "Due to Context class " + context_.getClass().getSimpleName() + ", the @" + "RootContext BaseServerActivity " + "won't be populated");
        }
        if (context_ instanceof BaseMenusActivity) {
            // A BaseMenusActivity context fills the fallback that getContext uses when no server
            // activity is bound.
            context = ((BaseMenusActivity) context_);
        } else {
            Log.w("CalculateDrivePriceTask", "Due to Context class " + context_.getClass().getSimpleName() + ", the @" + "RootContext BaseMenusActivity " + "won't be populated");
        }
    }

    public void rebind(Context context) {
         // The replacement context is run through the same two type checks again.
         context_ = context;
         init_();
     }

    void showDialog() {
        // The parent showDialog is queued with no delay. The background thread moves on to the
        // request right away.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CalculateDrivePriceTask_.super.showDialog();
            }
        }, 0);
    }

    public void updateUI(@NonNull final CalculateDrivePriceResObj resObj) {
        // The response is passed as a final reference into the posted Runnable, so the parent
        // updateUI receives it on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CalculateDrivePriceTask_.super.updateUI(resObj);
            }
        }, 0);
    }

    public void executeTask(final CalculateDrivePriceReqObj data) {
        // The task has an empty id and serial and a zero delay. The parent body with the blocking
        // request runs off the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CalculateDrivePriceTask_.super.executeTask(data);
                } catch (Throwable e) {
                    // A Throwable from the parent body goes to the default uncaught-exception
                    // handler with the current thread, instead of leaving the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    private Context context_;
}
