/*
 * Sends a forgotten-password request to the server on a background thread while a loader dialog is
 * visible, then reports the result on the UI thread. executeTask queues showDialog, runs the
 * blocking request with the bound activity, and passes the result to updateUI. updateUI removes
 * the loader and calls informUI. The single activity field is used by every step, and the dialog
 * field links showDialog to the later dismissal. Both fields are touched only on the UI thread,
 * except that the request also reads activity.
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
import hr.valvaza.yubercore.server.request.ForgetPassRequest;
import hr.valvaza.yubercore.server.request.obj.ForgetPassReqObj;
import hr.valvaza.yubercore.server.request.obj.ForgetPassResObj;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class ForgetPassTask implements ActivityTask<ForgetPassReqObj, ForgetPassResObj>, DialogInterface {
    /**
     * Used by the request, the dialogs and informUI, so it must be non-null before executeTask
     * runs.
     */
    @RootContext
    BaseServerActivity activity;

    private final String tag = ForgetPassTask.class.getSimpleName();
    /**
     * The latest loader, kept so that updateUI can dismiss that exact instance.
     */
    private LoaderFragmentDialog dialog;

    @Override
    @Background
    public void executeTask(final ForgetPassReqObj obj) {
        // Posted to the main thread, so the loader can appear after the request has started.
        showDialog();
        Logf.v(tag, "---START executeTask ", 1, activity);
        // Runs the request synchronously on the background thread.
        ForgetPassResObj res = new ForgetPassRequest(obj).execute(activity);
        updateUI(res);
        // updateUI is only queued by now, so this log can precede the UI update.
        Logf.v(tag, "---END executeTask res: " + res, 1, activity);
    }

    @UiThread
    void showDialog() {
        // Removes any loader already under this tag so that only one shows.
        dismissDialog(activity.getFragmentManager(), tag);
        dialog = new LoaderFragmentDialog();
        dialog.setMyArguments(new DialogData.Builder<>(3010)
                .setDialogText(activity.getString(R.string.dialog_loader_connecting))
                .build());
        dialog.show(activity.getFragmentManager(), tag);
    }

    /**
     * Dismissing while allowing state loss keeps closing possible after onSaveInstanceState.
     * Exceptions are ignored, and the tag-based dismissal then catches any remaining loader.
     */
    private void dismissMyDialog() {
        try {
            if(dialog != null) {
                dialog.dismissAllowingStateLoss();
            }
        } catch (Exception ignore) {
        }
        dismissDialog(activity.getFragmentManager(), tag);
    }

    @UiThread
    public void updateUI(@NonNull ForgetPassResObj res) {
        // The dialog is closed first, then the result goes to the activity.
        dismissMyDialog();
        informUI(activity, res);
    }
}
