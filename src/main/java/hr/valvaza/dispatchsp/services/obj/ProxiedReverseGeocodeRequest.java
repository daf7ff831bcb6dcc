/*
 * Request carrying lat and lng as strings; validate fails if Utils.checkString rejects either one,
 * and no numeric or range check is made here.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.client.Utils;

import java.io.Serializable;

public class ProxiedReverseGeocodeRequest implements Serializable {

	private static final long serialVersionUID = 6355810606191878518L;

	public String lat;
	public String lng;

	public boolean validate() {
		if (!Utils.checkString(lat) || !Utils.checkString(lng))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "lat:" + lat + ";lng:" + lng;
	}

}
