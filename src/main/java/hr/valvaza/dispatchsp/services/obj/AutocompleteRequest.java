/*
 * Search request that carries a search string with an int cityId and countryId.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.client.Utils;

import java.io.Serializable;

public class AutocompleteRequest
  implements Serializable
{
  private static final long serialVersionUID = 4037617815649947271L;

  public String             search;
  public int                cityId;
  public int                countryId;

  /**
   * Passes when search passes Utils.checkString and at least one of countryId or cityId differs
   * from -1. For example, countryId -1 with cityId 5 passes, while both -1 fails. Both ints
   * default to 0, which also counts as set.
   */
  public boolean validate()
  {
    return (
      Utils.checkString(search) &&
      ((this.countryId != -1) || (this.cityId != -1)));
  }

  @Override
  public String toString()
  {
    return (
      "name:" + this.search +
      ";cityId:" + cityId +
      ";countryId:" + countryId);
  }

}
