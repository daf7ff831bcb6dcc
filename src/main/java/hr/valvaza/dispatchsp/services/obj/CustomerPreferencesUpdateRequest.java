/*
 * Request updating customer preferences through three optional Integer fields, each of which may
 * be null.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class CustomerPreferencesUpdateRequest implements Serializable {
	private static final long serialVersionUID = 3025159806975143029L;
	
	public Integer addServiceId; // add service
	public Integer paymentTypeId;	// select payment type
	public Integer languageId; // change language
	
	@Override
	public String toString() {
		return "addServiceId:"+addServiceId+";languageId:"+languageId+";paymentTypeId:"+paymentTypeId;
	}
	
	/**
	 * Accepts every instance, even with all three fields null.
	 */
	public boolean validate() {
		return true;
	}
}
