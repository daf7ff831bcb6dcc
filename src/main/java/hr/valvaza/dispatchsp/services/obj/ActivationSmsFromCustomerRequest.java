/*
 * Request carrying one country id; validate() succeeds only if countryId is non-null, and
 * toString() prints countryId:<value>, e.g. countryId:null.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class ActivationSmsFromCustomerRequest
  implements Serializable
{
  private static final long serialVersionUID = 1725481992625980305L;

  public Integer            countryId;

  public boolean validate()
  {
    return (countryId != null);
  }

  @Override
  public String toString()
  {
    return (
      "countryId:" + this.countryId);
  }

}
