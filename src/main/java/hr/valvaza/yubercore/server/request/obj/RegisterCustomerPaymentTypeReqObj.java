/*
 * Request to register a customer payment type, naming a payment type id and a financial
 * institution id as plain ints. Both are fixed at construction, and toString prints them with
 * labels.
 */
package hr.valvaza.yubercore.server.request.obj;

import java.io.Serializable;

public class RegisterCustomerPaymentTypeReqObj implements Serializable {

	private static final long serialVersionUID = 4097362359498950296L;
	private int paymentTypeId;
	/**
	 * No check ties the two ids together or rejects zero or negative values.
	 */
	private int paymentTypeFinancialInstitutionId;

	public RegisterCustomerPaymentTypeReqObj(int paymentTypeId, int paymentTypeFinancialInstitutionId) {
		this.paymentTypeId = paymentTypeId;
		this.paymentTypeFinancialInstitutionId = paymentTypeFinancialInstitutionId;
	}

	public int getPaymentTypeId() {
		return paymentTypeId;
	}

	public int getPaymentTypeFinancialInstitutionId() {
		return paymentTypeFinancialInstitutionId;
	}

	@Override
	public String toString() {
		return "paymentTypeId: " + paymentTypeId + " paymentTypeFinancialInstitutionId: " + paymentTypeFinancialInstitutionId;
	}

}
