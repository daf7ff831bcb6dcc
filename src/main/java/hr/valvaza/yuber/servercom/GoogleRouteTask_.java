/*
 * Subclass of GoogleRouteTask that wires the parent's @RootContext fields and puts each annotated
 * method on its thread. getInstance_ wraps a Context, and init_ assigns it to each field whose
 * activity type it matches, warning in the log about any field it can't fill. executeTask runs the
 * parent's body through BackgroundExecutor. showDialog and updateUI post the parent's bodies to
 * the main thread through UiThreadExecutor, so the loader and the result are handled on the UI
 * thread even though the parent calls them from the background.
 */
package hr.valvaza.yuber.servercom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.yuber.ui.activity.base.BaseMenusActivity;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yubercore.google.obj.GoogleRouteReqObj;
import hr.valvaza.yubercore.google.obj.GoogleRouteResponseObj;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class GoogleRouteTask_
        extends GoogleRouteTask {
    /**
     * Context last passed in through the constructor or rebind.
     */
    private Context context_;

    private GoogleRouteTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Creates a new instance on every call.
     */
    public static GoogleRouteTask_ getInstance_(Context context) {
        return new GoogleRouteTask_(context);
    }

    /**
     * Each field is checked separately; a field the context doesn't match keeps its earlier value.
     */
    private void init_() {
        if (context_ instanceof BaseServerActivity) {
            activity = ((BaseServerActivity) context_);
        } else {
            Log.w("GoogleRouteTask_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext BaseServerActivity won't be populated");
        }
        if (context_ instanceof BaseMenusActivity) {
            context = ((BaseMenusActivity) context_);
        } else {
            Log.w("GoogleRouteTask_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext BaseMenusActivity won't be populated");
        }
    }

    /**
     * Rebinds to another context; unmatched fields are not reset.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    void showDialog() {
        // Zero delay; the loader is shown on the main thread, not the background thread that asked
        // for it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GoogleRouteTask_.super.showDialog();
            }
        }, 0L);
    }

    @Override
    public void updateUI(final @NonNull GoogleRouteResponseObj res) {
        // The loader is closed and the response delivered on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GoogleRouteTask_.super.updateUI(res);
            }
        }, 0L);
    }

    @Override
    public void executeTask(final GoogleRouteReqObj data) {
        // A throwable from the parent's work goes to the current thread's default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GoogleRouteTask_.super.executeTask(data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
