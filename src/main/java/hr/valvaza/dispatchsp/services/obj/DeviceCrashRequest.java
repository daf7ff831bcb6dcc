/*
 * Immutable crash report: imei and error are final, set only through the constructor.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class DeviceCrashRequest implements Serializable {
	private static final long serialVersionUID = -2348155381913255047L;
	
	public final String imei;
	public final String error;
	
	public DeviceCrashRequest(String imei,String error) {
		this.imei = imei;
		this.error = error;
	}
	
	@Override
	public String toString() {
		// Renders as imei:X;error:Y.
		return "imei:"+imei+";error:"+error;
	}
}
