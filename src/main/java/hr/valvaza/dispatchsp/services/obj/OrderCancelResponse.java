/*
 * Returns an order id and status integer alongside the fields inherited from RootResponse.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;

public class OrderCancelResponse extends RootResponse implements Serializable {

	private static final long serialVersionUID = -6904845991541102477L;
	public int id;
	public int status;
}
