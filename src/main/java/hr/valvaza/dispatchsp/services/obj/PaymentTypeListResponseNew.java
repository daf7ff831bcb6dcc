/*
 * Returns the payment types as one flat list, plus mv, on top of the RootResponse fields. Its
 * serialVersionUID equals that of PaymentTypeListResponse.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PaymentTypeListResponseNew extends RootResponse implements Serializable {
	
	private static final long serialVersionUID = -688420932392102753L;
	
	public PaymentTypeListResponseNew () {
		super();
	}
	
	/**
	 * Stays at -1 until something sets it.
	 */
	public int mv = -1;
	
	public List<PaymentTypeObj>  pt = new ArrayList<PaymentTypeObj>();	
}
