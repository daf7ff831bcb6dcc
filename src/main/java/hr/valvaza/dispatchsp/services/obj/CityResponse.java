/*
 * Response carrying CityObj entries keyed by Integer in a LinkedHashMap, so they come back in the
 * order they were put, unlike CityListResponse.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class CityResponse extends RootResponse implements Serializable {	
	private static final long serialVersionUID = 1962867172026926579L;
	
	public Map<Integer,CityObj> l = new LinkedHashMap<Integer,CityObj>();
}
