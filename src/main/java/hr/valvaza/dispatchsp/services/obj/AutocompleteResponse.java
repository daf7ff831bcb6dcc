/*
 * Response carrying list a of AutocompleteObj entries, left null until assigned.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;
import java.util.List;

public class AutocompleteResponse
  extends RootResponse
  implements Serializable
{
  private static final long serialVersionUID = -8814047534815127018L;

  public List<AutocompleteObj> a;
}
