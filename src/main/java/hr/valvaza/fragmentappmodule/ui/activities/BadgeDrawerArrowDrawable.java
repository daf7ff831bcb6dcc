/*
 * Draws the standard drawer toggle first and then, while enabled, a red circle near the top right
 * corner with optional bold white text centred on it. setEnabled and setText request a redraw only
 * when their value changes; a null or empty text still shows a plain red dot.
 */
package hr.valvaza.fragmentappmodule.ui.activities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;

/**
 * Drawer toggle icon with a small round badge and its text at the top right, drawn while enabled.
 */
public class BadgeDrawerArrowDrawable extends DrawerArrowDrawable {

    // badge size relative to the icon's bounds
    private static final float SIZE_FACTOR = .3f;
    /**
     * The badge centre lies this fraction of the width in from the right and of the height down
     * from the top.
     */
    private static final float HALF_SIZE_FACTOR = SIZE_FACTOR / 2;

    private final Paint backgroundPaint;
    private final Paint textPaint;
    private String text;
    private boolean enabled = true;

    public BadgeDrawerArrowDrawable(Context context) {
        super(context);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.RED);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The text size is 6dp (0.3 × 20), for example 12px at density 2, set once here and not
        // scaled with the bounds.
        textPaint.setTextSize(SIZE_FACTOR * 20 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (!enabled) {
            return;
        }

        final Rect bounds = getBounds();
        // For 100×100 bounds at the origin the centre is (85, 15) and the radius 30, so the circle
        // reaches past the right and top edges.
        final float x = (1 - HALF_SIZE_FACTOR) * bounds.width() + bounds.left;
        final float y = HALF_SIZE_FACTOR * bounds.height() + bounds.top;
        canvas.drawCircle(x, y, SIZE_FACTOR * bounds.width(), backgroundPaint);

        if (text == null || text.length() == 0) {
            return;
        }

        final Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // The baseline moves down by half the measured text height, so the glyphs sit about
        // centred on the circle.
        canvas.drawText(text, x, y + textBounds.height() / 2f, textPaint);
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            invalidateSelf();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setText(String text) {
        // Null-aware comparison: setting null when the text is already null causes no redraw.
        if (text == null ? this.text != null : !text.equals(this.text)) {
            this.text = text;
            invalidateSelf();
        }
    }

    public String getText() {
        return text;
    }
}
