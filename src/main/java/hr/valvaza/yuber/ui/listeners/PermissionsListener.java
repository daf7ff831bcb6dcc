/*
 * Callback that forwards permission request results, with matching permission and grant-result
 * arrays, to a fragment.
 */
package hr.valvaza.yuber.ui.listeners;

import android.support.annotation.NonNull;

@SuppressWarnings("unused")
public interface PermissionsListener {

    void onRequestPermissionsResultToFragment(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

}
