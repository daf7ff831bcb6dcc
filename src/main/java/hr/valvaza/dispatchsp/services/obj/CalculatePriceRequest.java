/*
 * Price request with distance, ETA, dispatch system id, two pairs of GPS strings and a long
 * scheduledDate; validate() checks only the three ints.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class CalculatePriceRequest
  implements Serializable
{
  private static final long serialVersionUID = -772226102503598276L;

  public int                distanceInMeters;
  public int                etaInSeconds;
  public int                dispatchSystemId;
  public String             saGpsLat;
  public String             saGpsLon;
  public String             daGpsLat;
  public String             daGpsLon;
  public long               scheduledDate;

  @Override
  public String toString()
  {
    return (
      "distanceInMeters:" + this.distanceInMeters +
      ";etaInSeconds:" + this.etaInSeconds +
      ";dispatchSystemId:" + this.dispatchSystemId +
      ";saGpsLat:" + saGpsLat +
      ";saGpsLon:" + saGpsLon +
      ";daGpsLat:" + daGpsLat +
      ";daGpsLon:" + daGpsLon +
      ";scheduledDate:" + scheduledDate);
  }

  /**
   * Each of distanceInMeters, etaInSeconds and dispatchSystemId must be 0 or more. Their defaults
   * of 0 pass, so a request with none of them set still validates, and the GPS strings and
   * scheduledDate are never checked.
   */
  public boolean validate()
  {
    return (
      (distanceInMeters > -1) &&
      (etaInSeconds > -1) &&
      (dispatchSystemId > -1));
  }

}
