/*
 * Picks, from up to six drawables given as XML attributes, the one whose height-to-width ratio is
 * nearest the screen's. It scales that drawable's bitmap to the screen width, crops it to the
 * screen height and sets it as the view background. This all happens once, in
 * processCustomAttributes, which each constructor taking an AttributeSet calls. getDrawableRatio
 * scores each candidate and setMyDrawable resizes and crops the winner. Both read the bitmap of a
 * BitmapDrawable, or of layer 0 of a LayerDrawable. With no candidates, the background already set
 * on the view goes through the same resize and crop.
 */
package hr.valvaza.yuber.ui.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RelativeLayout;

import hr.valvaza.yuber.R;

import java.util.ArrayList;
import java.util.List;

public class CropToRatioRelativeLayout extends RelativeLayout {

    /**
     * Screen size with the longer side as height and the shorter side as width, whatever the
     * orientation. Set in processCustomAttributes and read by setMyDrawable.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Read from the cropType attribute, default 0. Values 0 and 2 keep the top of the scaled
     * bitmap, 1 keeps its middle, and any other value leaves it uncropped.
     */
    private int cropType;



    /**
     * Reads no attributes, so no drawable is chosen and no cropping takes place.
     */
    public CropToRatioRelativeLayout(Context context) {
        super(context);
    }



