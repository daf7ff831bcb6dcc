/*
 * Pairs the server's order-cancel result with the inherited status fields. The data field is
 * public and also reachable through its getter and setter.
 */
package hr.valvaza.yubercore.server.response.obj;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.OrderCancelResponse;
import hr.valvaza.yubercore.enums.ResponseStatus;

import java.io.Serializable;

public class CancelResObj extends BaseResObj implements Serializable
{

	private static final long	serialVersionUID	= -5201226155099883719L;

	public OrderCancelResponse					data;

	public CancelResObj(ResponseStatus status, int httpStatus, ResourceStatus serverStatus, OrderCancelResponse data)
	{
		super(status, httpStatus, serverStatus);
		this.data = data;
	}

	public OrderCancelResponse getData()
	{
		return data;
	}

	public void setData(OrderCancelResponse data)
	{
		this.data = data;
	}

	/**
	 * Delegates to BaseResObj, so the logged text shows only the three status fields and never the
	 * cancel data.
	 */
	@Override
	public String toString()
	{
		return super.toString();
	}
}
