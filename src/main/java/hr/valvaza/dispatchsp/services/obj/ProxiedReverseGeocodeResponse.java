/*
 * Response extending RootResponse with a list of GeoResult entries, printed together with the
 * inherited s field.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProxiedReverseGeocodeResponse extends RootResponse implements Serializable {

	private static final long serialVersionUID = -8814047534811127018L;
	
	/**
	 * Starts as an empty ArrayList, so a response with no results prints as [] in toString rather
	 * than null.
	 */
	public List<GeoResult> reverseGeocodeResults = new ArrayList<GeoResult>();

	@Override
	public String toString() {
		return "ProxiedReverseGeocodeResponse [s=" + this.s + ", reverseGeocodeResults=" + this.reverseGeocodeResults
				+ "]";
	}

}
