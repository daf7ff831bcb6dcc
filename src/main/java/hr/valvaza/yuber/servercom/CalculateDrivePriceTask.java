/*
 * Asks the server to calculate a drive price while a loader dialog covers the call. It works from
 * either a BaseServerActivity or a BaseMenusActivity. getContext picks the server activity when
 * set, otherwise the menus activity. That choice supplies the fragment manager, strings and
 * request context. executeTask queues showDialog, runs CalculateDrivePriceRequest, then queues
 * updateUI. updateUI dismisses the tracked dialog and passes the response to informUI with the
 * same preference.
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
import hr.valvaza.yubercore.server.request.CalculateDrivePriceRequest;
import hr.valvaza.yubercore.server.request.obj.CalculateDrivePriceReqObj;
import hr.valvaza.yubercore.server.response.obj.CalculateDrivePriceResObj;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class CalculateDrivePriceTask implements ActivityTask<CalculateDrivePriceReqObj, CalculateDrivePriceResObj>, DialogInterface {
    private final String tag = CalculateDrivePriceTask.class.getSimpleName();
    /**
     * Only one of these two fields has to be bound. When both are, the server activity is used
     * everywhere.
     */
    @RootContext BaseServerActivity activity;
    @RootContext BaseMenusActivity context;
    private LoaderFragmentDialog dialog;

    /**
     * getContext returns the server activity if present, else the menus activity. The dialog and
     * request steps below all depend on it being non-null.
     */
    private BaseFragmentActivity getContext() {
        if (activity != null)
            return activity;
        else
            return context;
    }

    @Background
    public void executeTask(CalculateDrivePriceReqObj data) {
        // This is queued to the UI thread before the blocking request, so the loader is up for the
        // duration of the call.
        showDialog();
        Logf.v(tag, "---START executeTask ", 1, getContext());
        // The request uses the same activity as the dialog. It runs on the executor thread.
        CalculateDrivePriceResObj resObj = new CalculateDrivePriceRequest(data).execute(getContext());

        updateUI(resObj);

        // toString() is called on resObj directly, so this line expects the request to return a
        // non-null response.
        Logf.v(tag, "---END executeTask res: " + resObj.toString(), 1, getContext());
    }

    @UiThread
    void showDialog() {
        // Any dialog under this tag in the chosen activity's fragment manager is cleared first, so
        // one loader at most is shown per run.
        dismissDialog(getContext().getFragmentManager(), tag);
        dialog = new LoaderFragmentDialog();
        dialog.setMyArguments(new DialogData.Builder<>(3010).setDialogText(getContext().getString(R.string.dialog_loader_connecting)).build());
        dialog.show(getContext().getFragmentManager(), tag);
    }

    private void dismissMyDialog() {
        try {
            // Dismissal of the tracked instance allows state loss and swallows exceptions. The
            // tag-based dismiss below still runs, so a failure here does not keep the result from
            // informUI.
            if (dialog != null)
                dialog.dismissAllowingStateLoss();
        } catch (Exception ignore) {
        }
        dismissDialog(getContext().getFragmentManager(), tag);
    }

    @UiThread
    public void updateUI(@NonNull CalculateDrivePriceResObj resObj) {
        dismissMyDialog();

        // Same preference as getContext: the server activity receives the response when both are
        // set.
        if (activity != null)
            informUI(activity, resObj);
        else
            informUI(context, resObj);
    }
}
