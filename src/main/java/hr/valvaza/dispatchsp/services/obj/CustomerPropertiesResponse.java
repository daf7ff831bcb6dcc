/*
 * Response listing CustomerPropertyObj definitions in an ArrayList, so order is kept as added; mv
 * starts at -1 and the list starts empty.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomerPropertiesResponse extends RootResponse implements Serializable {	
	private static final long serialVersionUID = 3159185369892411854L;
	
	public int mv = -1;
	public List<CustomerPropertyObj> l = new ArrayList<CustomerPropertyObj>();
}
