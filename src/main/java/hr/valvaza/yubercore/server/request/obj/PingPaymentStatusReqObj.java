/*
 * Request that names one customer payment type by int id for a payment status query. toString
 * prints the id with a label.
 */
package hr.valvaza.yubercore.server.request.obj;

import java.io.Serializable;

public class PingPaymentStatusReqObj implements Serializable {
	private static final long serialVersionUID = -8121597865040498875L;
	private int customerPaymentTypeId;

	public PingPaymentStatusReqObj(int customerPaymentTypeId) {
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
