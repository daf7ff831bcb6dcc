/*
 * Device record: id, imei, blocked flag, and its added date kept as a String.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class DeviceObj implements Serializable {
	private static final long serialVersionUID = 2347392384360464787L;

	public int id;
    public String dateAdded; 
    public String imei;
    public boolean blocked;
}
