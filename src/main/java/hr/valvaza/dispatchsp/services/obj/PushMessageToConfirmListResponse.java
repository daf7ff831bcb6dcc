/*
 * Response extending RootResponse with a list m of PushMessageObj entries, which is null until
 * assigned.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;
import java.util.List;

public class PushMessageToConfirmListResponse extends RootResponse implements Serializable {

	private static final long serialVersionUID = 4648729577364614651L;
	
	public List<PushMessageObj> m;
	
}
