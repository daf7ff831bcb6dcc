/*
 * Sends a login request in the background while a loader dialog is shown, then closes the loader
 * and passes the server's response to the activity. executeTask posts showDialog to the main
 * thread and calls LoginRequest.login with the activity. It then calls updateUI, also run on the
 * main thread, which dismisses the loader and calls informUI. Only a BaseServerActivity root
 * context is used, so every step relies on the activity field being set. The dialog field carries
 * the loader from showDialog to dismissMyDialog.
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
import hr.valvaza.yubercore.server.request.LoginRequest;
import hr.valvaza.yubercore.server.request.obj.LoginReqObj;
import hr.valvaza.yubercore.server.response.obj.LoginResObj;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

/**
 * Task for sending login request and updating UI after response from server.
 */
@EBean
public class LoginTask implements ActivityTask<LoginReqObj, LoginResObj>, DialogInterface {
    /**
     * The only context this task uses; it stays null if the bound context is not a
     * BaseServerActivity.
     */
    @RootContext
    BaseServerActivity activity;

    /**
     * Loader created by the latest showDialog; closed in dismissMyDialog.
     */
    private LoaderFragmentDialog dialog;

    private final String tag = LoginTask.class.getSimpleName();

    @Background
    @Override
    public void executeTask(LoginReqObj data) {
        // Posted before the request starts, so the loader is queued ahead of the response.
        showDialog();
        Logf.v(tag, "---START executeTask ", 1, activity);
        LoginResObj res = new LoginRequest(data).login(activity);
        updateUI(res);
        Logf.v(tag, "---END executeTask res:" + res.toString(), 1, activity);
    }

    @UiThread
    void showDialog() {
        // Uses the same fragment manager and tag that show uses below, before the new loader is
        // made.
        dismissDialog(activity.getFragmentManager(), tag);
        dialog = new LoaderFragmentDialog();
        // The builder receives this number as it is, and the text comes from the connecting string
        // resource.
        dialog.setMyArguments(new DialogData.Builder<>(3009)
                .setDialogText(activity.getString(R.string.dialog_loader_connecting))
                .build());
        dialog.show(activity.getFragmentManager(), tag);
    }

    /**
     * dismissAllowingStateLoss lets the loader close even after the activity has saved its state.
     * Any exception it throws is ignored, so the tag-based dismissal still runs.
     */
    private void dismissMyDialog() {
        try {
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            // NOP
        }
        dismissDialog(activity.getFragmentManager(), tag);
    }

    @UiThread
    public void updateUI(@NonNull LoginResObj res) {
        // The loader is closed before the response reaches the activity.
        dismissMyDialog();
        informUI(activity, res);
    }
}
