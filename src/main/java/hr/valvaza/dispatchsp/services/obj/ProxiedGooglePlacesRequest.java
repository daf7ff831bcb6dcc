/*
 * Request carrying one placeId; validate returns false only when Utils.checkString rejects it, and
 * toString renders it as placeId:<value> for logging.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.client.Utils;

import java.io.Serializable;

public class ProxiedGooglePlacesRequest implements Serializable {

	private static final long serialVersionUID = -2109582817440579697L;

	public String placeId;

	public boolean validate() {
		if (!Utils.checkString(placeId))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "placeId:" + placeId;
	}

}
