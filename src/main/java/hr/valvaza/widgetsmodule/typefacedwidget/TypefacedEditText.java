/*
 * EditText whose constructors that receive XML attributes first let the superclass build the view,
 * then pass the view, the attributes, the styleable array and the myFont index to
 * CustomFontsUtil.setCustomFont.
 */
package hr.valvaza.widgetsmodule.typefacedwidget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import hr.valvaza.widgetsmodule.R;
import hr.valvaza.widgetsmodule.widgetutils.CustomFontsUtil;

/**
 * EditText that uses the font named by its myFont attribute (a file under assets/fonts/).
 */
public class TypefacedEditText extends AppCompatEditText {

    /**
     * Built from code there is no attribute set, so no custom font is applied and the default
     * typeface stays.
     */
    public TypefacedEditText(Context context) {
        super(context);
    }

    public TypefacedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontsUtil.setCustomFont(this, context, attrs, R.styleable.hr_valvaza_widget_TypefacedEditText, R.styleable.hr_valvaza_widget_TypefacedEditText_myFont);
    }

    public TypefacedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CustomFontsUtil.setCustomFont(this, context, attrs, R.styleable.hr_valvaza_widget_TypefacedEditText, R.styleable.hr_valvaza_widget_TypefacedEditText_myFont);
    }
}
