/*
 * Subclass built from a Context that fills the matching root activity fields and routes the
 * annotated methods to their threads. executeTask goes to the background executor and updateUI to
 * the UI thread. Because executeTask returns as soon as the task is queued, a caller gets the
 * response only through informUI.
 */
package hr.valvaza.yuber.servercom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.yuber.ui.activity.base.BaseMenusActivity;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yubercore.server.request.obj.GetVehiclesInZonesReqObj;
import hr.valvaza.yubercore.server.response.obj.GetVehiclesInDsZonesResObj;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class GetVehiclesInDsZonesTask_
    extends GetVehiclesInDsZonesTask
{

    private Context context_;

    private GetVehiclesInDsZonesTask_(Context context) {
        context_ = context;
        init_();
    }

    public static GetVehiclesInDsZonesTask_ getInstance_(Context context) {
        return new GetVehiclesInDsZonesTask_(context);
    }

    /**
     * The two type checks are independent: a Context of both types fills both fields, and a field
     * set earlier keeps its value if a later Context does not match it.
     */
    private void init_() {
        if (context_ instanceof BaseServerActivity) {
            activity = ((BaseServerActivity) context_);
        } else {
            Log.w("GetVehiclesInDsZonesTas", ("Due to Context class " + context_.getClass().getSimpleName()+", the @RootContext BaseServerActivity won't be populated"));
        }
        if (context_ instanceof BaseMenusActivity) {
            context = ((BaseMenusActivity) context_);
        } else {
            Log.w("GetVehiclesInDsZonesTas", ("Due to Context class " + context_.getClass().getSimpleName()+", the @RootContext BaseMenusActivity won't be populated"));
        }
    }

    public void rebind(Context context) {
        // Replaces the stored Context and re-runs the binding, so a later call can report to a new
        // activity.
        context_ = context;
        init_();
    }

    @Override
    public void updateUI(@NonNull final GetVehiclesInDsZonesResObj result) {
        // The parent's updateUI is posted with zero delay and runs on the UI thread after this
        // method has returned.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GetVehiclesInDsZonesTask_.super.updateUI(result);
            }
        }, 0L);
    }

	@Override
    public void executeTask(final GetVehiclesInZonesReqObj param) {
        // The request runs on a background executor thread, not on the caller's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GetVehiclesInDsZonesTask_.super.executeTask(param);
                } catch (Throwable e) {
                    // A Throwable from the request or from updateUI posting is handed to the
                    // default uncaught exception handler instead of vanishing with the executor
                    // thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
