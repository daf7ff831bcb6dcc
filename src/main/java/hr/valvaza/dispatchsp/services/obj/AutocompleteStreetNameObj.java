/*
 * Street name record with a list of AutocompleteStreetNameCityObj entries; the list starts as an
 * empty ArrayList rather than null.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AutocompleteStreetNameObj
  implements Serializable
{
  private static final long serialVersionUID = -6290706007794844324L;

  public String             name;
  public List<AutocompleteStreetNameCityObj>
                            cities           = new ArrayList<AutocompleteStreetNameCityObj>();

}
