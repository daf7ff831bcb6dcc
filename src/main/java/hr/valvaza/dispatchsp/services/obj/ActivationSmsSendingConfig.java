/*
 * Holder of four string settings named to, cp, p and v. The no-argument constructor leaves all
 * four null, while the four-argument constructor assigns its arguments to the fields in that same
 * order.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class ActivationSmsSendingConfig
  implements Serializable
{
  private static final long serialVersionUID = -1375247615821023979L;

  public String             to;
  public String             cp;
  public String             p;
  public String             v;

  public ActivationSmsSendingConfig()
  {
  }

  public ActivationSmsSendingConfig(
      String to,
      String cp,
      String p,
      String v)
  {
    this.to = to;
    this.cp = cp;
    this.p = p;
    this.v = v;
  }

}