    public CropToRatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        processCustomAttributes(context, attrs);
    }



    public CropToRatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        processCustomAttributes(context, attrs);
    }



    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CropToRatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        processCustomAttributes(context, attrs);
    }



    /**
     * Init attributes.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    void processCustomAttributes(Context context, AttributeSet attrs) {
        // With no attributes there is nothing to read, and the background is left as it is.
        if (attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CropToRatioRelativeLayout);
        cropType = a.getInt(R.styleable.CropToRatioRelativeLayout_cropType, 0);
        List<Drawable> drawables= new ArrayList<>();

        // Fallback used when no alternative is given: the background the view already has, which
        // is null if none was set.
        Drawable alternativeDrawable = null;

        //noinspection ConstantConditions
        alternativeDrawable = getBackground();
        Log.v(CropToRatioRelativeLayout.class.getSimpleName(),"init alternativeDrawable: " + alternativeDrawable);

        // An absent alt attribute yields null and is skipped, so drawables holds the given ones in
        // alt_1 to alt_6 order. That order decides ties later.
        Drawable alternativeDrawable1 = a.getDrawable(R.styleable.CropToRatioRelativeLayout_alt_1);
        if (alternativeDrawable1 != null) {
            drawables.add(alternativeDrawable1);
        }

        Drawable alternativeDrawable2 = a.getDrawable(R.styleable.CropToRatioRelativeLayout_alt_2);
        if (alternativeDrawable2 != null) {
            drawables.add(alternativeDrawable2);
        }

        Drawable alternativeDrawable3 = a.getDrawable(R.styleable.CropToRatioRelativeLayout_alt_3);
        if (alternativeDrawable3 != null) {
            drawables.add(alternativeDrawable3);
        }

        Drawable alternativeDrawable4 = a.getDrawable(R.styleable.CropToRatioRelativeLayout_alt_4);
        if (alternativeDrawable4 != null) {
            drawables.add(alternativeDrawable4);
        }

        Drawable alternativeDrawable5 = a.getDrawable(R.styleable.CropToRatioRelativeLayout_alt_5);
        if (alternativeDrawable5 != null) {
            drawables.add(alternativeDrawable5);
        }

        Drawable alternativeDrawable6 = a.getDrawable(R.styleable.CropToRatioRelativeLayout_alt_6);
        if (alternativeDrawable6 != null) {
            drawables.add(alternativeDrawable6);
        }

        // All reads are done at this point; the TypedArray must not be used after recycle.
        a.recycle();

        Resources r = this.getResources();
        DisplayMetrics dm = r.getDisplayMetrics();

        // Always 0, so nothing is subtracted from the height.
        float statusBarHeight = 0;

        screenHeight = dm.heightPixels - (int) statusBarHeight;
        screenWidth = dm.widthPixels;

        // The swap makes the values independent of orientation: a 1920x1080 landscape display
        // gives screenHeight 1920 and screenWidth 1080, the same as in portrait.
        if (dm.heightPixels < dm.widthPixels) {
            // landscape
            screenHeight = dm.widthPixels - (int) statusBarHeight;
            screenWidth = dm.heightPixels;
        }

        // Target ratio as height over width; 1920 by 1080 gives about 1.778.
        float ratio = (float) screenHeight / (float) screenWidth;

        int size = drawables.size();
        float currentBestRatio = 0.0f;

        Log.v(CropToRatioRelativeLayout.class.getSimpleName(), "processCustomAttributes" +
                " screen " +
                "\nheightPixels: " + screenHeight +
                " widthPixels: " + screenWidth +
                " ratio: " + ratio +
                " alternatives: " + size
        );

        // An exact match stops the search. Otherwise a candidate replaces the current best only
        // when it is strictly closer, so the earlier candidate wins ties. Example with a ratio of
        // 1.778 and candidates 1.5, 2.0 and 1.8: 1.5 is taken first, 2.0 replaces it (0.222 <
        // 0.278), and 1.8 replaces that (0.022 < 0.222).
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                Drawable alternativeDrawableToTest = drawables.get(i);
                float drawableRatio = getDrawableRatio(alternativeDrawableToTest);
                Log.v(CropToRatioRelativeLayout.class.getSimpleName(), "drawableRatio: " + drawableRatio);
                if (drawableRatio == ratio) {
                    Log.d(CropToRatioRelativeLayout.class.getSimpleName(), "found exact alternative!");
                    currentBestRatio = drawableRatio;
                    alternativeDrawable = alternativeDrawableToTest;
                    break;
                }
                else {
                    // a ratio of 0 means no best candidate chosen yet
                    if (currentBestRatio != 0.0f ) {
                        float drawableDistance = Math.abs(drawableRatio-ratio);
                        float currentBestDistance = Math.abs(currentBestRatio-ratio);
                        Log.v(CropToRatioRelativeLayout.class.getSimpleName(),
                                "drawableDistance: " + drawableDistance +
                                        " currentBestDistance: " + currentBestDistance +
                                        " currentBestRatio: " + currentBestRatio
                        );
                        if (!(drawableDistance < currentBestDistance)) {
                            continue;
                        }
                        Log.v(CropToRatioRelativeLayout.class.getSimpleName(), "found better ratio: " + drawableRatio);
                    }
                }

                // Reached by a strictly closer candidate, or whenever the best is still 0. That
                // includes the case where the previous pick was an unusable drawable that scored
                // 0.
                currentBestRatio = drawableRatio;
                alternativeDrawable = alternativeDrawableToTest;
            }
        }

        // Null only when there are no alternatives and the view has no background; in that case
        // nothing changes.
        if (alternativeDrawable != null) {
            setMyDrawable(alternativeDrawable);
        }
        else {
            Log.v(CropToRatioRelativeLayout.class.getSimpleName(), "no alternativeDrawable to process!");
        }

    }





    /**
     * Height over width of the bitmap behind the drawable, taken from layer 0 for a LayerDrawable;
     * a 1000x2000 bitmap gives 2.0. Any other kind, gradients included, returns 0, the same value
     * the selection loop uses for "nothing chosen yet".
     */
    private float getDrawableRatio(Drawable alternativeDrawableToTest) {

        Bitmap bitmap;

        if (alternativeDrawableToTest instanceof BitmapDrawable) {
            BitmapDrawable d = (BitmapDrawable) alternativeDrawableToTest;
            bitmap = d.getBitmap();
            float bitMapH = bitmap.getHeight();
            float bitMapHW = bitmap.getWidth();
            float imgRatio = (float) bitMapH / (float) bitMapHW;
            return imgRatio;
        }
        else if (alternativeDrawableToTest instanceof LayerDrawable) {

            Drawable alternativeDrawableToTest1 = ((LayerDrawable) alternativeDrawableToTest).getDrawable(0);

            if (alternativeDrawableToTest1 instanceof BitmapDrawable) {
                BitmapDrawable d = (BitmapDrawable) alternativeDrawableToTest1;
                bitmap = d.getBitmap();
                float bitMapH = bitmap.getHeight();
                float bitMapHW = bitmap.getWidth();
                float imgRatio = (float) bitMapH / (float) bitMapHW;
                return imgRatio;
            }
            else if (alternativeDrawableToTest1 instanceof GradientDrawable) {
                Log.e(CropToRatioRelativeLayout.class.getSimpleName(), "getDrawableRatio LayerDrawable GradientDrawable > ignore must be bitmap as alternative!");
                return 0.0f;
            }
            Log.e(CropToRatioRelativeLayout.class.getSimpleName(), "getDrawableRatio LayerDrawable not handled " + alternativeDrawableToTest1);
            return 0.0f;
        }
        else if (alternativeDrawableToTest instanceof GradientDrawable) {
            Log.e(CropToRatioRelativeLayout.class.getSimpleName(), "getDrawableRatio GradientDrawable > ignore must be bitmap as alternative!");
            return 0.0f;
        }

        Log.e(CropToRatioRelativeLayout.class.getSimpleName(), "getDrawableRatio not handled " + alternativeDrawableToTest);
        return 0.0f;
    }



    /**
     * Scales the chosen drawable's bitmap to screenWidth, keeping its ratio, then crops it by
     * cropType and sets the result as the background.
     */
    private void setMyDrawable(Drawable bg) {
        try {

            Bitmap bitmap;

            Log.v(CropToRatioRelativeLayout.class.getSimpleName(), "setBackgroundDrawable: " + bg + " cropType: " + cropType);

            // Processing continues only for a BitmapDrawable, or a LayerDrawable whose layer 0 is
            // a bitmap. A gradient in layer 0 returns silently, and any other type throws into the
            // catch below, leaving the background unchanged.
            if (bg instanceof BitmapDrawable) {
                BitmapDrawable d = (BitmapDrawable) bg;
                bitmap = d.getBitmap();
            }
            else if (bg instanceof LayerDrawable) {

                Drawable ld = ((LayerDrawable)bg).getDrawable(0);

                if (ld instanceof BitmapDrawable) {
                    BitmapDrawable d = (BitmapDrawable) ld;
                    bitmap = d.getBitmap();
                }
                else if (ld instanceof GradientDrawable) {
                    return;
                }
                else {
                    throw new Exception("not handled instance of LayerDrawable background! background: " + ld);
                }
            }
            else {
                throw new Exception("not handled instance of background! background: " + bg);
            }

            float bitMapH = bitmap.getHeight();
            float bitMapHW = bitmap.getWidth();

            float imgRatio = (float) bitMapH / (float) bitMapHW;

            Log.v(CropToRatioRelativeLayout.class.getSimpleName(), "setBackgroundDrawable " +
                            "\nbitMapH: " + bitmap.getHeight() +
                            " bitMapHW: " + bitmap.getWidth() +
                            " imgRatio: " + imgRatio
            );

            // The height follows the bitmap's own ratio at full screen width, with the fraction
            // cut off: 1000x2000 at width 1080 gives 2160.
            int newBitmapH = (int)(screenWidth * imgRatio);

            // Passing false for filter means no bilinear filtering is applied while scaling.
            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, newBitmapH, false);

            Log.v(CropToRatioRelativeLayout.class.getSimpleName(), "resized " +
                            " bitMapH: " + newBitmap.getHeight() +
                            " bitMapHW: " + newBitmap.getWidth() +
                            " calcBitmapHeight: " + newBitmapH

            );

            // Each crop keeps the full width and cuts the height to screenHeight. A scaled bitmap
            // no taller than the screen is kept whole.
            if (cropType == 0 || cropType == 2) {
                // crop from top
                if (newBitmap.getHeight() > screenHeight) {
                    // Keeps rows 0 to screenHeight-1; a 2160-row bitmap with a screenHeight of
                    // 1920 loses its bottom 240 rows.
                    newBitmap = Bitmap.createBitmap(newBitmap, 0, 0, newBitmap.getWidth(), screenHeight);
                }
            }
            else if (cropType == 1) {
                // crop from top and bottom
                if (newBitmap.getHeight() <= screenHeight) {
                    Log.w(CropToRatioRelativeLayout.class.getSimpleName(), "no need to crop");
                }
                else if (newBitmap.getHeight() > screenHeight) {
                    // Half of the excess is cut from each end: 2160 against 1920 gives 120,
                    // keeping rows 120 to 2039. With an odd excess, the extra row comes off the
                    // bottom.
                    int sideDifference = newBitmap.getHeight() - screenHeight;
                    sideDifference /= 2;
                    Log.v(CropToRatioRelativeLayout.class.getSimpleName(), "crop sideDifference: " + sideDifference);
                    newBitmap = Bitmap.createBitmap(newBitmap, 0, sideDifference, newBitmap.getWidth(), screenHeight);                }
                else {
                    newBitmap = null;
                }
            }
            else {
                // An unknown cropType still sets the scaled bitmap below; only the crop is
                // skipped.
                Log.w(CropToRatioRelativeLayout.class.getSimpleName(), "crop not made!");
            }

            if (newBitmap != null) {
                setBackgroundDrawable(new BitmapDrawable(getResources(), newBitmap));
            }

        }
        catch (Exception e) {
            // Exceptions, including those thrown for unsupported drawables, are logged at verbose
            // level and the background is kept.
            Log.v(CropToRatioRelativeLayout.class.getSimpleName(), "setBackgroundDrawable err ", e);
        }
    }



    /**
     * Passes straight to the View implementation; setMyDrawable sets its result through this
     * method.
     */
    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
    }
}
