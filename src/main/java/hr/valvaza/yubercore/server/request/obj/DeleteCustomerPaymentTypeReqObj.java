/*
 * Carries the id of the customer payment type to delete.
 */
package hr.valvaza.yubercore.server.request.obj;

import java.io.Serializable;

public class DeleteCustomerPaymentTypeReqObj implements Serializable {

	private static final long serialVersionUID = -3011229579435773522L;
	
	private int customerPaymentTypeId;
	

	public DeleteCustomerPaymentTypeReqObj(int customerPaymentTypeId) {
		this.customerPaymentTypeId = customerPaymentTypeId;
	}

	public int getCustomerPaymentTypeId() {
		return customerPaymentTypeId;
	}
	
	/**
	 * Produces the text form used when logging the request.
	 */
	@Override
	public String toString() {
		return "customerPaymentTypeId: " + customerPaymentTypeId;
	}
}
