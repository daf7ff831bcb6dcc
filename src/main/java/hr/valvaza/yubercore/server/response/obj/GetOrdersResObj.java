package hr.valvaza.yubercore.server.response.obj;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.OrdersResponse;
import hr.valvaza.yubercore.enums.ResponseStatus;

/**
 * Result of fetching the customer's order history; data is null unless the server answered OK.
 */
public class GetOrdersResObj extends BaseResObj
{
	private static final long	serialVersionUID	= 1012579570066682330L;

	public OrdersResponse	data;

	//** constructors
	public GetOrdersResObj(ResponseStatus status, int httpStatus, ResourceStatus serverStatus, OrdersResponse data)
	{
		super(status, httpStatus, serverStatus);
		this.data = data;
	}

	//** getter setter
	public OrdersResponse getData()
	{
		return data;
	}

	public void setData(OrdersResponse data)
	{
		this.data = data;
	}
}
