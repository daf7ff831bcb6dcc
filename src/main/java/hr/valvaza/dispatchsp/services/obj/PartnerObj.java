/*
 * Identifies a partner by id and name.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class PartnerObj implements Serializable {

	private static final long serialVersionUID = -1846496970070126727L;
	
	public int id;
	public String name;
}
