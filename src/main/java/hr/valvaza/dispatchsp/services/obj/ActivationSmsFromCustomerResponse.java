/*
 * Response carrying the inherited status s plus an int ca_id and a token string; ca_id starts at 0
 * and token at null.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;

public class ActivationSmsFromCustomerResponse
  extends RootResponse
  implements Serializable
{
  private static final long serialVersionUID = -9158332394631592018L;

  public int        ca_id;
  public String     token;
}
