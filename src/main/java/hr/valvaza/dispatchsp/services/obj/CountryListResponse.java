/*
 * Response carrying CountryObj entries keyed by Integer in an unordered HashMap, with mv starting
 * at -1 and the map starting empty.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CountryListResponse extends RootResponse implements Serializable {	
	private static final long serialVersionUID = -688420932392102753L;
	
	public int mv = -1;
	public Map<Integer,CountryObj> l = new HashMap<Integer,CountryObj>();
}
