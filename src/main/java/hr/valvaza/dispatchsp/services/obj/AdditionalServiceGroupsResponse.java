/*
 * Response listing AdditionalServiceGroupObj entries in l, alongside an int mv that starts at -1
 * until set.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdditionalServiceGroupsResponse
  extends RootResponse
  implements Serializable
{
  private static final long serialVersionUID = 3159185369892411854L;

  public int                mv               = -1;
  /**
   * Starts as an empty ArrayList rather than null, so callers can add to it or iterate it without
   * a null check.
   */
  public List<AdditionalServiceGroupObj>
                            l                = new ArrayList<AdditionalServiceGroupObj>();

}
