/*
 * Request that names, by int id, the customer payment type to make the default. The id is set
 * once, and toString prints it with a label.
 */
package hr.valvaza.yubercore.server.request.obj;

import java.io.Serializable;

public class SetDefaultCustomerPaymentTypeReqObj implements Serializable {
	private static final long serialVersionUID = 2756238886132881877L;
	private int customerPaymentTypeId;

	public SetDefaultCustomerPaymentTypeReqObj(int customerPaymentTypeId) {
		this.customerPaymentTypeId = customerPaymentTypeId;
	}

	public int getCustomerPaymentTypeId() {
		return customerPaymentTypeId;
	}

	@Override
	public String toString() {
		return "customerPaymentTypeId: " + customerPaymentTypeId;
	}
}
