/*
 * Response carrying CityObj entries keyed by Integer in an unordered HashMap, plus mv, which
 * starts at -1; the map starts empty rather than null.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CityListResponse extends RootResponse implements Serializable {	
	private static final long serialVersionUID = 2309187470367950533L;
	
	public int mv = -1;
	public Map<Integer,CityObj> l = new HashMap<Integer,CityObj>();
}
