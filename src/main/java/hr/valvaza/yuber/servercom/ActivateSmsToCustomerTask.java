/*
 * Sends the request to activate SMS messages to a customer, covering a loader dialog over the
 * call. executeTask queues showDialog, logs a start entry, and runs ActivateSmsToCustomerRequest
 * with the activity. It then queues updateUI, which dismisses the dialog and passes the response
 * to informUI. The dialog field and the tag link showDialog to dismissMyDialog.
 */
package hr.valvaza.yuber.servercom;

import android.support.annotation.NonNull;

import hr.valvaza.fragmentappmodule.ui.dialogs.DialogData;
import hr.valvaza.fragmentappmodule.ui.interfaces.ActivityTask;
import hr.valvaza.fragmentappmodule.ui.interfaces.DialogInterface;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yuber.ui.dialogs.LoaderFragmentDialog;
import hr.valvaza.yubercore.server.request.ActivateSmsToCustomerRequest;
import hr.valvaza.yubercore.server.request.obj.ActivateSmsToCustomerReqObj;
import hr.valvaza.yubercore.server.response.obj.ActivateSmsToCustomerResObj;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class ActivateSmsToCustomerTask implements ActivityTask<ActivateSmsToCustomerReqObj, ActivateSmsToCustomerResObj>, DialogInterface {
    /**
     * The loader dialog is shown and dismissed under this tag. The value is the class's simple
     * name.
     */
    private final String tag = ActivateSmsToCustomerTask.class.getSimpleName();
    @RootContext
    BaseServerActivity activity;
    private LoaderFragmentDialog dialog;

    @Background
    public void executeTask(ActivateSmsToCustomerReqObj data) {
        showDialog();
        // Verbose entry with the activity as context. The END entry is written after updateUI is
        // only queued, so it can appear before the UI has changed.
        Logf.v(tag, "---START executeTask ", 1, activity);
        // This blocking call runs on the executor thread. The dialog queued above is shown while
        // it waits.
        ActivateSmsToCustomerResObj resObj = new ActivateSmsToCustomerRequest(data).execute(activity);
        updateUI(resObj);
        Logf.v(tag, "---END executeTask res: " + resObj, 1, activity);
    }

    @UiThread
    void showDialog() {
        // Any dialog left under this tag is cleared first, so repeated executions keep at most one
        // loader.
        dismissDialog(activity.getFragmentManager(), tag);
        dialog = new LoaderFragmentDialog();
        dialog.setMyArguments(new DialogData.Builder<>(3010).setDialogText(activity.getString(R.string.dialog_loader_connecting)).build());
        dialog.show(activity.getFragmentManager(), tag);
    }

    private void dismissMyDialog() {
        try {
            // Exceptions while dismissing are ignored, so a dialog whose host state is already
            // saved cannot stop the result from reaching informUI.
            if (dialog != null)
                dialog.dismissAllowingStateLoss();
        } catch (Exception ignore) {
        }
        dismissDialog(activity.getFragmentManager(), tag);
    }

    @UiThread
    public void updateUI(@NonNull ActivateSmsToCustomerResObj resObj) {
        // Dismissing comes before informing, so the UI acts on the result without the loader in
        // front.
        dismissMyDialog();
        informUI(activity, resObj);
    }
}
