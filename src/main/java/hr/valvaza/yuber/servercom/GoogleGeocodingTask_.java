/*
 * Subclass built from a Context that binds the root activity fields and moves the annotated
 * methods onto their threads. executeTask is queued on the background executor and updateUI is
 * posted to the UI thread. The caller therefore receives no response directly; it reaches the
 * activity later through informUI.
 */
package hr.valvaza.yuber.servercom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.yuber.ui.activity.base.BaseMenusActivity;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yubercore.google.obj.GoogleGeocodingReqObj;
import hr.valvaza.yubercore.google.obj.GoogleGeocodingResponseObj;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class GoogleGeocodingTask_
    extends GoogleGeocodingTask
{

    private Context context_;

    private GoogleGeocodingTask_(Context context) {
        context_ = context;
        init_();
    }

    public static GoogleGeocodingTask_ getInstance_(Context context) {
        return new GoogleGeocodingTask_(context);
    }

    /**
     * Each activity field is filled only when the Context is of that type; a non-matching Context
     * leaves the field as it was and logs a warning.
     */
    private void init_() {
        if (context_ instanceof BaseServerActivity) {
            activity = ((BaseServerActivity) context_);
        } else {
            Log.w("GoogleGeocodingTask_", ("Due to Context class " + context_.getClass().getSimpleName()+", the @RootContext BaseServerActivity won't be populated"));
        }
        if (context_ instanceof BaseMenusActivity) {
            context = ((BaseMenusActivity) context_);
        } else {
            Log.w("GoogleGeocodingTask_", ("Due to Context class " + context_.getClass().getSimpleName()+", the @RootContext BaseMenusActivity won't be populated"));
        }
    }

    /**
     * Replaces the stored Context and repeats the binding without clearing the fields first.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void updateUI(@NonNull final GoogleGeocodingResponseObj result) {
        // Posted with zero delay so that the parent's updateUI touches the activity only on the UI
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoogleGeocodingTask_.super.updateUI(result);
            }
        }, 0L);
    }

	@Override
    public void executeTask(final GoogleGeocodingReqObj param) {
        // The geocoding request is queued on the background executor with no delay, and this
        // method returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GoogleGeocodingTask_.super.executeTask(param);
                } catch (Throwable e) {
                    // Throwables from the parent executeTask go to the default uncaught exception
                    // handler instead of ending silently on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
