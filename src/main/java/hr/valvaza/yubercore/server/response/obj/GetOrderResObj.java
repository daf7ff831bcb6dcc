package hr.valvaza.yubercore.server.response.obj;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.OrderResponse;
import hr.valvaza.yubercore.enums.ResponseStatus;

/**
 * Result of refreshing one order from the server (also of downloading its driver picture); data holds
 * the server's order when the server answered OK, else null.
 */
public class GetOrderResObj extends BaseResObj
{
	private static final long	serialVersionUID	= -8815784657506822758L;

	public OrderResponse	data;

	//** constructors
	public GetOrderResObj(ResponseStatus status, int httpStatus, ResourceStatus serverStatus, OrderResponse data)
	{
		super(status, httpStatus, serverStatus);
		this.data = data;
	}

	//** getter setter
	public OrderResponse getData()
	{
		return data;
	}

	public void setData(OrderResponse data)
	{
		this.data = data;
	}
}
