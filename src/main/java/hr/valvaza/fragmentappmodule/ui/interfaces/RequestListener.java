package hr.valvaza.fragmentappmodule.ui.interfaces;

import java.io.Serializable;

/**
 * T is bounded to Serializable, matching the ActivityTask input and output bounds.
 */
public interface RequestListener<T extends Serializable> {
	/**
	 * returns "result" to be handled by UI
	 */
	void resultReturned(T result);
}
