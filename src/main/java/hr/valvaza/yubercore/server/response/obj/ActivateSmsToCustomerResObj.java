/*
 * Carries the server's SMS activation result next to the inherited status fields. The data field
 * is public and also has a getter and setter, and no toString override adds it to the logged text.
 */
package hr.valvaza.yubercore.server.response.obj;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.ActivationSmsToCustomerResponse;
import hr.valvaza.yubercore.enums.ResponseStatus;

public class ActivateSmsToCustomerResObj extends BaseResObj
{
	public ActivationSmsToCustomerResponse	data;
	//** constructors
	public ActivateSmsToCustomerResObj(ResponseStatus status, int httpStatus, ResourceStatus serverStatus, ActivationSmsToCustomerResponse data)
	{
		super(status, httpStatus, serverStatus);
		this.data = data;
	}
	//** getter setter
	public ActivationSmsToCustomerResponse getData()
	{
		return data;
	}

	public void setData(ActivationSmsToCustomerResponse data)
	{
		this.data = data;
	}
}
