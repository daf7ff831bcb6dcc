/*
 * Builds centered toasts whose whole content is a single TextView, either passed in or inflated
 * from a layout resource. Each constructor stores the view and keeps it as textView when it is a
 * TextView; makeText then sets gravity, duration and text and installs that view as the toast's
 * content.
 */
package hr.valvaza.widgetsmodule.widget;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class CustomToast extends Toast {

    private CustomToast instance;
    private TextView textView;
    private final View layout;


    protected CustomToast(Context context, View layout) {
        super(context);

        this.layout = layout;

        if ( this.layout instanceof TextView ) {
            textView = (TextView)this.layout;
        } else {
            Log.e(CustomToast.class.getSimpleName(),"layout not instance of TextView!");
        }
    }

    protected CustomToast(Context context, int _layout) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so layout params on the root element of the XML are not
        // applied; layout stays null if no inflater service is returned.
        layout = null != inflater ? inflater.inflate(_layout, null) : null;

        if ( layout instanceof TextView ) {
            textView = (TextView)layout;
        } else {
            Log.e(CustomToast.class.getSimpleName(),"layout not instance of TextView!");
        }
    }

    static public Toast makeText(Context context, View layoutView, CharSequence text, int duration) {
        CustomToast result = new CustomToast(context, layoutView);

        result.setGravity(Gravity.CENTER, 0, 0);
        result.setDuration(duration);
        // Precondition: the view must be a TextView; otherwise textView is null and this call
        // throws a NullPointerException.
        result.textView.setText(text);
        result.setView(layoutView);
        return result;
    }

    static public Toast makeText(Context context, int _layout, CharSequence text, int duration) {
        CustomToast result = new CustomToast(context, _layout);

        result.setGravity(Gravity.CENTER, 0, 0);
        result.setDuration(duration);
        result.textView.setText(text);
        // Installs the view the constructor inflated, so the resource is inflated once per toast.
        result.setView(result.layout);
        return result;
    }
}
