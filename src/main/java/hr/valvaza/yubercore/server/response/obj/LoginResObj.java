/*
 * Login reply wrapper: the status fields live in BaseResObj, and data holds the server's login
 * payload, which toString adds to the base text as its c_id.
 */
package hr.valvaza.yubercore.server.response.obj;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.LoginResponse;
import hr.valvaza.yubercore.enums.ResponseStatus;

/**
 * Login outcome with the server payload (null unless the login succeeded).
 */
public class LoginResObj extends BaseResObj
{
	private static final long	serialVersionUID	= 8205262022336881095L;

	/**
	 * Public and also settable through setData, so it can change after construction.
	 */
	public LoginResponse	data;

	//** constructors
	public LoginResObj(ResponseStatus status, int httpStatus, ResourceStatus serverStatus, LoginResponse data)
	{
		super(status, httpStatus, serverStatus);
		this.data = data;
	}

	//** getter setter
	public LoginResponse getData()
	{
		return data;
	}

	public void setData(LoginResponse data)
	{
		this.data = data;
	}

	//** helpers

	@Override
	public String toString()
	{
		// With no payload, as after a failed login, only the base text is returned; otherwise "
		// c_id: " and the id are appended.
		if (data != null)
		{
			return super.toString() + " c_id: " + data.c_id;
		}
		return super.toString();
	}
}
