/*
 * Asks the server to delete one of the customer's payment types while a loader dialog is shown,
 * then delivers the result on the UI thread. Either of two root activities can host the task.
 * getContext picks activity first, then context, and is used for the request, the logs and every
 * fragment-manager call. updateUI closes the loader, then calls informUI on the same activity
 * getContext would return. showDialog and updateUI both run on the UI thread and share the dialog
 * field. executeTask needs at least one root bound.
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
import hr.valvaza.yubercore.server.request.DeleteCustomerPaymentTypeRequest;
import hr.valvaza.yubercore.server.request.obj.DeleteCustomerPaymentTypeReqObj;
import hr.valvaza.yubercore.server.request.obj.DeleteCustomerPaymentTypeResObj;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class DeleteCustomerPaymentTypeTask implements ActivityTask<DeleteCustomerPaymentTypeReqObj, DeleteCustomerPaymentTypeResObj>, DialogInterface {
    /**
     * Preferred host; null unless the root is a BaseServerActivity.
     */
    @RootContext
    BaseServerActivity activity;
    /**
     * Fallback host, used only when activity is null.
     */
    @RootContext
    BaseMenusActivity context;

    private final String tag = DeleteCustomerPaymentTypeTask.class.getSimpleName();
    /**
     * The loader created by the latest showDialog. Only UI-thread methods touch it.
     */
    private LoaderFragmentDialog dialog;

    /**
     * Example: for a root that is only a BaseMenusActivity, activity is null and context is
     * returned. The result is null when neither is bound.
     */
    private BaseFragmentActivity getContext() {
        return activity != null ? activity : context;
    }

    @Override
    @Background
    public void executeTask(final DeleteCustomerPaymentTypeReqObj obj) {
        // The loader is posted to the main thread, so the request below does not wait for it to
        // appear.
        showDialog();
        Logf.v(tag, "---START executeTask ", 1, getContext());
        DeleteCustomerPaymentTypeResObj res = new DeleteCustomerPaymentTypeRequest(obj).execute(getContext());
        updateUI(res);
        // Logged after updateUI has been queued, so this line and the UI update can occur in
        // either order.
        Logf.v(tag, "---END executeTask res: " + res.toString(), 1, getContext());
    }

    @UiThread
    void showDialog() {
        // Clears any earlier loader under this tag before adding a new one.
        dismissDialog(getContext().getFragmentManager(), tag);
        dialog = new LoaderFragmentDialog();
        dialog.setMyArguments(new DialogData.Builder<>(3010)
                .setDialogText(getContext().getString(R.string.dialog_loader_connecting))
                .build());
        dialog.show(getContext().getFragmentManager(), tag);
    }

    /**
     * Dismissal allows state loss and ignores any exception. Closing by tag then removes a loader
     * the field does not hold.
     */
    private void dismissMyDialog() {
        try {
            if(dialog != null) {
                dialog.dismissAllowingStateLoss();
            }
        } catch (Exception ignore) {
        }
        dismissDialog(getContext().getFragmentManager(), tag);
    }

    @UiThread
    public void updateUI(@NonNull DeleteCustomerPaymentTypeResObj res) {
        dismissMyDialog();
        // Mirrors getContext's priority, so the result reaches the activity the request ran
        // against.
        if(activity != null) {
            informUI(activity, res);
        } else {
            informUI(context, res);
        }
    }
}
