/*
 * Carries an optional notice for cancelling an order.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class OrderCancelRequest implements Serializable {
	private static final long serialVersionUID = 1610424394570186597L;
	public String notice;
	
	/**
	 * Accepts any request, including one whose notice is null.
	 */
	public boolean validate(){	
		return true;
	}
}
