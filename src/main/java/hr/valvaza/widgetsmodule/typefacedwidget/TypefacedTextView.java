/*
 * A text view that can take a custom font from XML attributes and can show HTML markup as styled
 * text. Only the constructors that receive an AttributeSet apply a font.
 */
package hr.valvaza.widgetsmodule.typefacedwidget;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.util.AttributeSet;

import hr.valvaza.widgetsmodule.R;
import hr.valvaza.widgetsmodule.widgetutils.CustomFontsUtil;

/**
 * TextView that uses the font named by its myFont attribute (a file under assets/fonts/).
 */
public class TypefacedTextView extends AppCompatTextView {

    /**
     * Built from code there are no attributes to read, so this view keeps the default typeface.
     */
    public TypefacedTextView(Context context) {
        super(context);
    }

    public TypefacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passes the styleable array with the index of its myFont entry, so the helper reads that
        // one attribute from attrs.
        CustomFontsUtil.setCustomFont(this, context, attrs, R.styleable.hr_valvaza_widget_TypefacedTextView, R.styleable.hr_valvaza_widget_TypefacedTextView_myFont);
    }

    public TypefacedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CustomFontsUtil.setCustomFont(this, context, attrs, R.styleable.hr_valvaza_widget_TypefacedTextView, R.styleable.hr_valvaza_widget_TypefacedTextView_myFont);
    }

    /**
     * Shows the html text styled.
     */
    public void setHtmlText(String html) {
        // The two-argument fromHtml exists from API 24 on; FROM_HTML_MODE_LEGACY parses as the
        // older one-argument call does, so both branches style text alike.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        } else {
            setText(Html.fromHtml(html));
        }
    }
}
