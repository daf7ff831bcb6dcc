package hr.valvaza.fragmentappmodule.ui.interfaces;

/**
 * Lets a component claim a back press, as the return value states.
 */
public interface BackPressedListener {
	/**
	 * 
	 * @return  <br>TRUE if we consumed onBackPressed event<br>FALSE if we did not consume onBackPressed event
	 */
	boolean handleOnBackPressed();
}
