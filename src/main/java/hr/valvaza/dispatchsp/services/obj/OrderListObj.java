/*
 * Pairs an OrderObj with a message; OrdersResponse holds a list of these.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class OrderListObj implements Serializable {

	private static final long serialVersionUID = 5103705755853372167L;
	
	public OrderObj o;
	public String msg;
}
