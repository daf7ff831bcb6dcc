/*
 * Carries a dispatch system's zones as a map from an integer key to ZoneObj, next to the inherited
 * status fields.
 */
package hr.valvaza.yubercore.server.response.obj;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.ZoneObj;
import hr.valvaza.yubercore.enums.ResponseStatus;

import java.util.Map;

/**
 * Used in serialization and deserialization of response object received from server
 */
public class GetZonesOfDispSysResObj extends BaseResObj
{
	public Map<Integer, ZoneObj>	data;

	//** constructors
	public GetZonesOfDispSysResObj(ResponseStatus status, int httpStatus, ResourceStatus serverStatus, Map<Integer, ZoneObj> data)
	{
		super(status, httpStatus, serverStatus);
		this.data = data;
	}

	//** getter setter
	public Map<Integer, ZoneObj> getData()
	{
		return data;
	}

	/**
	 * The parameter is named zones, but it replaces data, which is the same field getData returns.
	 */
	public void setData(Map<Integer, ZoneObj> zones)
	{
		this.data = zones;
	}
}
