/*
 * Task that receives IN data in executeTask; informUI, marked for the UI thread, hands an OUT
 * result to the listener's resultReturned.
 */
package hr.valvaza.fragmentappmodule.ui.interfaces;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import java.io.Serializable;

public interface ActivityTask<IN extends Serializable, OUT extends Serializable> {
    void executeTask(IN data);

    @UiThread
    default void informUI(@NonNull ActivityRequestListener<Serializable> requestListener, @NonNull OUT result) {
        requestListener.resultReturned(result);
    }
}
