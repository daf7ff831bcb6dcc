/*
 * Response mapping Integer keys to lists of AdditionalServiceObj in l, alongside an int mv that
 * starts at -1.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdditionalServicesResponse
  extends RootResponse
  implements Serializable
{
  private static final long serialVersionUID = 3159185369892411854L;

  public int                mv                = -1;
  /**
   * Starts as an empty HashMap, so get on a key with no entry returns null rather than an empty
   * list.
   */
  public Map<Integer, List<AdditionalServiceObj>>
                            l                 = new HashMap<Integer, List<AdditionalServiceObj>>();

}
