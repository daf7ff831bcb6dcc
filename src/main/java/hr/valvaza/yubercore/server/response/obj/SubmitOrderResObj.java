/*
 * Carries the server's order-submit response next to the inherited status, HTTP code and server
 * status. The data field is public and mirrored by its getter and setter. The class declares its
 * own serialVersionUID for Java serialization.
 */
package hr.valvaza.yubercore.server.response.obj;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.OrderSubmitResponse;
import hr.valvaza.yubercore.enums.ResponseStatus;

import java.io.Serializable;

public class SubmitOrderResObj extends BaseResObj implements Serializable
{

	private static final long	serialVersionUID	= 5493934877520301748L;

	public OrderSubmitResponse					data;

	public SubmitOrderResObj(ResponseStatus status, int httpStatus, ResourceStatus serverStatus, OrderSubmitResponse data)
	{
		super(status, httpStatus, serverStatus);
		this.data = data;
	}

	public OrderSubmitResponse getData()
	{
		return data;
	}

	public void setData(OrderSubmitResponse data)
	{
		this.data = data;
	}
}
