/*
 * Helpers that close dialog fragments, either looked up by tag in a FragmentManager or passed in
 * directly, using plain dismiss or dismissAllowingStateLoss. Failures are caught and logged under
 * the interface's simple name instead of being thrown.
 */
package hr.valvaza.fragmentappmodule.ui.interfaces;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.support.annotation.NonNull;
import android.util.Log;

public interface DialogInterface {
	@NonNull
	static String getTag() {
		return DialogInterface.class.getSimpleName();
	}

	/**
	 * When no fragment has the tag, this only logs. A fragment that is not a DialogFragment fails
	 * the cast, and a null fm throws on lookup; the catch logs both.
	 */
	default void dismissDialog(FragmentManager fm, String fragmentTag) {
		try {
			Fragment fragmentToDismiss = fm.findFragmentByTag(fragmentTag);
			if (fragmentToDismiss != null) {
				Log.w(getTag(), "dismissDialog fragment:" + fragmentToDismiss
						+ " tag:" + fragmentTag);
				((DialogFragment) fragmentToDismiss).dismiss();
			} else {
				Log.w(getTag(), "dismissDialog fragment is null for tag:"
						+ fragmentTag);
			}
		} catch (Exception e) {
			Log.e(getTag(), " dismissDialog Exception:" + e.getMessage(), e);
		}
	}

	/**
	 * Same lookup as dismissDialog, but dismissAllowingStateLoss still works after the host's
	 * state has been saved, where plain dismiss throws IllegalStateException.
	 */
	default void dismissDialogStateLoss(FragmentManager fm, String fragmentTag) {
		try {
			Fragment fragmentToDismiss = fm.findFragmentByTag(fragmentTag);
			if (fragmentToDismiss != null) {
				Log.w(getTag(), "dismissDialog fragment:" + fragmentToDismiss
						+ " tag:" + fragmentTag);
				((DialogFragment) fragmentToDismiss).dismissAllowingStateLoss();
			} else {
				Log.w(getTag(), "dismissDialog fragment is null for tag:"
						+ fragmentTag);
			}
		} catch (Exception e) {
			Log.e(getTag(), " dismissDialog Exception:" + e.getMessage(), e);
		}
	}

	/**
	 * A null argument does nothing; an exception from dismiss is logged by message only.
	 */
	default void dismissDialogFragment(DialogFragment dialogFragment) {
		if (dialogFragment != null)
			try {
				dialogFragment.dismiss();
			} catch (Exception e) {
				Log.e(getTag(), " dialogFragment dismiss " + e.getMessage());
			}
	}

	default void dismissDialogFragmentStateLoss(DialogFragment dialogFragment) {
		if (dialogFragment != null)
			try {
				dialogFragment.dismissAllowingStateLoss();
			} catch (Exception e) {
				Log.e(getTag(), " dialogFragment dismiss " + e.getMessage());
			}
	}

}
