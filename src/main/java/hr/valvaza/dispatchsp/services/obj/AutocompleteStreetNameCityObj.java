/*
 * Plain pair of an int id and a name string.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class AutocompleteStreetNameCityObj
  implements Serializable
{
  private static final long serialVersionUID = -4672527089275734758L;

  public int id;
  public String name;

}
