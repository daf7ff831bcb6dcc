/*
 * Returns PaymentTypeObj lists grouped under integer keys, plus mv, on top of the RootResponse
 * fields. Bean-style accessors are provided for the map.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentTypeListResponse extends RootResponse implements Serializable {

	private static final long serialVersionUID = -688420932392102753L;

	/**
	 * Stays at -1 until something sets it.
	 */
	public int mv = -1;

	/**
	 * Starts as an empty map; setL can replace it with any map, including null.
	 */
	public Map<Integer, List<PaymentTypeObj>> l = new HashMap<Integer, List<PaymentTypeObj>>();

	public PaymentTypeListResponse() {
		super();
	}

	public Map<Integer, List<PaymentTypeObj>> getL() {
		return l;
	}

	public void setL(Map<Integer, List<PaymentTypeObj>> l) {
		this.l = l;
	}

}
