/*
 * Sends an update of customer data to the server while showing a loading dialog, hosted by either
 * a BaseServerActivity or a BaseMenusActivity. getContext picks the host from the two root-context
 * fields for logging, the request, strings and the fragment manager. executeTask runs in the
 * background: it requests the loader, executes the blocking UpdateCustomerRequest, then passes the
 * UpdateCustomerResObj to updateUI. updateUI closes the loader on the UI thread and forwards the
 * result through informUI to the chosen host.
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
import hr.valvaza.yubercore.server.request.UpdateCustomerRequest;
import hr.valvaza.yubercore.server.request.obj.UpdateCustomerReqObj;
import hr.valvaza.yubercore.server.request.obj.UpdateCustomerResObj;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class UpdateCustomerTask implements ActivityTask<UpdateCustomerReqObj, UpdateCustomerResObj>, DialogInterface {
	private final String tag = UpdateCustomerTask.class.getSimpleName();

	@RootContext
	BaseServerActivity activity;
	@RootContext
	BaseMenusActivity context;

    /**
     * Returns activity if bound, else context. A host that is only a BaseMenusActivity gives
     * context. A host of both kinds gives activity. A host of neither kind gives null.
     */
    private BaseFragmentActivity getContext() {
        return activity != null ? activity : context;
    }

	private LoaderFragmentDialog dialog;

	@Background
	@Override
	public void executeTask(UpdateCustomerReqObj reqObj) {
		showDialog();
		Logf.v(tag, "---START executeTask ", 1, getContext());
		UpdateCustomerResObj res = new UpdateCustomerRequest(reqObj).execute(getContext());
		updateUI(res);
		Logf.v(tag, "---END executeTask res:" + res.toString(), 1, getContext());
	}
	
	@UiThread
	void showDialog(){
		// Clears any loader left under the shared class-name tag, so the new dialog does not sit
		// on top of an old one.
		dismissDialog(getContext().getFragmentManager(), tag);
		dialog = new LoaderFragmentDialog();
		dialog.setMyArguments(new DialogData.Builder<>(3009)
				.setDialogText(getContext().getString(R.string.dialog_loader_connecting)).build());
		dialog.show(getContext().getFragmentManager(), tag);
	}

	/**
	 * Dismisses the held instance with exceptions ignored, then dismisses by tag as a second pass.
	 */
	private void dismissMyDialog(){
		try {
			if (dialog != null) {
				dialog.dismissAllowingStateLoss();
			}
		} catch (Exception e) {}
		dismissDialog(getContext().getFragmentManager(), tag);
	}

	@UiThread
	public void updateUI(@NonNull UpdateCustomerResObj res) {
		dismissMyDialog();
        // Uses the same choice as getContext: the server activity gets the result when set, the
        // menus activity otherwise.
        if (activity != null) {
            informUI(activity, res);
        } else {
            informUI(context, res);
        }
	}
}
