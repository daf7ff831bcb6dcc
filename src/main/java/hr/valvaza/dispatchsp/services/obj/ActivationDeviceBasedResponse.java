/*
 * Response adding an int c_id to the inherited status s; being primitive, c_id reads 0 until
 * assigned.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;

public class ActivationDeviceBasedResponse
  extends RootResponse
  implements Serializable
{
  private static final long serialVersionUID = -8697072344926137224L;

  public int                c_id;
}
