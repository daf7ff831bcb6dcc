/*
 * Pairs a street record with a PoiObj; both references start null.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class AutocompleteObj
  implements Serializable
{
  private static final long serialVersionUID = 5647058870973772404L;

  public AutocompleteStreetNameObj
                            street;
  public PoiObj             poi;
}
