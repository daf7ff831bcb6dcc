/*
 * Sends an order-cancel request with a loader dialog shown over the call. It accepts either a
 * BaseServerActivity or a BaseMenusActivity as root. getContext chooses the server activity when
 * bound, otherwise the menus activity, for the dialog, strings and request. executeTask queues
 * showDialog, logs, runs CancelOrderRequest, and queues updateUI. updateUI dismisses the dialog
 * and gives the CancelResObj to informUI.
 */
package hr.valvaza.yuber.servercom;

import android.support.annotation.NonNull;

import hr.valvaza.fragmentappmodule.ui.activities.BaseFragmentActivity;
import hr.valvaza.fragmentappmodule.ui.dialogs.DialogData;
import hr.valvaza.fragmentappmodule.ui.interfaces.ActivityTask;
import hr.valvaza.fragmentappmodule.ui.interfaces.DialogInterface;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.ui.activity.base.BaseMenusActivity;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yuber.ui.dialogs.LoaderFragmentDialog;
import hr.valvaza.yubercore.server.request.CancelOrderRequest;
import hr.valvaza.yubercore.server.request.obj.CancelOrderReqObj;
import hr.valvaza.yubercore.server.response.obj.CancelResObj;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class CancelOrderTask implements ActivityTask<CancelOrderReqObj, CancelResObj>, DialogInterface {
    /**
     * The loader is shown and dismissed under this tag, so both steps find the same fragment.
     */
    private final String tag = CancelOrderTask.class.getSimpleName();
    @RootContext BaseServerActivity activity;
    /**
     * This is the fallback root. It is read only when the server activity field is null.
     */
    @RootContext BaseMenusActivity context;
    private LoaderFragmentDialog dialog;

    /**
     * getContext prefers the server activity, else returns the menus activity, which is null when
     * neither is bound.
     */
    private BaseFragmentActivity getContext() {
        if (activity != null)
            return activity;
        else
            return context;
    }

    @Background
    public void executeTask(CancelOrderReqObj data) {
        // This is queued to the UI thread before the blocking request, so the loader appears
        // during the cancel call.
        showDialog();
        Logf.v(tag, "---START executeTask ", 1, getContext());
        CancelResObj resObj = new CancelOrderRequest(data).execute(getContext());
        updateUI(resObj);
        // resObj is concatenated rather than called with toString(), so a null response would
        // print "null" here instead of throwing.
        Logf.v(tag, "---END executeTask res: " + resObj, 1, getContext());
    }

    @UiThread
    void showDialog() {
        // Any earlier dialog under this tag is removed before a new one is shown, keeping at most
        // one loader.
        dismissDialog(getContext().getFragmentManager(), tag);
        dialog = new LoaderFragmentDialog();
        dialog.setMyArguments(new DialogData.Builder<>(3010).setDialogText(getContext().getString(R.string.dialog_loader_connecting)).build());
        dialog.show(getContext().getFragmentManager(), tag);
    }

    private void dismissMyDialog() {
        try {
            // Exceptions from dismissing the tracked instance are ignored. The tag-based dismiss
            // below still runs, and the result still reaches informUI.
            if (dialog != null)
                dialog.dismissAllowingStateLoss();
        } catch (Exception ignore) {
        }
        dismissDialog(getContext().getFragmentManager(), tag);
    }

    @UiThread
    public void updateUI(@NonNull CancelResObj resObj) {
        dismissMyDialog();

        // The preference matches getContext, so the response goes to the same activity that hosted
        // the dialog.
        if (activity != null)
            informUI(activity, resObj);
        else
            informUI(context, resObj);
    }
}
