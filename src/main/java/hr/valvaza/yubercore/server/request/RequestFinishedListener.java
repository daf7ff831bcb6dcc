/*
 * Callback for finished requests: success gets a non-null result, error one that may be null.
 */
package hr.valvaza.yubercore.server.request;

import android.support.annotation.NonNull;

public interface RequestFinishedListener {

    public void success(@NonNull Object responseObj);
    public void error(Object responseObj);
}
