/*
 * Holds the three status values shared by every response object in this package: the app-level
 * ResponseStatus, the numeric HTTP status and the server's ResourceStatus. Subclasses set these
 * through super() and add their own data payload beside them.
 */
package hr.valvaza.yubercore.server.response.obj;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.yubercore.enums.ResponseStatus;

import java.io.Serializable;

/**
 * Base server response object
 */
public class BaseResObj implements Serializable
{
	private static final long	serialVersionUID	= -258258501026538385L;
	private ResponseStatus		status;
	/**
	 * The -1 initializer runs before the constructor body, and the single constructor always
	 * overwrites it with the caller's value.
	 */
	private int					httpStatus			= -1;
	private ResourceStatus		serverStatus;

	//** constructors
	public BaseResObj(ResponseStatus status, int httpStatus, ResourceStatus serverStatus)
	{
		this.status = status;
		this.httpStatus = httpStatus;
		this.serverStatus = serverStatus;
	}

	//** getter setter
	public ResponseStatus getStatus()
	{
		return status;
	}

	public void setStatus(ResponseStatus status)
	{
		this.status = status;
	}

	public int getHttpStatus()
	{
		return httpStatus;
	}

	public void setHttpStatus(int httpStatus)
	{
		this.httpStatus = httpStatus;
	}

	public ResourceStatus getServerStatus()
	{
		return serverStatus;
	}

	public void setServerStatus(ResourceStatus serverStatus)
	{
		this.serverStatus = serverStatus;
	}

	//** helpers
	@Override
	public String toString()
	{
		return "status: " + status + " httpStatus:" + httpStatus + " serverStatus: " + serverStatus;
	}

}
