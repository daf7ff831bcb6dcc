/*
 * Requests a page of orders by offset and limit; validate checks both before use.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class OrdersRequest implements Serializable {

	private static final long serialVersionUID = -6947218723328091822L;
	public Integer offset;
	public Integer limit;
	
	public OrdersRequest() {
		super();
	}
	
	public String toString() {
		return "offset:"+this.offset+";limit:"+this.limit;
	}
	
	/**
	 * Both values must be non-null and at least 0, so offset 0 with limit 0 passes. Because &&
	 * short-circuits, a null offset returns false before any unboxing.
	 */
	public boolean validate() {
		return this.offset != null && this.offset >= 0 &&
				this.limit != null && this.limit >= 0;
	}	
}
