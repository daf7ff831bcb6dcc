/*
 * Shows a loading dialog with no buttons and no click handling: optional HTML text from the dialog
 * data and an image that keeps spinning for as long as the dialog is shown.
 */
package hr.valvaza.yuber.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import hr.valvaza.commonutilsmodule.java.Utils;
import hr.valvaza.fragmentappmodule.ui.dialogs.BaseFragmentDialog;
import hr.valvaza.widgetsmodule.typefacedwidget.TypefacedTextView;
import hr.valvaza.yuber.R;

public class LoaderFragmentDialog extends BaseFragmentDialog<Object, Object, Object> {

	@Override
	public String getDialogTag() {
		return LoaderFragmentDialog.class.getSimpleName();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		Log.v(getDialogTag(), "onCreateDialog");
		TypefacedTextView dialogText = dialog.findViewById(R.id.dialogText);
		// When Utils.checkString rejects the text, the view is set to GONE, so it takes no space
		// and the spinner stands alone.
		if(Utils.checkString(getDialogData().getDialogText())) {
			dialogText.setHtmlText(getDialogData().getDialogText());
		} else {
			dialogText.setVisibility(View.GONE);
		}

		ImageView dialogImage = dialog.findViewById(R.id.dialogImage);
		// Both pivots are 0.5 relative to the image itself, so it spins about its own center; it
		// makes one full turn every 2000 ms.
		RotateAnimation anim = new RotateAnimation(0.0f, 360.0f , Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(2000);

		// A linear interpolator keeps the speed constant, so there is no slowdown where one turn
		// ends and the next begins.
		anim.setInterpolator(new LinearInterpolator());

		// Set the animation to repeat
		anim.setRepeatCount(Animation.INFINITE);
		dialogImage.startAnimation(anim);

		return dialog;
	}

	@Override
	protected int getContentView() {
		return R.layout.dialog_loading;
	}

	@Override
	protected int getStyle() {
		return R.style.Theme_Dialog_Translucent;
	}
}
