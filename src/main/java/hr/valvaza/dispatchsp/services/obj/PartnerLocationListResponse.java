/*
 * Returns PartnerLocationObj values keyed by integer, alongside the RootResponse fields.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;
import java.util.Map;

public class PartnerLocationListResponse extends RootResponse implements Serializable {
	
	private static final long serialVersionUID = -2539859748635486822L;
	/**
	 * Stays null unless it is assigned.
	 */
	public Map<Integer, PartnerLocationObj> pl;
	
}
