package hr.valvaza.commonutilsmodule.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Conversions between bitmaps and the byte arrays stored in the database.
 */
public class AndroidUtilsImages {

  // Returns null for null or empty data, or data that is not an image
  public static Bitmap arrayToBitmap(byte[] bytes) {
    if (bytes == null || bytes.length == 0) {
      return null;
    }
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
  }

  // Returns null for a null bitmap
  public static byte[] bitmapToByteArray(Bitmap bmp, Bitmap.CompressFormat format, int quality) {
    if (bmp == null) {
      return null;
    }
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    bmp.compress(format, quality, stream);
    return stream.toByteArray();
  }
}
