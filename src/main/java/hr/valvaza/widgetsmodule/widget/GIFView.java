/*
 * Plays an animated GIF from a raw resource by decoding it into an android.graphics.Movie and
 * drawing the current frame on each onDraw. The resource id and the repeat flag come either from
 * the programmatic constructor or from XML attributes, and initializeView decodes the stream and
 * resets the start time. onDraw fixes the start time on its first call, derives the frame time
 * from elapsed uptime, and calls invalidate to schedule the next frame while playback is still
 * running.
 */
package hr.valvaza.widgetsmodule.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import hr.valvaza.widgetsmodule.R;

public class GIFView extends View {

    private int animatedGifResourceId;
    private boolean repeatAnim;

    public GIFView(Context context, int resourceID, boolean repeat) {
        super(context);
        this.animatedGifResourceId = resourceID;
        this.repeatAnim = repeat;
        initializeView(resourceID);
    }

    public GIFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomAttrs(context, attrs);
        initializeView(this.animatedGifResourceId);
    }

    public GIFView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomAttrs(context, attrs);
        initializeView(this.animatedGifResourceId);
    }

    private void setCustomAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.hr_valvaza_widget_GIFView);

        // Defaults to 0 when the attribute is missing, which initializeView treats as having no
        // movie.
        this.animatedGifResourceId = a.getResourceId(R.styleable.hr_valvaza_widget_GIFView_anim_gif_resource, 0);
        this.repeatAnim = a.getBoolean(R.styleable.hr_valvaza_widget_GIFView_anim_repeat, false);

        a.recycle();
    }


    public Movie mMovie;
    public long movieStart;

    private void initializeView(int resourceId) {
        // Resetting to 0 makes the next onDraw take its own time as the start, so a newly set
        // resource plays from its first frame.
        movieStart = 0;

        if (resourceId == 0) {
            mMovie = null;
            return;
        }
        InputStream is = getContext().getResources().openRawResource(resourceId);
        try {
            // A null result leaves mMovie null, and onDraw then draws nothing.
            mMovie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        super.onDraw(canvas);
        long now = android.os.SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }

        if (mMovie != null) {
            int duration = mMovie.duration();
            // Example: for a 1000 ms movie and 2500 ms elapsed, relTime is 500; a zero duration
            // pins the frame at 0 and avoids a modulo by zero.
            int relTime = duration > 0 ? (int) ((now - movieStart) % duration) : 0;
            // Without repeat, the last frame is held once the run is over: 2500 ms elapsed on a
            // 1000 ms movie gives 1000 instead of 500.
            if (!repeatAnim && now - movieStart >= duration) {
                relTime = duration;
            }
            mMovie.setTime(relTime);
            // Offsets of view size minus movie size align the movie to the bottom-right corner; a
            // movie larger than the view starts at negative offsets.
            mMovie.draw(canvas, getWidth() - mMovie.width(), getHeight()- mMovie.height());
            // Keep redrawing while looping, or until a single run has finished.
            if ( repeatAnim ) {
                invalidate();
            } else {
                // Invalidation continues until a draw that falls past the end, and that last draw
                // shows the held final frame.
                if ( now <= movieStart + mMovie.duration() ) {
                    invalidate();
                }
            }
        }
    }

    /**
     * animatedGifResourceId is not updated here, so getGIFResource keeps returning the id from
     * construction or XML.
     */
    public void setGIFResource(int resId) {
        initializeView(resId);
        invalidate();
    }

    public int getGIFResource() {
        return this.animatedGifResourceId;
    }
}
