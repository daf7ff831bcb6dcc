/*
 * Shows a permissions notice whose HTML text comes from a string resource, with the app name
 * filled in as its format argument. A single OK button reports action code 2 to the hosting
 * activity's DialogListener, passing back the String array handed in through the dialog data
 * unchanged. The dialog does not dismiss itself.
 */
package hr.valvaza.yuber.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import hr.valvaza.fragmentappmodule.ui.dialogs.BaseFragmentDialog;
import hr.valvaza.fragmentappmodule.ui.dialogs.DialogListener;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.widgetsmodule.typefacedwidget.TypefacedTextView;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.ui.activity.MainActivity;

public class PermissionsNoticeDialog extends BaseFragmentDialog<String[], Object, Object> implements View.OnClickListener {

	@Override
	public String getDialogTag() {
		return PermissionsNoticeDialog.class.getSimpleName();
	}

	@Override
	protected int getContentView() {
		return R.layout.dialog_permissions_notice;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		Log.v(getDialogTag(), "onCreateDialog");

		// set content
		TypefacedTextView titleText = (TypefacedTextView) dialog.findViewById(R.id.contentText);
		// The app name fills the format placeholder in splash_permissionNotice, and setHtmlText
		// renders any markup in the result; getActivity must be non-null here.
		titleText.setHtmlText(getActivity().getString(R.string.splash_permissionNotice,
				getActivity().getString(R.string.app_name)));

		// set Ok button click listener
		View positiveButton = dialog.findViewById(R.id.positiveBtn);
		// Only this button is wired, so any other view reaching onClick ends in the warning
		// branch.
		positiveButton.setOnClickListener(this);

		return dialog;
	}

	@Override
	protected int getStyle() {
		return R.style.Theme_Dialog_Translucent;
	}

	@Override
	public void onClick(View view) {
		if(MainActivity.clickNotAllowed()) {
			Logf.w(getDialogTag(), "click wait timeOut!", 1, getActivity());
			return;
		}
		MainActivity.setClicked();

		int id = view.getId();
		if(R.id.positiveBtn == id) {
			Logf.v(getDialogTag(), "positiveBtn onClick", 1, getActivity());
			DialogListener listener = (DialogListener) getActivity();
			// The String array from the dialog data is returned as is, and closing the dialog is
			// left to the listener.
			listener.dialogActionPerformed(this, getDialogData().getDialogId(), 2,
					getDialogData().getPassedObject());
		} else {
			Log.w(getDialogTag(), "UNHANDLED DIALOG onClick");
		}
	}
}
