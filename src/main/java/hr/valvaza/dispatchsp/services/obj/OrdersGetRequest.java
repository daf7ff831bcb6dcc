/*
 * Asks for a page of orders by startIndex and count; both are nullable and unchecked here.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class OrdersGetRequest implements Serializable {

	private static final long serialVersionUID = -8028087198774652451L;
	
	public Integer startIndex;
	
	public Integer count;
	
}
