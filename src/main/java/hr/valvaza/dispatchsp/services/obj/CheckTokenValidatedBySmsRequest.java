/*
 * Request naming the customer activation whose SMS token check is queried.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class CheckTokenValidatedBySmsRequest implements Serializable {
	private static final long serialVersionUID = 5561025754240002853L;

	public Integer  customerActivationId;
	
	/**
	 * Accepts any non-null id, zero and negatives included.
	 */
	public boolean validate() {
		return customerActivationId != null;
	}
	
	@Override
	public String toString() {
		return "customerActivationId:"+customerActivationId;
	}
}
