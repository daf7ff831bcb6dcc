/*
 * Names one point that belongs to a partner location, linked by partnerLocationId.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class PartnerLocationPointObj implements Serializable {
	
	private static final long serialVersionUID = 1123185402492891769L;
	public int id;
	public String name;
	public int partnerLocationId;
}
