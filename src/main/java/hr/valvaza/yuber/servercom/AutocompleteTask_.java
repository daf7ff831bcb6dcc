/*
 * Subclass of AutocompleteTask that fills both root-context fields from one Context and moves the
 * parent's methods onto threads. executeTask's body runs through BackgroundExecutor, and updateUI
 * is posted to the UI thread through UiThreadExecutor. The parent has no dialog, so only these two
 * methods are redirected.
 */
package hr.valvaza.yuber.servercom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.yuber.ui.activity.base.BaseMenusActivity;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yubercore.server.request.obj.AutocompleteReqObj;
import hr.valvaza.yubercore.server.request.obj.AutocompleteResObj;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class AutocompleteTask_
        extends AutocompleteTask {

    /**
     * The constructor is private, so getInstance_ is the only way to create an instance. init_
     * runs after the context is stored.
     */
    private AutocompleteTask_(Context context) {
        context_ = context;
        init_();
    }

    public static AutocompleteTask_ getInstance_(Context context) {
        return new AutocompleteTask_(context);
    }

    private void init_() {
        // The two checks are independent. A context can fill both fields, only one, or neither,
        // with a warning logged for each type it doesn't match.
        if (context_ instanceof BaseServerActivity) {
            activity = ((BaseServerActivity) context_);
        } else {
            Log.w("AutocompleteTask_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @" + "RootContext BaseServerActivity " + "won't be populated");
        }
        // When the context is a BaseMenusActivity, the fallback used by getContext and updateUI is
        // set here.
        if (context_ instanceof BaseMenusActivity) {
            context = ((BaseMenusActivity) context_);
        } else {
            Log.w("AutocompleteTask_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @" + "RootContext BaseMenusActivity " + "won't be populated");
        }
    }

    public void rebind(Context context) {
         // The new context goes through both type checks again in init_.
         context_ = context;
         init_();
     }

    public void updateUI(@NonNull final AutocompleteResObj resObj) {
        // The parent updateUI is posted with no delay. The executor thread continues to its END
        // log without waiting.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AutocompleteTask_.super.updateUI(resObj);
            }
        }, 0);
    }

    public void executeTask(final AutocompleteReqObj data) {
        // The task has an empty id and serial and a zero delay. The parent's request and logging
        // run off the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AutocompleteTask_.super.executeTask(data);
                } catch (Throwable e) {
                    // A Throwable from the parent body, for example a null response reaching
                    // toString(), goes to the default uncaught-exception handler with the current
                    // thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    private Context context_;
}
