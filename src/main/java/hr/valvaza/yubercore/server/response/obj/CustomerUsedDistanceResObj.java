/*
 * Wraps the server's used-distance response for a customer with the inherited status, HTTP code
 * and server status. The data field is public and also has a getter and setter, and it is not
 * included in the logged text.
 */
package hr.valvaza.yubercore.server.response.obj;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.CustomerUsedDistanceResponse;
import hr.valvaza.yubercore.enums.ResponseStatus;

public class CustomerUsedDistanceResObj extends BaseResObj
{
	public CustomerUsedDistanceResponse data;

	public CustomerUsedDistanceResObj(ResponseStatus status, int httpStatus, ResourceStatus serverStatus, CustomerUsedDistanceResponse data)
	{
		super(status, httpStatus, serverStatus);
		this.data = data;
	}

	public CustomerUsedDistanceResponse getData()
	{
		return data;
	}

	public void setData(CustomerUsedDistanceResponse data)
	{
		this.data = data;
	}
}
