/*
 * Response extending RootResponse with a single GeoResult; toString prints the inherited s field
 * and result, which shows as null when no result was set.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;

public class ProxiedGooglePlacesResponse extends RootResponse implements Serializable {

	private static final long serialVersionUID = -8814047534811127018L;
	
	public GeoResult result;

	@Override
	public String toString() {
		return "ProxiedGooglePlacesResponse [s=" + this.s + ", result=" + this.result
				+ "]";
	}

}
