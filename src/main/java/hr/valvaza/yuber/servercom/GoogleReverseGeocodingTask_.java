/*
 * Subclass of GoogleReverseGeocodingTask that wires the parent's @RootContext fields and runs its
 * annotated methods on the right threads. getInstance_ creates an instance around a Context, and
 * init_ assigns that Context to each field whose type it matches, logging a warning for any field
 * left unfilled. executeTask sends the parent's method to BackgroundExecutor, and updateUI posts
 * the parent's method to the main thread through UiThreadExecutor. The parent's executeTask calls
 * updateUI, so it reaches this override and the response lands on the UI thread.
 */
package hr.valvaza.yuber.servercom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.yuber.ui.activity.base.BaseMenusActivity;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yubercore.google.obj.GoogleReverseGeocodingReqObj;
import hr.valvaza.yubercore.google.obj.GoogleReverseGeocodingResponseObj;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class GoogleReverseGeocodingTask_
        extends GoogleReverseGeocodingTask {
    /**
     * Context the fields were last filled from.
     */
    private Context context_;

    private GoogleReverseGeocodingTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Always creates a fresh instance; callers don't share state.
     */
    public static GoogleReverseGeocodingTask_ getInstance_(Context context) {
        return new GoogleReverseGeocodingTask_(context);
    }

    /**
     * The two checks are independent, so a context that is both kinds of activity fills both
     * fields.
     */
    private void init_() {
        if (context_ instanceof BaseServerActivity) {
            activity = ((BaseServerActivity) context_);
        } else {
            Log.w("GoogleReverseGeocodingT", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext BaseServerActivity won't be populated");
        }
        if (context_ instanceof BaseMenusActivity) {
            context = ((BaseMenusActivity) context_);
        } else {
            Log.w("GoogleReverseGeocodingT", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext BaseMenusActivity won't be populated");
        }
    }

    /**
     * Lets the task follow a new context; a field the new context doesn't match is not cleared.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void updateUI(final @NonNull GoogleReverseGeocodingResponseObj res) {
        // Posted with zero delay, so the parent's updateUI runs on the main thread as soon as it
        // is reached.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GoogleReverseGeocodingTask_.super.updateUI(res);
            }
        }, 0L);
    }

    @Override
    public void executeTask(final GoogleReverseGeocodingReqObj data) {
        // A throwable from the parent's work is passed to the current thread's default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GoogleReverseGeocodingTask_.super.executeTask(data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
