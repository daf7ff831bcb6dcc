/*
 * Response wrapping a single CustomerPaymentTypeObj in pt, which is null until the server assigns
 * it.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;

public class CustomerPaymentTypeResponse extends RootResponse implements Serializable {
	private static final long serialVersionUID = -6296678802534775694L;
	
	public CustomerPaymentTypeObj pt;
}
