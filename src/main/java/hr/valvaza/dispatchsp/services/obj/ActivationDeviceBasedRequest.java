/*
 * Request carrying one country id; validate() passes only when countryId is non-null, and
 * toString() prints countryId:<value>, e.g. countryId:null when unset.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class ActivationDeviceBasedRequest
  implements Serializable
{
  private static final long serialVersionUID = 713995341804620098L;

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
