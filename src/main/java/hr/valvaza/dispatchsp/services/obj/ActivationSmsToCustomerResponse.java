/*
 * Response carrying the inherited status s plus an int ca_id, which starts at 0, and a token
 * string, which starts null.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;

public class ActivationSmsToCustomerResponse
  extends RootResponse
  implements Serializable
{
  private static final long serialVersionUID = 5092885878899103534L;

  public int                ca_id;
  public String             token;
}
