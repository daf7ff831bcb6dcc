/*
 * Listener that takes results as Serializable through resultReturned and as the typed T through
 * handleResultReturned.
 */
package hr.valvaza.fragmentappmodule.ui.interfaces;

import java.io.Serializable;

public interface ActivityRequestListener<T extends Serializable> extends RequestListener<Serializable> {
    @SuppressWarnings("WeakerAccess")
    String RESULT_RETURNED = "RESULT_RETURNED";

    void handleResultReturned(T result);
}
