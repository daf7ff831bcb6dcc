/*
 * Registers a customer payment type with the server off the UI thread, shows a loader dialog
 * during the request and passes the response to informUI afterwards. executeTask orders the steps
 * as showDialog, request, updateUI. RegisterCustomerPaymentTypeTask_ posts the two UI steps to the
 * UI thread, and updateUI removes the dialog before reporting.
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
import hr.valvaza.yubercore.server.request.RegisterCustomerPaymentTypeRequest;
import hr.valvaza.yubercore.server.request.obj.RegisterCustomerPaymentTypeReqObj;
import hr.valvaza.yubercore.server.response.obj.RegisterCustomerPaymentTypeResObj;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class RegisterCustomerPaymentTypeTask implements ActivityTask<RegisterCustomerPaymentTypeReqObj, RegisterCustomerPaymentTypeResObj>, DialogInterface {

    private final String tag = RegisterCustomerPaymentTypeTask.class.getSimpleName();
    @RootContext
    BaseServerActivity activity;
    /**
     * Set when the root context is a BaseMenusActivity; getContext falls back to it when activity
     * is null.
     */
    @RootContext
    BaseMenusActivity context;
    private LoaderFragmentDialog dialog;

    private BaseFragmentActivity getContext() {
        if (activity != null) {
            return activity;
        }
        return context;
    }


    @Override
    @Background
    public void executeTask(final RegisterCustomerPaymentTypeReqObj data) {
        showDialog();
        Logf.v(tag, "---START executeTask ", 1, getContext());
        // getContext gives the BaseServerActivity when present, otherwise the BaseMenusActivity;
        // the same object is used for logging, for the request and for the dialog's fragment
        // manager.
        RegisterCustomerPaymentTypeResObj res = new RegisterCustomerPaymentTypeRequest(data).execute(getContext());
        updateUI(res);
        Logf.v(tag, "---END executeTask res: " + res.toString(), 1, getContext());
    }

    @UiThread
    void showDialog() {
        // Clearing any dialog already shown under this task's tag before adding the new one leaves
        // a single loader for this tag.
        dismissDialog(getContext().getFragmentManager(), tag);
        dialog = new LoaderFragmentDialog();
        dialog.setMyArguments(new DialogData.Builder<>(3010)
                .setDialogText(getContext().getString(R.string.dialog_loader_connecting)).build());
        dialog.show(getContext().getFragmentManager(), tag);
    }


    /**
     * Dismisses both the held reference and whatever dialog the fragment manager holds under the
     * tag. dismissAllowingStateLoss works after the activity state is saved, and any exception
     * from it is swallowed so the dismiss by tag still runs.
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
    public void updateUI(@NonNull RegisterCustomerPaymentTypeResObj res) {
        dismissMyDialog();
        // The BaseServerActivity root wins over the BaseMenusActivity one, matching getContext.
        if (activity != null) {
            informUI(activity, res);
        } else {
            informUI(context, res);
        }
    }

}
