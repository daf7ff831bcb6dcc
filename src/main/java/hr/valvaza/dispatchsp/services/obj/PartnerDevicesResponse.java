/*
 * Returns DeviceObj lists grouped under integer keys, alongside the fields inherited from
 * RootResponse.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PartnerDevicesResponse extends RootResponse implements Serializable {
	
	private static final long serialVersionUID = 7240720035484628486L;
	/**
	 * Has no initializer, so it stays null unless it is assigned.
	 */
	public Map<Integer, List<DeviceObj>> d;
}
