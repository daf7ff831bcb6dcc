/*
 * Carries customer payment types as a map from an integer key to a list of CustomerPaymentTypeObj,
 * alongside the inherited status fields.
 */
package hr.valvaza.yubercore.server.response.obj;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.CustomerPaymentTypeObj;
import hr.valvaza.yubercore.enums.ResponseStatus;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CustomerPaymentTypeListResObj extends BaseResObj implements Serializable
{

	private static final long	serialVersionUID	= 3077489814499482080L;

	/**
	 * Stores the map reference exactly as given to the constructor or setter. One key can hold
	 * several payment types, and the field is null if null was passed.
	 */
	public Map<Integer, List<CustomerPaymentTypeObj>>					data;

	public CustomerPaymentTypeListResObj(ResponseStatus status, int httpStatus, ResourceStatus serverStatus, Map<Integer, List<CustomerPaymentTypeObj>> data)
	{
		super(status, httpStatus, serverStatus);
		this.data = data;
	}

	public Map<Integer, List<CustomerPaymentTypeObj>> getData()
	{
		return data;
	}

	public void setData(Map<Integer, List<CustomerPaymentTypeObj>> data)
	{
		this.data = data;
	}

	@Override
	public String toString()
	{
		return super.toString();
	}
}
