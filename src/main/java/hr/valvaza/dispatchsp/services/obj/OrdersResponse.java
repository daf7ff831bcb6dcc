/*
 * Returns a list of order entries, each an order with a message, on top of the RootResponse
 * fields.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrdersResponse extends RootResponse implements Serializable {

	private static final long serialVersionUID = 6278724499640742797L;
	
	/**
	 * Starts empty rather than null, so readers can iterate it without a null check.
	 */
	public List<OrderListObj> l = new ArrayList<OrderListObj>();
}
