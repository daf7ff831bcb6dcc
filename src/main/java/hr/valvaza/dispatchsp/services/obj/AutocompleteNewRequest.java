/*
 * Search request whose validate() needs both search and countryCode to pass Utils.checkString;
 * lang, the two GPS strings and radius play no part in validation.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.client.Utils;

import java.io.Serializable;

public class AutocompleteNewRequest
  implements Serializable
{
  private static final long serialVersionUID = 4915475927087863326L;

  public String             search;
  public String             countryCode;
  public String             lang;
  public String             locGpsLat;
  public String             locGpsLon;
  /**
   * Primitive int, so an unset radius reads 0.
   */
  public int                radius;

  public boolean validate()
  {
    return (
      Utils.checkString(search) &&
      Utils.checkString(countryCode));
  }

  /**
   * The search text is printed under the label name, and fields are separated by semicolons.
   */
  @Override
  public String toString()
  {
    return (
      "name:" + this.search +
      ";countryCode:" + countryCode +
      ";lang:" + lang +
      ";locGpsLat:" + locGpsLat +
      ";locGpsLon:" + locGpsLon +
      ";radius:" + radius);
  }

}
