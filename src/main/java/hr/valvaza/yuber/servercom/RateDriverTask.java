/*
 * Sends a driver rating to the server off the UI thread while a loader dialog is shown, then
 * dismisses the dialog and passes the response to informUI. executeTask calls showDialog before
 * the request and updateUI after it. In RateDriverTask_ both calls are posted to the UI thread, so
 * the dialog is queued to appear before the result removes it.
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
import hr.valvaza.yubercore.server.request.RateDriverRequest;
import hr.valvaza.yubercore.server.request.obj.RateDriverReqObj;
import hr.valvaza.yubercore.server.request.obj.RateDriverResObj;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class RateDriverTask implements ActivityTask<RateDriverReqObj, RateDriverResObj>, DialogInterface {

    private final String tag = RateDriverTask.class.getSimpleName();
    @RootContext
    BaseServerActivity activity;
    @RootContext
    BaseMenusActivity context;

    /**
     * Last loader shown by this task; dismissMyDialog uses it along with the lookup by tag.
     */
    private LoaderFragmentDialog dialog;

    private BaseFragmentActivity getContext() {
        if (activity != null) {
            return activity;
        }
        return context;
    }


    @Override
    @Background
    public void executeTask(final RateDriverReqObj data) {
        showDialog();
        Logf.v(tag, "---START executeTask ", 1, getContext());
        RateDriverResObj res = new RateDriverRequest(data).execute(getContext());
        updateUI(res);
        Logf.v(tag, "---END executeTask res:" + res.toString(), 1, getContext());
    }

    @UiThread
    void showDialog() {
        // Dismissing any dialog under this tag first keeps a single loader for this task's tag on
        // screen.
        dismissDialog(getContext().getFragmentManager(), tag);
        dialog = new LoaderFragmentDialog();
        dialog.setMyArguments(new DialogData.Builder<>(3009)
                .setDialogText(getContext().getString(R.string.dialog_loader_connecting)).build());
        dialog.show(getContext().getFragmentManager(), tag);
    }

    /**
     * dismissAllowingStateLoss avoids the exception Android raises once the activity state is
     * saved; any other failure is ignored and the dismiss by tag still runs.
     */
    private void dismissMyDialog() {
        try {
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
            }
        } catch (Exception ignore) {
        }
        dismissDialog(getContext().getFragmentManager(), tag);
    }

    @UiThread
    public void updateUI(@NonNull RateDriverResObj res) {
        // The dialog is dismissed before the result is reported, on the UI thread.
        dismissMyDialog();
        if (activity != null) {
            informUI(activity, res);
        } else {
            informUI(context, res);
        }
    }

}
