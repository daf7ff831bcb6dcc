/*
 * Shows a confirmation dialog with optional body text and two buttons whose labels come from the
 * dialog data, and relays the choice to the host activity. onCreateDialog fills the views. After
 * the MainActivity click throttle, onClick calls the activity's DialogListener with action 2 for
 * the positive button or 3 for the negative one. Both paths hand back the passed object unchanged,
 * so the caller receives its own data together with the answer.
 */
package hr.valvaza.yuber.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import hr.valvaza.commonutilsmodule.java.Utils;
import hr.valvaza.fragmentappmodule.ui.dialogs.BaseFragmentDialog;
import hr.valvaza.fragmentappmodule.ui.dialogs.DialogListener;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.widgetsmodule.typefacedwidget.TypefacedTextView;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.ui.activity.MainActivity;

/**
 * TwoButtons dialog popup
 */
public class TwoButtonFragmentDialog extends BaseFragmentDialog<Object, Object, Object> implements View.OnClickListener {
	
	/*
	 * META DATA
	 */
	
	/** @see hr.valvaza.fragmentappmodule.ui.dialogs.BaseFragmentDialog#getDialogTag */
	public String getDialogTag() {
		return TwoButtonFragmentDialog.class.getSimpleName();
	}
	
	@Override
	protected int getContentView() {
		return R.layout.dialog_two_button;
	}
	
	@Override
	protected int getStyle() {
		return R.style.Theme_Dialog_Translucent;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		Log.v(getDialogTag(), "onCreateDialog");
		
		TypefacedTextView contentText = (TypefacedTextView) dialog.findViewById(R.id.contentText);
		// GONE rather than INVISIBLE, so a text view with nothing to show takes no space in the
		// layout.
		if (Utils.checkString(getDialogData().getDialogText()))
			contentText.setText(getDialogData().getDialogText());
		else
			contentText.setVisibility(View.GONE);
		
		Button positiveBtn = (Button) dialog.findViewById(R.id.positiveBtn);
		positiveBtn.setText(getDialogData().getPositiveBtnText());
		positiveBtn.setOnClickListener(this);
		Button negativeBtn = (Button) dialog.findViewById(R.id.negativeBtn);
		negativeBtn.setText(getDialogData().getNegativeBtnText());	
		negativeBtn.setOnClickListener(this);
		
		return dialog;
	}
	
	/*
	 * CLICK LISTENER
	 */
	
	@Override
	public void onClick(View v) {
		// Same throttle as the other dialogs: a rejected click is logged and ignored, and an
		// accepted one is marked before the switch.
		if (MainActivity.clickNotAllowed()){
			Logf.w(getDialogTag(), "click wait timeOut!", Toast.LENGTH_LONG, getActivity());
			return;
		}else
			MainActivity.setClicked();
		
		switch (v.getId()) {
		case R.id.positiveBtn:
			Log.v(getDialogTag(), "positiveBtn onClick");
			((DialogListener) getActivity()).dialogActionPerformed(this, getDialogData().getDialogId(), 2, getDialogData().getPassedObject());
			break;
		case R.id.negativeBtn:
			Log.v(getDialogTag(), "negativeBtn onClick");
			((DialogListener) getActivity()).dialogActionPerformed(this, getDialogData().getDialogId(), 3, getDialogData().getPassedObject());
			break;
		default:
			Log.w(getDialogTag(), "UNHANDLED DIALOG onClick");
			break;
		}
	}
	
}
