/*
 * Request with a telephone and country id; validate() requires telephone to pass Utils.checkString
 * and countryId to be non-null, testing countryId only after telephone passes.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.client.Utils;

import java.io.Serializable;

public class ActivationSmsToCustomerRequest
  implements Serializable
{
  private static final long serialVersionUID = 28362771313519492L;

  public String             telephone;
  public Integer countryId;

  public boolean validate()
  {
    return (
      Utils.checkString(telephone) &&
      (countryId != null));
  }

}
