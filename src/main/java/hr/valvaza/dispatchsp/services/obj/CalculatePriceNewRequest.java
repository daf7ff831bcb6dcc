/*
 * Price request holding sa_- and da_-prefixed address parts, GPS strings, POI ids, schedule and
 * sender timestamps, an as_selected string, a person count and route numbers. validate() checks
 * that the sa_ side is complete, with two flags choosing how strict the name, country and house
 * number test is. It then checks that as_selected, when present, is a comma-separated list of
 * integers.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.client.Utils;

import java.io.Serializable;

public class CalculatePriceNewRequest
  implements Serializable
{
  private static final long serialVersionUID = -2377519119230754308L;

  public String             sa_name;
  public String             sa_hnr;
  public String             sa_postcode;
  public String             sa_city;
  public Integer            sa_city_id;
  public String             sa_country;
  public String             sa_gps_lat;
  public String             sa_gps_lon;
  public String             da_name;
  public String             da_hnr;
  public String             da_postcode;
  public String             da_city;
  public String             da_country;
  public String             da_gps_lat;
  public String             da_gps_lon;
  public int                da_poi_id;
  public int                sa_poi_id;
  public Long               schedule_timestamp;
  public Long sender_timestamp;
  public Integer dsId;
  public String             as_selected;
  public Integer            num_of_persons;
  public int                distanceInMeters;
  public int                etaInSeconds;
  public int                paymentTypeId;


  /**
   * With _gpsOrHnrPrio true, the sa_name, sa_country and sa_hnr test is skipped and _hnrForPrio
   * has no effect. Otherwise sa_name and sa_country must both pass Utils.checkString, and when
   * _hnrForPrio is true sa_hnr must pass as well.
   */
  public boolean validate(
      boolean _gpsOrHnrPrio,
      boolean _hnrForPrio)
  {
    boolean t_saNameCountryOrGps = false;

    if (_gpsOrHnrPrio)
    {
      t_saNameCountryOrGps = true;
    }
    else
    {
      if (Utils.checkString(this.sa_name) &&
          Utils.checkString(this.sa_country))
      {
        t_saNameCountryOrGps = true;
      }
      if (_hnrForPrio)
      {
        t_saNameCountryOrGps = (t_saNameCountryOrGps &&
                                Utils.checkString(this.sa_hnr));
      }
    }

    // Always required: sa_city, sa_city_id, schedule_timestamp, num_of_persons and both sa_ GPS
    // strings; no da_ field, dsId, sender_timestamp or paymentTypeId is checked.
    if (t_saNameCountryOrGps &&
        Utils.checkString(this.sa_city) &&
        (this.sa_city_id != null) &&
        (this.schedule_timestamp != null) &&
        (this.num_of_persons != null) &&
        Utils.checkString(this.sa_gps_lat) &&
        Utils.checkString(this.sa_gps_lon)
        )
    {
      // as_selected is optional, but if it passes checkString each comma-separated piece must
      // parse as an int. "3,7" passes, "3, 7" fails on " 7" because parseInt does not trim, and
      // "3,,7" fails on the empty middle piece. "3,7," passes, since split drops trailing empty
      // pieces.
      if (Utils.checkString(this.as_selected))
      {
        try
        {
          String[] t_arr = this.as_selected.split(",");
          for (String t_asId : t_arr)
          {
            Integer.parseInt(t_asId);
          }
        }
        catch (Exception e)
        {
          // Any parse failure makes the request invalid instead of letting the exception reach the
          // caller.
          return false;
        }
      }

      return true;
    }

    return false;
  }

  /**
   * Omits every da_ field, sa_poi_id, dsId, sender_timestamp and paymentTypeId.
   */
  @Override
  public String toString()
  {
    return (
      "sa_name:" + this.sa_name +
      ";sa_hnr:" + sa_hnr +
      ";sa_postcode:" + sa_postcode +
      ";sa_city:" + sa_city +
      ";sa_city_id:" + sa_city_id +
      ";sa_country:" + sa_country +
      ";sa_gps_lat:" + sa_gps_lat +
      ";sa_gps_lon:" + sa_gps_lon +
      ";schedule_timestamp:" + schedule_timestamp +
      ";num_of_persons:" + num_of_persons +
      ";distanceInMeters:" + distanceInMeters +
      ";etaInSeconds:" + etaInSeconds +
      ";as_selected:" + as_selected);
  }

}
