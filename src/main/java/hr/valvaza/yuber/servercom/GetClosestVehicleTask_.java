/*
 * Subclass built from a Context. The factory and rebind copy that Context into whichever of the
 * two root activity fields its type matches, and log a warning for each field it does not match.
 * updateUI is overridden to post the parent's updateUI onto the UI thread with no delay.
 */
package hr.valvaza.yuber.servercom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.yuber.servercom.obj.GetClosestVehicleResObj;
import hr.valvaza.yuber.ui.activity.base.BaseMenusActivity;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;

import org.androidannotations.api.UiThreadExecutor;

public final class GetClosestVehicleTask_
    extends GetClosestVehicleTask
{

    private Context context_;

    private GetClosestVehicleTask_(Context context) {
        context_ = context;
        init_();
    }

    public static GetClosestVehicleTask_ getInstance_(Context context) {
        return new GetClosestVehicleTask_(context);
    }

    /**
     * The two checks are independent, so a Context of both types fills both fields. A field set
     * earlier keeps its value when rebind passes a Context that does not match it.
     */
    private void init_() {
        if (context_ instanceof BaseServerActivity) {
            activity = ((BaseServerActivity) context_);
        } else {
            Log.w("GetClosestVehicleTask_", ("Due to Context class " + context_.getClass().getSimpleName()+", the @RootContext BaseServerActivity won't be populated"));
        }
        if (context_ instanceof BaseMenusActivity) {
            context = ((BaseMenusActivity) context_);
        } else {
            Log.w("GetClosestVehicleTask_", ("Due to Context class " + context_.getClass().getSimpleName()+", the @RootContext BaseMenusActivity won't be populated"));
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void updateUI(@NonNull final GetClosestVehicleResObj result) {
        // The parent's updateUI runs later on the UI thread, so this call returns to the worker
        // thread at once.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GetClosestVehicleTask_.super.updateUI(result);
            }
        }, 0L);
    }

}
