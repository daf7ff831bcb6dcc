/*
 * Response holding ZoneObj entries keyed by Integer in a LinkedHashMap, which keeps insertion
 * order when printed.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class ZoneListResponse extends RootResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	public Map<Integer, ZoneObj> l = new LinkedHashMap<Integer, ZoneObj>();

	@Override
	public String toString() {
		return "ZoneListResponse(" + l.toString() + ")";
	}

	/**
	 * Breaks lines at the ", " that separates map entries; ZoneObj joins its fields with bare
	 * commas, so each zone stays on one line.
	 */
	public String toPrettyStr() {
		return toString().replace(", ", ",\n");
	}

}
