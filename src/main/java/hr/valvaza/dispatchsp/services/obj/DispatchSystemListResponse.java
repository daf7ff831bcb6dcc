/*
 * Response carrying DispatchSystemObj entries keyed by Integer in a LinkedHashMap, keeping
 * insertion order; mv starts at -1.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class DispatchSystemListResponse extends RootResponse implements Serializable {	
	private static final long serialVersionUID = -27080092489930530L;

	public int mv = -1;
	public Map<Integer,DispatchSystemObj> l = new LinkedHashMap<Integer,DispatchSystemObj>();
}
