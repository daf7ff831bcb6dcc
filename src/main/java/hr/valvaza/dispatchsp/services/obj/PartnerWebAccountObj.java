/*
 * Names a web account and links it to a partner by partnerId.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class PartnerWebAccountObj implements Serializable {
	
	private static final long serialVersionUID = -4673214391477347071L;
	
	public int id;
	public int partnerId;
	public String name;
}
