/*
 * Shows one message and one button, with the text and button label both taken from the dialog
 * data. The message is hidden when empty. A tap on the button reports action code 2 with the
 * passed object to the hosting activity, which must implement DialogListener, and leaves dismissal
 * to that listener.
 */
package hr.valvaza.yuber.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import hr.valvaza.commonutilsmodule.java.Utils;
import hr.valvaza.fragmentappmodule.ui.dialogs.BaseFragmentDialog;
import hr.valvaza.fragmentappmodule.ui.dialogs.DialogListener;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.widgetsmodule.typefacedwidget.TypefacedTextView;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.ui.activity.MainActivity;

public class OneButtonFragmentDialog extends BaseFragmentDialog<Object, Object, Object> implements View.OnClickListener {

	@Override
	public String getDialogTag() {
		return OneButtonFragmentDialog.class.getSimpleName();
	}

	@Override
	protected int getContentView() {
		return R.layout.dialog_one_button;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		Log.v(getDialogTag(), "onCreateDialog");

		TypefacedTextView contentText = (TypefacedTextView) dialog.findViewById(R.id.contentText);
		if(Utils.checkString(getDialogData().getDialogText())) {
			// Plain setText is used, so HTML in the text shows as literal characters.
			contentText.setText(getDialogData().getDialogText());
		} else {
			contentText.setVisibility(View.GONE);
		}

		Button positiveButton = (Button) dialog.findViewById(R.id.positiveBtn);
		positiveButton.setText(getDialogData().getPositiveBtnText());
		// Only the positive button gets this listener, so the warning branch in onClick is reached
		// only if onClick is called for some other view.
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
			Log.v(getDialogTag(), "positiveBtn onClick");
			// The cast throws ClassCastException if the hosting activity does not implement
			// DialogListener.
			DialogListener listener = (DialogListener) getActivity();
			listener.dialogActionPerformed(this, getDialogData().getDialogId(), 2,
					getDialogData().getPassedObject());
		} else {
			Log.w(getDialogTag(), "UNHANDLED DIALOG onClick");
		}
	}
}
