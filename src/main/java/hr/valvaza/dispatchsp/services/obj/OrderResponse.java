/*
 * Returns one OrderObj and a message together with the fields inherited from RootResponse.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;

public class OrderResponse extends RootResponse implements Serializable {

	/**
	 * Has the same serialVersionUID value as OrderListObj.
	 */
	private static final long serialVersionUID = 5103705755853372167L;
	
	public OrderObj o;
	public String msg;
}
