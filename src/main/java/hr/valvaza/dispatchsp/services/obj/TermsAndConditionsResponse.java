/*
 * Response extending RootResponse with a map from Integer keys to TermsAndConditionsObj; mv holds
 * -1 when never assigned.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;
import java.util.Map;

public class TermsAndConditionsResponse extends RootResponse implements Serializable {

	private static final long serialVersionUID = -5315919215087153723L;

    public int mv = -1;
    public Map<Integer, TermsAndConditionsObj> l;

}
