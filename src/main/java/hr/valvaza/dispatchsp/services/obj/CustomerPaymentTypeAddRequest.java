/*
 * Request adding a payment type under a dsId.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class CustomerPaymentTypeAddRequest implements Serializable {
	private static final long serialVersionUID = 2068695286729667423L;
	
	public int paymentTypeId;
	public int dsId;
	public int paymentTypeFinancialInstitutionId;

	/**
	 * Named valid() rather than validate(); needs paymentTypeId and dsId both above 0, while
	 * paymentTypeFinancialInstitutionId may be 0, so dsId 0 fails.
	 */
	public boolean valid() {
		return paymentTypeId > 0 && dsId > 0;
	}
	
	@Override
	public String toString() {
		return "dsId:"+dsId+";paymenTypeId:"+paymentTypeId+";paymentTypeFinancialInstitutionId:"+paymentTypeFinancialInstitutionId;
	}
}
