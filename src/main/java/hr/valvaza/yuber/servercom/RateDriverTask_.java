/*
 * Subclass of RateDriverTask that binds its root-context fields from a Context and moves each step
 * onto the right thread. getInstance_ returns a new object on each call, and rebind re-runs init_
 * for another Context. executeTask runs the base flow on BackgroundExecutor. The base flow's calls
 * to showDialog and updateUI dispatch to the overrides here, which post them to the UI thread, so
 * the request itself never blocks the UI.
 */
package hr.valvaza.yuber.servercom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.yuber.ui.activity.base.BaseMenusActivity;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yubercore.server.request.obj.RateDriverReqObj;
import hr.valvaza.yubercore.server.request.obj.RateDriverResObj;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class RateDriverTask_
    extends RateDriverTask
{

    private Context context_;

    private RateDriverTask_(Context context) {
        super();
        context_ = context;
        init_();
    }

    public static RateDriverTask_ getInstance_(Context context) {
        return new RateDriverTask_(context);
    }

    /**
     * A field is set only for a Context of the matching type; otherwise a warning is logged and
     * the field keeps its previous value.
     */
    private void init_() {
        if (context_ instanceof BaseServerActivity) {
            this.activity = ((BaseServerActivity) context_);
        } else {
            Log.w("RateDriverTask_", ((("Due to Context class "
                    + context_
                    .getClass()
                    .getSimpleName())
                    + ", the @RootContext BaseServerActivity won't be populated")));
        }
        if (context_ instanceof BaseMenusActivity) {
            this.context = ((BaseMenusActivity) context_);
        } else {
            Log.w("RateDriverTask_", ((("Due to Context class "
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
    void showDialog() {
        // Runs from the background thread inside executeTask, so the dialog work is posted to the
        // UI thread before the request starts.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RateDriverTask_.super.showDialog();
            }

        }, 0L);
    }

    @Override
    public void updateUI(@NonNull final RateDriverResObj res) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RateDriverTask_.super.updateUI(res);
            }

        }, 0L);
    }

    @Override
    public void executeTask(final RateDriverReqObj data) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    RateDriverTask_.super.executeTask(data);
                } catch (Throwable exception) {
                    // A Throwable from the base flow is passed to the default uncaught exception
                    // handler; in that case updateUI is not reached, so dismissMyDialog does not
                    // run.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }

}
