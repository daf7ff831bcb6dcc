/*
 * Pairs the server's payment-type registration result with the inherited status, HTTP code and
 * server status. The data field is public and also has a getter and setter.
 */
package hr.valvaza.yubercore.server.response.obj;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.CustomerPaymentTypeRegisterResponse;
import hr.valvaza.yubercore.enums.ResponseStatus;

import java.io.Serializable;

public class RegisterCustomerPaymentTypeResObj extends BaseResObj implements Serializable
{

	private static final long	serialVersionUID	= -3943805212610073513L;

	public CustomerPaymentTypeRegisterResponse					data;

	public RegisterCustomerPaymentTypeResObj(ResponseStatus status, int httpStatus, ResourceStatus serverStatus, CustomerPaymentTypeRegisterResponse data)
	{
		super(status, httpStatus, serverStatus);
		this.data = data;
	}

	public CustomerPaymentTypeRegisterResponse getData()
	{
		return data;
	}

	public void setData(CustomerPaymentTypeRegisterResponse data)
	{
		this.data = data;
	}

	/**
	 * Delegates to BaseResObj, so the registration payload never appears in the logged text.
	 */
	@Override
	public String toString()
	{
		return super.toString();
	}
}
