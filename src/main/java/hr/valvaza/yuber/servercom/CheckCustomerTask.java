/*
 * Sends a customer-check request to the server off the main thread while a loader dialog is on
 * screen, then passes the result to the bound activity on the UI thread. executeTask first calls
 * showDialog, then runs the blocking request with the root activity, then hands the result to
 * updateUI, which closes the loader before calling informUI. The activity and dialog fields are
 * shared by the background step and the UI-thread steps, so activity must be bound before
 * executeTask runs.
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
import hr.valvaza.yubercore.server.request.CheckCustomerRequest;
import hr.valvaza.yubercore.server.request.obj.CheckCustomerReqObj;
import hr.valvaza.yubercore.server.request.obj.CheckCustomerResObj;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class CheckCustomerTask implements ActivityTask<CheckCustomerReqObj, CheckCustomerResObj>, DialogInterface {
    /**
     * Every step reads this field: the request, both dialog calls and informUI. It must therefore
     * be non-null by the time executeTask is called.
     */
    @RootContext
    BaseServerActivity activity;

    private final String tag = CheckCustomerTask.class.getSimpleName();
    /**
     * Holds the most recent loader. It is written by showDialog and read by dismissMyDialog, and
     * both run on the UI thread.
     */
    private LoaderFragmentDialog dialog;

    @Override
    @Background
    public void executeTask(final CheckCustomerReqObj obj) {
        // showDialog is posted to the main thread rather than run here. The request below can
        // therefore start before the loader is actually on screen.
        showDialog();
        Logf.v(tag, "---START executeTask " , 1, activity);
        // This request blocks the background thread. Its result is passed unchanged to updateUI.
        CheckCustomerResObj res = new CheckCustomerRequest(obj).execute(activity);
        updateUI(res);
        // updateUI has only been queued at this point, so this log line can print before the UI
        // receives the result.
        Logf.v(tag, "---END executeTask res: " + res, 1, activity);
    }

    @UiThread
    void showDialog() {
        // Closes any dialog already registered under this task's tag, so repeated runs do not
        // stack loaders.
        dismissDialog(activity.getFragmentManager(), tag);
        dialog = new LoaderFragmentDialog();
        dialog.setMyArguments(new DialogData.Builder<>(3010)
                .setDialogText(activity.getString(R.string.dialog_loader_connecting))
                .build());
        dialog.show(activity.getFragmentManager(), tag);
    }

    /**
     * Dismisses while allowing state loss, so closing works even after the activity has saved its
     * state. Any exception from that call is swallowed. The dismissal by tag that follows also
     * clears a loader that the field does not hold.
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
    public void updateUI(@NonNull CheckCustomerResObj res) {
        // The loader is closed before the result is delivered, so whatever informUI triggers is
        // not covered by the spinner.
        dismissMyDialog();
        informUI(activity, res);
    }
}
