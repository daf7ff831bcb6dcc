/*
 * Holds the configuration response from the server in a private data field with a getter and
 * setter, next to the inherited status fields.
 */
package hr.valvaza.yubercore.server.response.obj;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.ConfResponse;
import hr.valvaza.yubercore.enums.ResponseStatus;

public class ConfigResObj extends BaseResObj
{
	private static final long	serialVersionUID	= -2332842153045653440L;
	private ConfResponse		data;

	//** constructors
	public ConfigResObj(ResponseStatus status, int httpStatus, ResourceStatus serverStatus, ConfResponse data)
	{
		super(status, httpStatus, serverStatus);
		this.data = data;
	}

	//** getter setter
	public ConfResponse getData()
	{
		return data;
	}

	public void setData(ConfResponse data)
	{
		this.data = data;
	}

	//** helpers
	@Override
	public String toString()
	{
		// Only the base status text is logged; the configuration payload is left out.
		return super.toString();
	}
}
