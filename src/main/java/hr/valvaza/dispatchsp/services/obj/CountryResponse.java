/*
 * Response carrying CountryObj entries keyed by Integer in a HashMap, with no mv field, unlike
 * CountryListResponse.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CountryResponse extends RootResponse implements Serializable {	
	private static final long serialVersionUID = -1446868543585528469L;
	
	public Map<Integer,CountryObj> l = new HashMap<Integer,CountryObj>();
}
