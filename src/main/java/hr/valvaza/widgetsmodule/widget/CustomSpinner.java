/*
 * Extends the support-library spinner with a second listener that setSelection(int) calls
 * directly, after the superclass has moved the selection. The constructors and
 * onDetachedFromWindow only forward to the superclass.
 */
package hr.valvaza.widgetsmodule.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.widget.AdapterView;

public class CustomSpinner extends AppCompatSpinner {

    /**
     * Package-private and null until set; while it is null, setSelection reports to no one.
     */
    AdapterView.OnItemSelectedListener listener;

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, int mode) {
        super(context, mode);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode, Resources.Theme popupTheme) {
        super(context, attrs, defStyleAttr, mode, popupTheme);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    // Notifies the listener even when the same position is selected again.
    @Override public void setSelection(int position) {
        super.setSelection(position);
        if ( listener != null ) {
            // The callback gets a null parent, a null view and id 0, so a listener must not
            // dereference those arguments.
            listener.onItemSelected(null, null, position, 0);
        }
    }

    public void setOnItemSelectedEvenIfUnchangedListener(AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
