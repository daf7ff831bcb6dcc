package hr.valvaza.commonutilsmodule.android;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time formatting.
 */
public class AndroidUtilsTime {

  // Formats the time in the default time zone with the given SimpleDateFormat pattern
  public static String getDateString(long timeMillis, String pattern) {
    return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(timeMillis));
  }
}
