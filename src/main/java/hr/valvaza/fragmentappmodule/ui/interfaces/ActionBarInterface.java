/*
 * Lets an implementer fill the given action bar view with its own items.
 */
package hr.valvaza.fragmentappmodule.ui.interfaces;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

public interface ActionBarInterface {
	void setActionBarItems(@NonNull ViewGroup actionBarView);
}
