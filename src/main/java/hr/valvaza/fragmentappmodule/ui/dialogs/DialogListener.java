/*
 * Callback that the activity hosting a BaseFragmentDialog must implement; it receives the dialog,
 * its DialogData id and one action constant.
 */
package hr.valvaza.fragmentappmodule.ui.dialogs;

import android.app.DialogFragment;
import android.support.annotation.NonNull;

public interface DialogListener {
    int ACTION_DISMISSED = 1;
    int BUTTON_POSITIVE_CLICKED = 2;
    int BUTTON_NEGATIVE_CLICKED = 3;
    int AUTOMATIC_DISMISS = 4;

    void dialogActionPerformed(@NonNull DialogFragment dialogFragment, int dialogId, int action, Object extraParameter);
}
