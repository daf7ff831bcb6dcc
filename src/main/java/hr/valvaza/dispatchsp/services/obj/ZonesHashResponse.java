/*
 * Response extending RootResponse with one zonesHash string; toString prints only that hash in
 * parentheses, not the inherited fields.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;

public class ZonesHashResponse extends RootResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	public String zonesHash;

	@Override
	public String toString() {
		return "DispatchSystemZonesHashResponse(" + zonesHash + ")";
	}

}
