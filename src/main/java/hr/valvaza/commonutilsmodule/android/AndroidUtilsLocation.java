package hr.valvaza.commonutilsmodule.android;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Coordinate formatting and point-in-polygon tests.
 */
public class AndroidUtilsLocation {

  // At most 7 fraction digits and '.' as the separator whatever the locale
  public static String getCoordinateFormatted(double coord) {
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
    symbols.setDecimalSeparator('.');
    DecimalFormat format = new DecimalFormat("##.#######", symbols);
    return format.format(coord);
  }

  /**
   * Ray-crossing test: x is the longitude, y the latitude. Returns false for bad input.
   */
  public static boolean isPointInPolygon(int nvert, double[] vertx, double[] verty, double testx, double testy) {
    if (vertx == null || verty == null || nvert < 3 || vertx.length < nvert || verty.length < nvert) {
      return false;
    }
    boolean inside = false;
    for (int i = 0, j = nvert - 1; i < nvert; j = i++) {
      if (((verty[i] > testy) != (verty[j] > testy))
          && (testx < (vertx[j] - vertx[i]) * (testy - verty[i]) / (verty[j] - verty[i]) + vertx[i])) {
        inside = !inside;
      }
    }
    return inside;
  }

  /**
   * gpsSurface holds the polygon as "lon:lat;lon:lat;...". Returns false when it can not be parsed.
   */
  public static boolean isStandingInTargetPolygon(String gpsSurface, double lat, double lng) {
    if (gpsSurface == null) {
      return false;
    }
    try {
      String[] points = gpsSurface.split(";");
      double[] lons = new double[points.length];
      double[] lats = new double[points.length];
      int n = 0;
      for (String point : points) {
        if (point.trim().length() == 0) {
          continue;
        }
        String[] lonLat = point.split(":");
        lons[n] = Double.parseDouble(lonLat[0].trim());
        lats[n] = Double.parseDouble(lonLat[1].trim());
        n++;
      }
      return isPointInPolygon(n, lons, lats, lng, lat);
    }
    catch (Exception e) {
      return false;
    }
  }
}
