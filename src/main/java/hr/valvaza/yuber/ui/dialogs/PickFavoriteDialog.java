/*
 * Asks what to do with a saved favorite, whose alias is shown in the title, using the three-button
 * layout. Pickup, drop-off and cancel report action codes 1, 2 and 3 to the hosting activity's
 * DialogListener, each passing back the same FavoritesDbObj from the dialog data. The dialog never
 * dismisses itself, and every tap first passes the shared MainActivity click gate.
 */
package hr.valvaza.yuber.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import hr.valvaza.fragmentappmodule.ui.dialogs.BaseFragmentDialog;
import hr.valvaza.fragmentappmodule.ui.dialogs.DialogListener;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.widgetsmodule.typefacedwidget.TypefacedTextView;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.ui.activity.MainActivity;
import hr.valvaza.yubercore.db.model.FavoritesDbObj;

public class PickFavoriteDialog extends BaseFragmentDialog<FavoritesDbObj, Object, Object> implements View.OnClickListener {

	@Override
	public String getDialogTag() {
		return PickFavoriteDialog.class.getSimpleName();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		Log.v(getDialogTag(), "onCreateDialog");

		TypefacedTextView contentText = (TypefacedTextView) dialog.findViewById(R.id.contentText);
		// The passed favorite must be non-null, since its alias is read directly and substituted
		// into the title format string.
		contentText.setText(getString(R.string.favorites_dialog_select_title, getDialogData().getPassedObject().getAlias()));

		Button btnPickup = (Button) dialog.findViewById(R.id.dialog_btn_pickup);
		btnPickup.setText(getString(R.string.favorites_dialog_select_pickup));
		btnPickup.setOnClickListener(this);

		Button btnDropOff = (Button) dialog.findViewById(R.id.dialog_btn_dropoff);
		btnDropOff.setText(getString(R.string.favorites_dialog_select_dropOff));
		btnDropOff.setOnClickListener(this);

		Button btnNegative = (Button) dialog.findViewById(R.id.negativeBtn);
		// The cancel button's label is taken from the logout dialog's negative button string.
		btnNegative.setText(getString(R.string.dialog_logout_btn_negative));
		btnNegative.setOnClickListener(this);

		return dialog;
	}

	@Override
	protected int getContentView() {
		return R.layout.dialog_three_button;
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

		// Pickup is checked before the switch and reports code 1.
		if(R.id.dialog_btn_pickup == view.getId()) {
			Log.v(getDialogTag(), "dialog_btn_pickup onClick");
			DialogListener listener = (DialogListener) getActivity();
			listener.dialogActionPerformed(this, getDialogData().getDialogId(), 1,
					getDialogData().getPassedObject());
		}
		switch(view.getId()) {
			case R.id.dialog_btn_dropoff:
				Log.v(getDialogTag(), "dialog_btn_dropoff onClick");
				DialogListener listener = (DialogListener) getActivity();
				// Drop-off reports code 2 and cancel code 3, both with the same favorite object
				// that pickup sends.
				listener.dialogActionPerformed(this, getDialogData().getDialogId(), 2,
						getDialogData().getPassedObject());
				break;
			case R.id.negativeBtn:
				Log.v(getDialogTag(), "negativeBtn onClick");
				// Switch cases share one scope, so the listener declared in the drop-off case is
				// visible here but unassigned, hence the fresh assignment.
				listener = (DialogListener) getActivity();
				listener.dialogActionPerformed(this, getDialogData().getDialogId(), 3,
						getDialogData().getPassedObject());
				break;
			default:
				Log.w(getDialogTag(), "UNHANDLED DIALOG onClick");
		}
	}
}
