/*
 * Runs the device-activation request for a BaseServerActivity. executeTask shows a loader dialog,
 * then calls ActivateDeviceRequest.activateDevice with the activity. updateUI then removes the
 * dialog and passes the response to informUI. showDialog and dismissMyDialog share the dialog
 * field and the tag, so a show has to come before its matching dismiss.
 */
package hr.valvaza.yuber.servercom;

import android.support.annotation.NonNull;

import hr.valvaza.fragmentappmodule.ui.dialogs.DialogData;
import hr.valvaza.fragmentappmodule.ui.interfaces.ActivityTask;
import hr.valvaza.fragmentappmodule.ui.interfaces.DialogInterface;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yuber.ui.dialogs.LoaderFragmentDialog;
import hr.valvaza.yubercore.server.request.ActivateDeviceRequest;
import hr.valvaza.yubercore.server.request.obj.ActivateDevReqObj;
import hr.valvaza.yubercore.server.response.obj.ActivateDevResObj;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class ActivateDeviceTask implements ActivityTask<ActivateDevReqObj, ActivateDevResObj>, DialogInterface {
    /**
     * The loader dialog is added to the fragment manager under this tag. Showing and dismissing
     * both look it up by this value.
     */
    private final String tag = ActivateDeviceTask.class.getSimpleName();
    @RootContext BaseServerActivity activity;
    private LoaderFragmentDialog dialog;

    @Background
    public void executeTask(ActivateDevReqObj data) {
        // This is queued for the UI thread before the blocking request starts, so the loader is
        // visible while the call runs.
        showDialog();
        ActivateDevResObj resObj = new ActivateDeviceRequest(data).activateDevice(activity);

        updateUI(resObj);
    }

    @UiThread
    void showDialog() {
        // Any dialog already held under this tag is cleared before a new one is created, so
        // running the task again does not stack loaders.
        dismissDialog(activity.getFragmentManager(), tag);
        dialog = new LoaderFragmentDialog();
        dialog.setMyArguments(new DialogData.Builder<>(3008).setDialogText(activity.getString(R.string.dialog_loader_connecting)).build());
        dialog.show(activity.getFragmentManager(), tag);
    }

    private void dismissMyDialog() {
        // The tracked instance is dismissed allowing state loss, and any exception is swallowed. A
        // failed dismiss therefore cannot stop the result from reaching informUI. The tag-based
        // call below runs either way.
        try {
            if (dialog != null)
                dialog.dismissAllowingStateLoss();
        } catch (Exception ignore) {
        }
        dismissDialog(activity.getFragmentManager(), tag);
    }

    @UiThread
    public void updateUI(@NonNull ActivateDevResObj resObj) {
        dismissMyDialog();
        // The dialog is dismissed first, so the UI reacting to the response no longer has the
        // loader over it.
        informUI(activity, resObj);
    }
}
