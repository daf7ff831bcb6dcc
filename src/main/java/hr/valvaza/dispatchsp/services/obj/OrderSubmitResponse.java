/*
 * Returns the new order's id, status, payment URL and a list of integers in dss, on top of the
 * RootResponse fields.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;
import java.util.List;

public class OrderSubmitResponse extends RootResponse implements Serializable {

	private static final long serialVersionUID = 587869038001810180L;

	public int id;
	public int status;

	public String paymentUrl;
	
	/**
	 * Has no initializer, so it is null unless it is filled.
	 */
	public List<Integer> dss;
}
