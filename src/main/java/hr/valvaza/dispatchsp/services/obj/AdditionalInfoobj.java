/*
 * Serializable record of an int id, a name and nameLoc, a map from Integer keys to String values
 * that starts null.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;
import java.util.Map;

public class AdditionalInfoobj
  implements Serializable
{
  private static final long serialVersionUID = -2103500666321517962L;

  public int                id;

  public String             name;
  
  public Map<Integer, String>
                            nameLoc;

}
