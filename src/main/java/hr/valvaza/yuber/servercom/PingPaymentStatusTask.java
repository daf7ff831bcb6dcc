/*
 * Sends a payment-status request off the UI thread and hands the response to informUI on the UI
 * thread, with no loader dialog. PingPaymentStatusTask_ overrides both methods so that executeTask
 * runs on a background executor and updateUI runs on the UI thread.
 */
package hr.valvaza.yuber.servercom;

import android.support.annotation.NonNull;

import hr.valvaza.fragmentappmodule.ui.activities.BaseFragmentActivity;
import hr.valvaza.fragmentappmodule.ui.interfaces.ActivityTask;
import hr.valvaza.fragmentappmodule.ui.interfaces.DialogInterface;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.ui.activity.base.BaseMenusActivity;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yubercore.server.request.PingPaymentStatus;
import hr.valvaza.yubercore.server.request.obj.PingPaymentStatusReqObj;
import hr.valvaza.yubercore.server.request.obj.PingPaymentStatusResObj;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class PingPaymentStatusTask implements ActivityTask<PingPaymentStatusReqObj, PingPaymentStatusResObj>, DialogInterface {

    private final String tag = PingPaymentStatusTask.class.getSimpleName();
    /**
     * Set by PingPaymentStatusTask_ when its Context is a BaseServerActivity.
     */
    @RootContext
    BaseServerActivity activity;
    @RootContext
    BaseMenusActivity context;


    /**
     * Prefers the BaseServerActivity root and falls back to the BaseMenusActivity one; returns
     * null if neither was set.
     */
    private BaseFragmentActivity getContext() {
        if (activity != null) {
            return activity;
        }
        return context;
    }


    @Override
    @Background
    public void executeTask(final PingPaymentStatusReqObj data) {
        Logf.v(tag, "---START executeTask ", 1, getContext());
        PingPaymentStatusResObj res = new PingPaymentStatus(data).execute(getContext());
        // Called on the background thread; the subclass override posts the result to the UI
        // thread.
        updateUI(res);
        Logf.v(tag, "---END executeTask res: " + res.toString(), 1, getContext());
    }

    @UiThread
    public void updateUI(@NonNull PingPaymentStatusResObj res) {
        if (activity != null) {
            informUI(activity, res);
        } else {
            informUI(context, res);
        }
    }

}
