/*
 * Sends a token to the server for the hosting activity while a loading dialog is on screen.
 * executeTask runs off the UI thread. It first asks for the loader on the UI thread, then runs the
 * blocking SendTokenRequest with the activity as context. It then hands the response to updateUI,
 * which closes the loader on the UI thread and passes the result to the activity through informUI.
 * The dialog field is written by showDialog and read by dismissMyDialog, so both always run on the
 * UI thread.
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
import hr.valvaza.yubercore.server.request.SendTokenRequest;
import hr.valvaza.yubercore.server.request.obj.SendTokenReqObj;
import hr.valvaza.yubercore.server.response.obj.SendTokenResObj;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class SendTokenTask implements ActivityTask<SendTokenReqObj, SendTokenResObj>, DialogInterface {
	/**
	 * Also serves as the fragment tag of the loader, so show and both dismiss calls address the
	 * same fragment.
	 */
	private final String tag = SendTokenTask.class.getSimpleName();

	@RootContext
	BaseServerActivity activity;

	private LoaderFragmentDialog dialog;

	@Background
	@Override
	public void executeTask(SendTokenReqObj reqObj) {
		showDialog();
		Logf.v(tag, "---START executeTask ", 1, activity);
		SendTokenResObj res = new SendTokenRequest(reqObj).execute(activity);
		updateUI(res);
		Logf.v(tag, "---END executeTask res:" + res.toString(), 1, activity);
	}
	
	@UiThread
	void showDialog(){
		// Clears any loader still registered under this tag before a new one is created, so
		// repeated calls do not stack dialogs.
		dismissDialog(activity.getFragmentManager(), tag);
		dialog = new LoaderFragmentDialog();
		dialog.setMyArguments(new DialogData.Builder<>(3009)
				.setDialogText(activity.getString(R.string.dialog_loader_connecting)).build());
		dialog.show(activity.getFragmentManager(), tag);
	}

	private void dismissMyDialog(){
		try {
			if (dialog != null) {
				// Any exception from this dismissal is ignored so the tag-based dismissal below
				// still runs.
				dialog.dismissAllowingStateLoss();
			}
		} catch (Exception e) {}
		dismissDialog(activity.getFragmentManager(), tag);
	}

	@UiThread
	public void updateUI(@NonNull SendTokenResObj res) {
		dismissMyDialog();
		informUI(activity, res);
	}
}
