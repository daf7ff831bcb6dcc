/*
 * Returns one PartnerLocationObj alongside the RootResponse fields.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;

public class PartnerLocationResponse extends RootResponse implements
		Serializable {

	private static final long serialVersionUID = -1032975867921332939L;
	
	public PartnerLocationObj pl;

}
