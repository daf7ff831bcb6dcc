/*
 * Shows a read-only phone number built from a VerifyPhoneNumberObj and asks the user to confirm
 * it. onCreateDialog reads the passed object and fills the disabled input. After the MainActivity
 * click throttle, onClick gives the host activity's DialogListener action 2 for the positive
 * button or 3 for the negative one, both with null data.
 */
package hr.valvaza.yuber.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import hr.valvaza.fragmentappmodule.ui.dialogs.BaseFragmentDialog;
import hr.valvaza.fragmentappmodule.ui.dialogs.DialogListener;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.ui.activity.MainActivity;

public class VerifyPhoneNumberFragmentDialog extends BaseFragmentDialog<VerifyPhoneNumberObj, Object, Object> implements View.OnClickListener {

	/*
	 * META DATA
	 */
	
	/** @see hr.valvaza.fragmentappmodule.ui.dialogs.BaseFragmentDialog#getDialogTag */
	public String getDialogTag() {
		return VerifyPhoneNumberFragmentDialog.class.getSimpleName();
	}
	
	@Override
	protected int getContentView() {
		return R.layout.dialog_verify_phone_num;
	}
	
	@Override
	protected int getStyle() {
		return R.style.Theme_Dialog_Translucent;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The passed object must be a non-null VerifyPhoneNumberObj: any other type fails the
		// cast, and null fails at toString on the next line.
		VerifyPhoneNumberObj passedObj = (VerifyPhoneNumberObj) getDialogData().getPassedObject();
		Log.v(getDialogTag(), "onCreateDialog passed: " + passedObj.toString());
		
		EditText phoneNum = (EditText) dialog.findViewById(R.id.input);
		phoneNum.setEnabled(false);
		// Plain concatenation with no separator: if getCcc() is "1" and getPhoneNumber() is "555",
		// the field shows "1555", and a null part appears as the text "null".
		phoneNum.setText(passedObj.getCcc() + passedObj.getPhoneNumber());

		// Button labels are not set here, so they come from the layout.
		dialog.findViewById(R.id.positiveBtn).setOnClickListener(this);
		dialog.findViewById(R.id.negativeBtn).setOnClickListener(this);
		
		return dialog;
	}
	
	/*
	 * CLICK LISTENER
	 */
	
	@Override
	public void onClick(View v) {
		if (MainActivity.clickNotAllowed()){
			Logf.w(getDialogTag(), "click wait timeOut!", Toast.LENGTH_LONG, getActivity());
			return;
		}else
			MainActivity.setClicked();
		
		switch (v.getId()) {
		case R.id.positiveBtn:
			Log.v(getDialogTag(), "positiveBtn onClick");
			((DialogListener) getActivity()).dialogActionPerformed(this, getDialogData().getDialogId(), 2, null);
			break;
		case R.id.negativeBtn:
			Log.v(getDialogTag(), "negativeBtn onClick");
			((DialogListener) getActivity()).dialogActionPerformed(this, getDialogData().getDialogId(), 3, null);
			break;
		default:
			Log.w(getDialogTag(), "UNHANDLED DIALOG onClick");
			break;
		}
	}
	
}
