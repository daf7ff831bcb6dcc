/*
 * Response that extends RootResponse and adds one list p of PoiObj entries, which stays null until
 * assigned.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;
import java.util.List;

public class PoiSearchResponse extends RootResponse implements Serializable {

	private static final long serialVersionUID = -1736265268583347169L;
	
	public List<PoiObj> p;

}
