/*
 * Serializable description of a zone: id, name, a single lat/lng point, a dispatch system id, and
 * its polygon as two separate arrays of longitudes and latitudes. Coordinates can be set as
 * doubles or parsed from text through the String setter overloads.
 */
package hr.valvaza.yubercore.db.model;

import java.io.Serializable;

public class ZoneDbObj implements Serializable
{

  private static final long serialVersionUID = -9033097821348159299L;

  private int id;
  private String name;
  private double gps_lat, gps_lng;
  private int dispSysId;
  /**
   * Both arrays are stored and returned by reference, and the class does not compare their
   * lengths.
   */
  private double[] polygonGpsLng;
  private double[] polygonGpsLat;

  /**
   * The longitude array comes before the latitude array, the reverse of the gps_lat, gps_lng order
   * just before them. Both are double[], so a swap compiles.
   */
  public ZoneDbObj(int id, String name, double gps_lat, double gps_lng, double[] polygonGpsLng, double[] polygonGpsLat, int dispSysId)
  {
    this.id = id;
    this.name = name;
    this.gps_lat = gps_lat;
    this.gps_lng = gps_lng;
    this.polygonGpsLng = polygonGpsLng;
    this.polygonGpsLat = polygonGpsLat;
    this.dispSysId = dispSysId;

  }

  public ZoneDbObj()
  {
  }

  public int getId()
  {
    return id;
  }

  public void setId(int id)
  {
    this.id = id;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public double getGps_lat()
  {
    return gps_lat;
  }

  public void setGps_lat(double gps_lat)
  {
    this.gps_lat = gps_lat;
  }

  // String overloads keep the previous value when the text can't be parsed

  public void setGps_lat(String gps_lat)
  {
    try {
      // Double.valueOf trims surrounding whitespace, so " 45.8 " stores 45.8. "abc" throws
      // NumberFormatException and null throws NullPointerException, and both are swallowed.
      this.gps_lat = Double.valueOf(gps_lat);
    } catch (Exception e) {
    }
  }

  public double getGps_lng()
  {
    return gps_lng;
  }

  public void setGps_lng(double gps_lng)
  {
    this.gps_lng = gps_lng;
  }

  public void setGps_lng(String gps_lng)
  {
    try {
      this.gps_lng = Double.valueOf(gps_lng);
    } catch (Exception e) {
    }
  }

  public int getDispSysId()
  {
    return dispSysId;
  }

  public void setDispSysId(int dispSysId)
  {
    this.dispSysId = dispSysId;
  }

  public double[] getPolygonGpsLng() {
    return polygonGpsLng;
  }
  public void setPolygonGpsLng(double[] pol) {
    polygonGpsLng = pol;
  }
  public double[] getPolygonGpsLat() {
    return polygonGpsLat;
  }
  public void setPolygonGpsLat(double[] pol) {
    polygonGpsLat = pol;
  }
}
