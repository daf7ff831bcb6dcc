/*
 * Applies a font from the app's assets to a Button or TextView, taking the font file name from a
 * styled XML attribute. The attribute-based entry reads the name, the private overload applies it,
 * and getFont loads typefaces through a shared, lock-guarded cache of soft references.
 */
package hr.valvaza.widgetsmodule.widgetutils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class CustomFontsUtil {
    public static final String tag = CustomFontsUtil.class.getSimpleName();

    /**
     * Keyed by font file name; soft references let idle typefaces be collected under memory
     * pressure, after which getFont creates them again.
     */
    private static final Hashtable<String, SoftReference<Typeface>> fontCache = new Hashtable<>();

    public static void setCustomFont(final View textViewOrButton, final Context ctx, final AttributeSet attrs, final int[] attrsId, final int customFontXmlAttrId) {
        // customFontXmlAttrId is an index into attrsId, not a resource id; the array is recycled
        // only after the font has been applied.
        TypedArray arr = ctx.obtainStyledAttributes(attrs, attrsId);

        String customFont = arr.getString(customFontXmlAttrId);

        setCustomFont(textViewOrButton, ctx, customFont);

        arr.recycle();
    }

    private static void setCustomFont(final View textViewOrButton, final Context ctx, final String font) {
        // A missing or empty attribute leaves the view's current typeface unchanged.
        if (TextUtils.isEmpty(font)) {
            return;
        }

        try {
            Typeface typeface = getFont(ctx, font);

            if (textViewOrButton instanceof Button) {
                ((Button) textViewOrButton).setTypeface(typeface);
            } else if (textViewOrButton instanceof TextView) {
                ((TextView) textViewOrButton).setTypeface(typeface);
            } else {
                // Thrown only so the catch below logs it; no exception reaches the caller.
                throw new Exception("textViewOrButton is not expected instance needed!");
            }

        } catch (Exception e) {
            Log.e(tag, "Could not get typeface: " + font, e);
        }

    }

    public static Typeface getFont(Context c, String name) {
        // Lookup and creation share one lock, so two threads cannot both load the same font.
        synchronized (fontCache) {
            if (fontCache.get(name) != null) {
                SoftReference<Typeface> ref = fontCache.get(name);
                if (ref.get() != null) {
                    return ref.get();
                }
            }

            // For name "Roboto.ttf" this loads asset "fonts/Roboto.ttf"; a cleared cache entry is
            // replaced here.
            Typeface typeface = Typeface.createFromAsset(c.getAssets(), "fonts/" + name);
            fontCache.put(name, new SoftReference<>(typeface));

            return typeface;
        }
    }
}
