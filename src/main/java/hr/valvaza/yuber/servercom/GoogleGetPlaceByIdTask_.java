/*
 * Subclass of GoogleGetPlaceByIdTask that carries out what the parent's annotations ask for.
 * getInstance_ builds an instance around a Context, and init_ copies that Context into each
 * @RootContext field whose type it matches, logging a warning for each one it doesn't. executeTask
 * passes the parent's work to BackgroundExecutor, and updateUI posts the parent's body to the main
 * thread with UiThreadExecutor. A caller on any thread therefore gets the request run off the UI
 * thread and the result delivered on it.
 */
package hr.valvaza.yuber.servercom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.yuber.ui.activity.base.BaseMenusActivity;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yubercore.server.request.obj.GoogleGetPlaceByIdReqObj;
import hr.valvaza.yubercore.server.request.obj.GoogleGetPlaceByIdResObj;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class GoogleGetPlaceByIdTask_
        extends GoogleGetPlaceByIdTask {
    /**
     * Context this instance is bound to; replaced by rebind.
     */
    private Context context_;

    private GoogleGetPlaceByIdTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call builds a new instance, so nothing is shared between callers.
     */
    public static GoogleGetPlaceByIdTask_ getInstance_(Context context) {
        return new GoogleGetPlaceByIdTask_(context);
    }

    /**
     * One context can fill both fields, one of them, or neither; a field it doesn't match keeps
     * whatever value it already held.
     */
    private void init_() {
        if (context_ instanceof BaseServerActivity) {
            activity = ((BaseServerActivity) context_);
        } else {
            Log.w("GoogleGetPlaceByIdTask_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext BaseServerActivity won't be populated");
        }
        if (context_ instanceof BaseMenusActivity) {
            context = ((BaseMenusActivity) context_);
        } else {
            Log.w("GoogleGetPlaceByIdTask_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext BaseMenusActivity won't be populated");
        }
    }

    /**
     * Reruns init_ against the new context; a field the new context doesn't match keeps its
     * previous activity.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void updateUI(final @NonNull GoogleGetPlaceByIdResObj res) {
        // Zero delay, so the parent's updateUI is posted to the main thread without waiting.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GoogleGetPlaceByIdTask_.super.updateUI(res);
            }
        }, 0L);
    }

    @Override
    public void executeTask(final GoogleGetPlaceByIdReqObj data) {
        // Any throwable from the parent's work, including one from the request itself, is
        // forwarded to the default uncaught-exception handler for the current thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GoogleGetPlaceByIdTask_.super.executeTask(data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
