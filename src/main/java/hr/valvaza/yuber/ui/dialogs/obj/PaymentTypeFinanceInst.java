/*
 * Serializable, read-only pair of two int ids, paymentTypeId and financeInstId, both set once in
 * the constructor and never changed.
 */
package hr.valvaza.yuber.ui.dialogs.obj;

import java.io.Serializable;

public class PaymentTypeFinanceInst implements Serializable {
	private static final long serialVersionUID = 1957893271841609507L;
	
	private int paymentTypeId;
	private int financeInstId;
	
	public PaymentTypeFinanceInst(int paymentTypeId, int financeInstId) {
		super();
		this.paymentTypeId = paymentTypeId;
		this.financeInstId = financeInstId;
	}

	public int getPaymentTypeId() {
		return paymentTypeId;
	}

	public int getFinanceInstId() {
		return financeInstId;
	}
	
	@Override
	public String toString() {
		// Prints both ids with their field names, so ids 3 and 7 give "paymentTypeId: 3
		// financeInstId: 7".
		return "paymentTypeId: " + paymentTypeId + " financeInstId: " + financeInstId;
	}

}
