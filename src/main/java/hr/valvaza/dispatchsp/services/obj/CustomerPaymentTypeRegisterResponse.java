/*
 * Payment-type registration response: payment URL, POST parameters and HTML as in
 * CustomerPaymentTypeObj, plus cptId; strings stay null and cptId 0 until set.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;

public class CustomerPaymentTypeRegisterResponse extends RootResponse implements Serializable {
	private static final long serialVersionUID = -4894093569585538831L;
	
	public String paymentUrl = null;
	public String paymentUrlPostParams = null;
	public String paymentHtml = null;
	public int cptId = 0;

}
