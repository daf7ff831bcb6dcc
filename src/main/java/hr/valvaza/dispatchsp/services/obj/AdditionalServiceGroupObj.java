/*
 * Group record with an id, a name, an Integer-keyed nameLoc map and three boolean flags that each
 * start false.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;
import java.util.Map;

public class AdditionalServiceGroupObj
  implements Serializable
{
  private static final long serialVersionUID = -2103500666321517962L;

  public int                id;

  @Deprecated
  public String             name;
  
  public Map<Integer, String>
                            nameLoc;
  public boolean            multiselectEnabled;
  public boolean            affectsPriceCalculation;
  public boolean            mandatorySelect;
  
}
