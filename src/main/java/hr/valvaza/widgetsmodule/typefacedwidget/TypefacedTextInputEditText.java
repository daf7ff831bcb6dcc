/*
 * TextInputEditText that, in the two constructors receiving XML attributes, calls
 * CustomFontsUtil.setCustomFont after the superclass constructor with this widget's own styleable
 * array and myFont index.
 */
package hr.valvaza.widgetsmodule.typefacedwidget;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.util.AttributeSet;

import hr.valvaza.widgetsmodule.R;
import hr.valvaza.widgetsmodule.widgetutils.CustomFontsUtil;

/**
 * TextInputEditText that uses the font named by its myFont attribute (a file under assets/fonts/).
 */
public class TypefacedTextInputEditText extends TextInputEditText {

    /**
     * No attributes exist here, so setCustomFont is not called and the view keeps its default
     * typeface.
     */
    public TypefacedTextInputEditText(Context context) {
        super(context);
    }

    public TypefacedTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The styleable ids are this widget's own, so the myFont attribute must be declared under
        // hr_valvaza_widget_TypefacedTextInputEditText.
        CustomFontsUtil.setCustomFont(this, context, attrs, R.styleable.hr_valvaza_widget_TypefacedTextInputEditText, R.styleable.hr_valvaza_widget_TypefacedTextInputEditText_myFont);
    }

    public TypefacedTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CustomFontsUtil.setCustomFont(this, context, attrs, R.styleable.hr_valvaza_widget_TypefacedTextInputEditText, R.styleable.hr_valvaza_widget_TypefacedTextInputEditText_myFont);
    }
}
