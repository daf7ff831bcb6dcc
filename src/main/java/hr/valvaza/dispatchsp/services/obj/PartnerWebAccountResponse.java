/*
 * Returns one PartnerWebAccountObj alongside the RootResponse fields.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;

public class PartnerWebAccountResponse extends RootResponse implements Serializable {

	private static final long serialVersionUID = -4222742595444241448L;

	public PartnerWebAccountObj a;
	
}
