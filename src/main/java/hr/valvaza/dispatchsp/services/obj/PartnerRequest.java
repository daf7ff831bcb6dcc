/*
 * Carries a partner name; validate requires it.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.client.Utils;

import java.io.Serializable;

public class PartnerRequest implements Serializable {

	private static final long serialVersionUID = -4542218414097334260L;
	public String name;
	
	/**
	 * Delegates entirely to Utils.checkString on the name.
	 */
	public boolean validate() {
		return Utils.checkString(this.name);
	}
}
