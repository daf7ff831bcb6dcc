/*
 * Supplies the string resource used as the fragment's tab label.
 */
package hr.valvaza.fragmentappmodule.ui.interfaces;

import android.support.annotation.StringRes;

public interface TabFragment {
	@StringRes
	int getFragmentTabText();
}
