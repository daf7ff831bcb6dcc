package hr.valvaza.fragmentappmodule.ui.interfaces;

import android.os.Bundle;

/**
 * Implemented by screens whose content can be reloaded on request.
 */
public interface RefreshableContent {
	String REFRESH_FRAGMENT = "REFRESH_FRAGMENT";

	/**
	 * Refreshes the content, optionally using arguments passed in the bundle.
	 */
	void refreshContent(Bundle bundle);
}
