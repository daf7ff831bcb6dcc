/*
 * Passes a color or drawable resource id straight to ContextCompat, so callers need no API-level
 * checks of their own; the context given decides which resources are looked up.
 */
package hr.valvaza.commonutilsmodule.android;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

/**
 * Resource look-ups that work on every API level.
 */
public class AndroidUtilsResources {

  public static int getColor(Context context, @ColorRes int colorId) {
    return ContextCompat.getColor(context, colorId);
  }

  public static Drawable getDrawable(Context context, @DrawableRes int drawableId) {
    return ContextCompat.getDrawable(context, drawableId);
  }
}
