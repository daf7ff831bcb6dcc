/*
 * Wraps the server's device-activation result together with the status fields every response
 * object inherits from BaseResObj. When the result is present, its c_id is added to the log text.
 */
package hr.valvaza.yubercore.server.response.obj;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.ActivationDeviceBasedResponse;
import hr.valvaza.yubercore.enums.ResponseStatus;

/**
 * Used in serialization and deserialization of response object received from server
 */
public class ActivateDevResObj extends BaseResObj
{
	private ActivationDeviceBasedResponse	data;

	//** constructors
	public ActivateDevResObj(ResponseStatus status, int httpStatus, ResourceStatus serverStatus, ActivationDeviceBasedResponse data)
	{
		super(status, httpStatus, serverStatus);
		this.data = data;
	}

	//** getter setter
	public ActivationDeviceBasedResponse getData()
	{
		return data;
	}

	public void setData(ActivationDeviceBasedResponse data)
	{
		this.data = data;
	}

	//** helpers

	@Override
	public String toString()
	{
		// With null data, the c_id read is skipped and only the base status text is returned, so
		// toString does not throw.
		if (data != null)
		{
			return super.toString() + " c_id: " + data.c_id;
		}
		return super.toString();
	}
}
