/*
 * Shows a rating as a row of star images inside an inflated container, where whole stars use the
 * filled image, a fractional star shows a cropped filled image over an empty one, and the rest use
 * the empty image. Attributes are read into fields first, then setNumStars builds one empty star
 * per position, tagged 1 to numStars. setRating later swaps each star view in place: it finds the
 * view by its tag and reinserts the new view at the same child index. When the bar is not an
 * indicator, clicking a star sets the rating to that star's tag and notifies the listener with
 * fromUser true.
 */
package hr.valvaza.widgetsmodule.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import hr.valvaza.widgetsmodule.R;

public class CustomRatingBar extends FrameLayout {
    private int numStars;
    private boolean isIndicator;
    private int defaultRating;
    private float stepSize;
    private LinearLayout ratingBarLayout;
    /**
     * Width and height in pixels given to every star view; it is 0 when the attribute is absent.
     */
    private int imgSize;
    private int imgPadding;
    private int imgEmptyId;
    private int imgFilledId;
    /**
     * Last value passed to setRating, including any fraction.
     */
    private float rating;
    private OnCustomRatingBarChangeListener onCustomRatingBarChangeListener;

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomAttrs(context, attrs);
        initializeView();
    }

    public CustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomAttrs(context, attrs);
        initializeView();
    }

    /**
     * Missing attributes fall back to these defaults: indicator true, 5 stars, rating 0, step
     * 0.10, image ids 0, and size and padding 0. The TypedArray is recycled once all values are
     * read.
     */
    private void setCustomAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.hr_valvaza_widget_CustomRatingBar);
        isIndicator = ta.getBoolean(R.styleable.hr_valvaza_widget_CustomRatingBar_isIndicator, true);
        numStars = ta.getInt(R.styleable.hr_valvaza_widget_CustomRatingBar_numStars, 5);
        defaultRating = ta.getInt(R.styleable.hr_valvaza_widget_CustomRatingBar_defaultRating, 0);
        stepSize = ta.getFloat(R.styleable.hr_valvaza_widget_CustomRatingBar_stepSize, 0.10f);
        imgEmptyId = ta.getResourceId(R.styleable.hr_valvaza_widget_CustomRatingBar_imgEmpty, 0);
        imgFilledId = ta.getResourceId(R.styleable.hr_valvaza_widget_CustomRatingBar_imgFilled, 0);
        imgSize = ta.getDimensionPixelSize(R.styleable.hr_valvaza_widget_CustomRatingBar_imgSize, 0);
        imgPadding = ta.getDimensionPixelSize(R.styleable.hr_valvaza_widget_CustomRatingBar_imgPadding, 0);
        ta.recycle();
    }

    private void initializeView() {
        // setNumStars builds the stars from the fields already read from the attributes, so
        // isIndicator decides here whether they get click listeners. setDefaultRating then fills
        // the default stars; the other setters only store values.
        setNumStars(numStars);
        setIsIndicator(isIndicator);
        setDefaultRating(defaultRating);
        setStepSize(stepSize);
    }

    public int getNumStars() {
        return numStars;
    }

    /**
     * Sets a number of stars to be shown.
     *
     * @param numStars A number of stars to be shown.
     */
    public void setNumStars(int numStars) {
        // A zero or negative count is rejected, so the previous count and star views stay as they
        // were.
        if (numStars <= 0) {
            Log.e(CustomRatingBar.class.getSimpleName(), "numStars set illegal value! numStars:" + numStars);
            return;
        }
        this.numStars = numStars;
        setLayout();
    }

    private void setLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater == null ? null : inflater.inflate(R.layout.rating_bar_custom, this);
        if (view == null) {
            Log.e(CustomRatingBar.class.getSimpleName(), "setLayout layout is null!");
            return;
        }
        ratingBarLayout = (LinearLayout) view.findViewById(R.id.ratingBarContainer);
        // Clears earlier stars so that rebuilding with a new count replaces the row instead of
        // appending to it.
        ratingBarLayout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgSize, imgSize);
        for (int i = 1; i <= numStars; i++) {
            final ImageView star = new ImageView(getContext());
            star.setImageBitmap(BitmapFactory.decodeResource(getResources(), imgEmptyId));
            // The 1-based tag is how setRating finds this position again, and the click handler
            // reads it back as the rating.
            star.setTag(i);
            star.setPadding(imgPadding, imgPadding, imgPadding, imgPadding);
            star.setLayoutParams(params);
            // isIndicator is checked when the view is built, and views that setRating creates
            // later check it again.
            if (!isIndicator) {
                star.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tagValue = (int) star.getTag();
                        setRating(tagValue, true);
                    }
                });
            }
            ratingBarLayout.addView(star);
        }
    }

    public void setIsIndicator(boolean isIndicator) {
        // Only stores the flag; star views that already exist keep or lack their click listeners
        // until they are rebuilt.
        this.isIndicator = isIndicator;
    }

    public boolean isIndicator() {
        return isIndicator;
    }

    public int getDefaultRating() {
        return defaultRating;
    }

    /**
     * Sets the number of filled stars by default.
     *
     * @param defaultRating Default value of filled stars.
     */
    public void setDefaultRating(int defaultRating) {
        this.defaultRating = defaultRating;
        // Applies the default at once without telling the listener.
        setRating(defaultRating);
    }

    public float getStepSize() {
        return stepSize;
    }

    public void setStepSize(float stepSize) {
        if (stepSize <= 0) {
            Log.e(CustomRatingBar.class.getSimpleName(), "stepSize set illegal value! stepSize:" + stepSize);
            return;
        }
        this.stepSize = stepSize;
    }

    public void setRating(float rating) {
        // Programmatic changes report fromUser as false.
        setRating(rating, false);
    }

    /**
     * Used to set rating to value of the given parameter.
     */
    private void setRating(float rating, boolean shouldNotifyListener) {
        // The integer part gives the fully filled stars and the remainder gives the partial one.
        // For example, 3.4 gives filledStars 3 and lastStarFilledValue of about 0.4, so stars 1 to
        // 3 are filled, star 4 is partial, and star 5 is empty.
        int filledStars = (int) rating;
        float lastStarFilledValue = rating % 1;
        // One params object is shared by every view created in this call.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgSize, imgSize);
        /* set the filled stars */
        for (int i = 1; i <= filledStars; i++) {
            View star = ratingBarLayout.findViewWithTag(i);
            // The child index is saved before removal, so the new view takes the old one's place
            // and the order of the row is kept.
            int previousIndex = ratingBarLayout.indexOfChild(star);
            ratingBarLayout.removeView(star);
            final ImageView imageView = new ImageView(getContext());
            imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), imgFilledId));
            imageView.setPadding(imgPadding, imgPadding, imgPadding, imgPadding);
            imageView.setLayoutParams(params);
            imageView.setTag(i);
            if (!isIndicator) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tagValue = (int) imageView.getTag();
                        setRating(tagValue, true);
                    }
                });
            }
            ratingBarLayout.addView(imageView, previousIndex);
        }
        if (lastStarFilledValue != 0) {
            // The partial star sits just above the whole stars; with 3.4 it is star 4.
            final int lastStarFilledIndex = filledStars + 1;
            View star = ratingBarLayout.findViewWithTag(lastStarFilledIndex);
            int previousIndex = ratingBarLayout.indexOfChild(star);
            ratingBarLayout.removeView(star);
            // The composite keeps the star's tag, so a later setRating finds and replaces it like
            // a plain star. Clicking it sets a whole rating equal to its index.
            RelativeLayout layout = new RelativeLayout(getContext());
            layout.setTag(lastStarFilledIndex);
            if (!isIndicator) {
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setRating(lastStarFilledIndex, true);
                    }
                });
            }
            //setup the backend image
            ImageView imageViewBack = new ImageView(getContext());
            imageViewBack.setImageBitmap(BitmapFactory.decodeResource(getResources(), imgEmptyId));
            imageViewBack.setPadding(imgPadding, imgPadding, imgPadding, imgPadding);
            imageViewBack.setLayoutParams(params);
            //setup the front image
            ImageView imageViewFront = new ImageView(getContext());
            Bitmap sourceImageView = BitmapFactory.decodeResource(getResources(), imgFilledId);
            //crop the filled image to the filled part of the star
            imageViewFront.setImageBitmap(Bitmap.createBitmap(sourceImageView, 0, 0, Math.max(1, calculateSize(lastStarFilledValue, sourceImageView.getWidth())), sourceImageView.getHeight()));
            imageViewFront.setPadding(imgPadding, imgPadding, imgPadding, imgPadding);
            //set layout params (position in layout)
            params.addRule(RelativeLayout.ALIGN_TOP, imageViewBack.getId());
            params.addRule(RelativeLayout.ALIGN_LEFT, imageViewBack.getId());
            imageViewFront.setLayoutParams(params);
            // FIT_START draws the cropped bitmap from the top-left instead of centring it, so it
            // covers the left part of the empty star behind it.
            imageViewFront.setScaleType(ImageView.ScaleType.FIT_START);
            //add it to composite view
            layout.addView(imageViewBack);
            layout.addView(imageViewFront);
            //add it to ratingBarLayout
            ratingBarLayout.addView(layout, previousIndex);
        }
        // The stars above the whole-number part, other than a partial star, are reset to empty.
        /* set all other rest of the stars to empty image */
        for (int i = lastStarFilledValue != 0 ? filledStars + 2 : filledStars + 1; i <= numStars; i++) {
            View star = ratingBarLayout.findViewWithTag(i);
            int previousIndex = ratingBarLayout.indexOfChild(star);
            ratingBarLayout.removeView(star);
            final ImageView imageView = new ImageView(getContext());
            imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), imgEmptyId));
            imageView.setPadding(imgPadding, imgPadding, imgPadding, imgPadding);
            imageView.setLayoutParams(params);
            imageView.setTag(i);
            if (!isIndicator) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tagValue = (int) imageView.getTag();
                        setRating(tagValue, true);
                    }
                });
            }
            ratingBarLayout.addView(imageView, previousIndex);
        }
        // The value is stored before dispatching, so the listener reads the new rating through
        // getRating.
        this.rating = rating;
        dispatchRatingChange(shouldNotifyListener);
    }

    private int calculateSize(float value, int viewWidth) {
        // Multiplying by 100 and dividing by 100 leaves the fraction unchanged, so the result is
        // round(value * viewWidth).
        float percent = value * 100 / 100;
        return Math.round((percent * viewWidth));
    }

    /**
     * The float field is boxed into a Float here, and dispatchRatingChange unboxes it again for
     * the listener.
     */
    public Float getRating() {
        return rating;
    }

    public void setOnCustomRatingBarChangeListener(OnCustomRatingBarChangeListener onCustomRatingBarChangeListener) {
        // Only one listener is held; setting a new one replaces the old one, and passing null
        // stops notifications.
        this.onCustomRatingBarChangeListener = onCustomRatingBarChangeListener;
    }

    void dispatchRatingChange(boolean fromUser) {
        // Without a listener the change is applied silently; fromUser is true only when the call
        // came from a star click.
        if (onCustomRatingBarChangeListener != null) {
            onCustomRatingBarChangeListener.onRatingChanged(this, getRating(), fromUser);
        }
    }

    public interface OnCustomRatingBarChangeListener {
        /**
         * Notification that the rating has changed.
         *
         * @param ratingBar The RatingBar whose rating has changed.
         * @param rating    The current rating.
         * @param fromUser  True if the rating change was initiated by the user
         *                  clicking a star.
         */
        void onRatingChanged(CustomRatingBar ratingBar, float rating, boolean fromUser);
    }
}
