/*
 * Shows a dialog that asks for a phone number, prefilled from the passed object, and hands a
 * checked number back to the host activity. onCreateDialog builds the views on the base class
 * dialog and keeps the input field, which onClick later reads. Each click first goes through the
 * MainActivity click throttle. The positive button then reports action 2 with the typed text, but
 * only if it is non-empty and passes AndroidUtils.isPhoneNumberValid. The negative button reports
 * action 3 with no data.
 */
package hr.valvaza.yuber.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import hr.valvaza.commonutilsmodule.android.AndroidUtils;
import hr.valvaza.fragmentappmodule.ui.dialogs.BaseFragmentDialog;
import hr.valvaza.fragmentappmodule.ui.dialogs.DialogListener;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.widgetsmodule.typefacedwidget.TypefacedTextView;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.ui.activity.MainActivity;

/**
 * TwoButtons dialog popup
 */
public class ResendTokenDialogFragment extends BaseFragmentDialog<String, Object, String> implements View.OnClickListener {

	/**
	 * Set in onCreateDialog and read in onClick, so a click can only be handled after the dialog
	 * has been built.
	 */
	private EditText input;
	
	/*
	 * META DATA
	 */
	
	/** @see hr.valvaza.fragmentappmodule.ui.dialogs.BaseFragmentDialog#getDialogTag */
	public String getDialogTag() {
		return ResendTokenDialogFragment.class.getSimpleName();
	}
	
	@Override
	protected int getContentView() {
		return R.layout.dialog_two_button_input;
	}
	
	@Override
	protected int getStyle() {
		return R.style.Theme_Dialog_Translucent;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		Log.v(getDialogTag(), "onCreateDialog");
		
		TypefacedTextView titleText = (TypefacedTextView) dialog.findViewById(R.id.titleText);
        titleText.setText(getString(R.string.enter_token_dialog_resend_title) + "\n" + getString(R.string.enter_token_dialog_resend_text));
		
		input = (EditText) dialog.findViewById(R.id.input);
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        input.setHint(R.string.enter_token_dialog_input_hint);
        // The passed object must be a CharSequence or null; any other type throws
        // ClassCastException on this cast.
        input.setText((CharSequence) getDialogData().getPassedObject()); // populate with existing value
        
		Button positiveBtn = (Button) dialog.findViewById(R.id.positiveBtn);
		positiveBtn.setText(R.string.enter_token_dialog_button_resend);
		positiveBtn.setOnClickListener(this);
		
		Button negativeBtn = (Button) dialog.findViewById(R.id.negativeBtn);
		negativeBtn.setText(R.string.enter_token_dialog_button_cancel);	
		negativeBtn.setOnClickListener(this);
		
		return dialog;
	}
	
	/*
	 * CLICK LISTENER
	 */
	
	@Override
	public void onClick(View v) {
		// A click the throttle rejects is only logged and dropped. An accepted one is marked with
		// setClicked before the switch, so the next click is checked against it.
		if (MainActivity.clickNotAllowed()){
			Logf.w(getDialogTag(), "click wait timeOut!", Toast.LENGTH_LONG, getActivity());
			return;
		}else
			MainActivity.setClicked();
		
		switch (v.getId()) {
		case R.id.positiveBtn:
			Log.v(getDialogTag(), "positiveBtn onClick");
			String phoneNr = input.getText().toString();
			// Empty input fails the first test, so for "" the validator is never called and the
			// short toast is shown instead of notifying the listener.
			if (!TextUtils.isEmpty(phoneNr) && AndroidUtils.isPhoneNumberValid(phoneNr))
				((DialogListener) getActivity()).dialogActionPerformed(this, getDialogData().getDialogId(), 2, phoneNr);
			else
				Toast.makeText(getActivity(), getString(R.string.register_warning_invalid_phone_format), Toast.LENGTH_SHORT).show();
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
