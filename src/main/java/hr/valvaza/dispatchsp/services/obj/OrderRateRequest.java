/*
 * Carries the order id, numeric rating and optional message used to rate an order.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class OrderRateRequest implements Serializable {
	private static final long serialVersionUID = 3093316111112546067L;
	public int order_id;
	public int rating;
	public String rating_message;
	
}
