/*
 * Request registering a device's push id and app version.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class DeviceRequest implements Serializable {
	private static final long serialVersionUID = 6490311640679298087L;

	public String  pushSystemDeviceId;
	public Integer appVersionId;
	
	public boolean validate() {
		// Requires only appVersionId; pushSystemDeviceId may be null.
		return appVersionId != null;
	}
	
	@Override
	public String toString() {
		return "pushSystemDeviceId:"+pushSystemDeviceId+"appVersionId:"+appVersionId;
	}
}
