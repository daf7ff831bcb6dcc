/*
 * Response mapping each Integer key to a list of CustomerPaymentTypeObj in an unordered HashMap;
 * mv starts at -1 and the map starts empty.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerPaymentTypeListResponse extends RootResponse implements Serializable {	
	private static final long serialVersionUID = -688420932392102753L;
	
	public int mv = -1;
	public Map<Integer,List<CustomerPaymentTypeObj>> l = new HashMap<Integer,List<CustomerPaymentTypeObj>>();
}
