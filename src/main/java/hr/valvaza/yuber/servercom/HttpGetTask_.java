/*
 * Subclass of HttpGetTask that fills the parent's @RootContext fields and runs its annotated
 * methods on the threads they name. getInstance_ wraps a Context, and init_ copies it into every
 * field whose type it matches, logging a warning for each one left empty. executeTask queues the
 * parent's work on BackgroundExecutor, and updateUI posts the parent's delivery to the main thread
 * through UiThreadExecutor. As a result, callers on any thread get the GET sent off the UI thread
 * and the response handled on it.
 */
package hr.valvaza.yuber.servercom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.yuber.ui.activity.base.BaseMenusActivity;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yubercore.server.request.obj.HttpGetReqObj;
import hr.valvaza.yubercore.server.request.obj.HttpGetResObj;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class HttpGetTask_
        extends HttpGetTask {
    /**
     * Context the activity fields were taken from.
     */
    private Context context_;

    private HttpGetTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns a new instance each time.
     */
    public static HttpGetTask_ getInstance_(Context context) {
        return new HttpGetTask_(context);
    }

    /**
     * Independent checks; a field that doesn't match keeps the value it already had.
     */
    private void init_() {
        if (context_ instanceof BaseServerActivity) {
            activity = ((BaseServerActivity) context_);
        } else {
            Log.w("HttpGetTask_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext BaseServerActivity won't be populated");
        }
        if (context_ instanceof BaseMenusActivity) {
            context = ((BaseMenusActivity) context_);
        } else {
            Log.w("HttpGetTask_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext BaseMenusActivity won't be populated");
        }
    }

    /**
     * Points the task at a new context; unmatched fields are left as they were.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void updateUI(final @NonNull HttpGetResObj res) {
        // Posted with no delay onto the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HttpGetTask_.super.updateUI(res);
            }
        }, 0L);
    }

    @Override
    public void executeTask(final HttpGetReqObj data) {
        // A throwable from the parent's work is forwarded to the current thread's default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    HttpGetTask_.super.executeTask(data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
