/*
 * One autocomplete result: a name, a POI flag and poiId, a cityId, a list of strings in cities,
 * and longitude and latitude as doubles.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AutocompleteNewObj
  implements Serializable
{
  private static final long serialVersionUID = 5647058870973772404L;

  public String             name;
  public boolean            isPOI            = false;
  public int                poiId;
  public int                cityId;
  /**
   * Starts as an empty ArrayList, so a new object never holds a null cities list.
   */
  public List<String>       cities           = new ArrayList<String>();
  
  public double             gpsLon;
  public double             gpsLat;
}
