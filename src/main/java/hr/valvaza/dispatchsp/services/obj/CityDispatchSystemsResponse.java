/*
 * Response mapping Integer keys to lists of Integer ids in a HashMap, so key order is not defined;
 * mv starts at -1 and the map starts empty, never null.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityDispatchSystemsResponse extends RootResponse implements Serializable {	
	private static final long serialVersionUID = -8667956137938453028L;
	
	public int mv = -1;
	public Map<Integer,List<Integer>> cds = new HashMap<Integer, List<Integer>>();
}
