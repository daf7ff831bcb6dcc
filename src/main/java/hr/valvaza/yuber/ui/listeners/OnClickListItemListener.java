/*
 * Callback receiving a list position, the clicked View and an object.
 */
package hr.valvaza.yuber.ui.listeners;

import android.view.View;

public interface OnClickListItemListener {

    void onClick(int position, View view, Object object);
}
