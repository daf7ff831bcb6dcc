/*
 * Subclass that binds ConfigTask's two root fields from a Context and moves its work onto the
 * right threads. getInstance_ wraps the context, and init_ tests it against each activity type
 * independently, assigning each field that matches and logging a warning for each that does not.
 * executeTask runs the parent's body through BackgroundExecutor, and any Throwable goes to the
 * default uncaught-exception handler. updateUI posts the parent's version to the main thread with
 * zero delay. ConfigTask shows no dialog, so only these two methods are wrapped.
 */
package hr.valvaza.yuber.servercom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.yuber.servercom.obj.ConfigTaskReqObj;
import hr.valvaza.yuber.ui.activity.base.BaseMenusActivity;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yubercore.server.response.obj.ConfigResObj;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class ConfigTask_ extends ConfigTask {
    /**
     * The context from the most recent construction or rebind.
     */
    private Context context_;

    private ConfigTask_(Context context) {
        super();
        context_ = context;
        init_();
    }

    public static ConfigTask_ getInstance_(Context context) {
        return new ConfigTask_(context);
    }

    /**
     * The two checks are independent. An activity extending both types fills both fields, and
     * activity then wins in ConfigTask. A context matching neither leaves both null, and
     * getContext returns null.
     */
    private void init_() {
        if (context_ instanceof BaseServerActivity) {
            this.activity = ((BaseServerActivity) context_);
        } else {
            Log.w("ConfigTask_", (((("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext ") + BaseServerActivity.class.getSimpleName()) + " won't be populated"));
        }

        if (context_ instanceof BaseMenusActivity) {
            this.context = ((BaseMenusActivity) context_);
        } else {
            Log.w("ConfigTask_", (((("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext ") + BaseMenusActivity.class.getSimpleName()) + " won't be populated"));
        }
    }

    /**
     * Fields are overwritten only on a match. A previously bound value survives if the new context
     * fails that check.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void updateUI(@NonNull final ConfigResObj res) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Runs the parent's activity-selection and informUI on the main thread.
                ConfigTask_.super.updateUI(res);
            }
        }, 0);
    }

    public void executeTask(final ConfigTaskReqObj obj) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ConfigTask_.super.executeTask(obj);
                } catch (Throwable e) {
                    // The failure is routed to the process-wide handler instead of being dropped
                    // by the executor.
                    Thread .getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
