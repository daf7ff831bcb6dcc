/*
 * Serializable description of one service entry: id, selection and display flags, a group id gId,
 * an Integer-keyed nameLoc map, icon and marker strings, and a nullable priority. toString()
 * builds a single comma-separated key:value line from most of these fields.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;
import java.util.Map;

public class AdditionalServiceObj
  implements Serializable
{
  private static final long serialVersionUID = -2103500666321517962L;

  public int                id;

  @Deprecated
  public String             name;
  
  public boolean            selected;
  
  public boolean            disabled;
  
  public int                gId;
  
  public Map<Integer, String>
                            nameLoc;
  
  public String             iconNameSelected;
  public String             iconNameDeselected;
  public boolean            onlyDisplaysInfoOnPriceCalculation;
  
  
  public boolean            isVIP;
  /**
   * Integer rather than int, so it can be null, and toString() then prints priority:null.
   */
  public Integer            priority;
  
  public String carMarkerFares;
  public String carMarkerPrefs;
  public String carMarkerMap;
  
  
  public String carBubbleMarker;
  public String carConfirmationMarker;
  
  /**
   * Prints name, id, the flags, gId, priority, both icon names and nameLoc; the five marker
   * strings carMarkerFares, carMarkerPrefs, carMarkerMap, carBubbleMarker and
   * carConfirmationMarker are not included.
   */
  @Override
  public String toString()
  {
    return ("name:" + this.name + ",id:" + this.id + ",selected:" + this.selected + ",disabled:" +
        this.disabled + ",gId:" + this.gId + ",onlyDisplaysInfoOnPriceCalculation:" +
        this.onlyDisplaysInfoOnPriceCalculation + ",isVIP:" + this.isVIP + ",priority:" +
        this.priority + ",iconNameDeselected:" +
        this.iconNameDeselected + ",iconNameSelected:" + this.iconNameSelected + ",nameLoc:" +
        this.nameLoc);
  }

}
