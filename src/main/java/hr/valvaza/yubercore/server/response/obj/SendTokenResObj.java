/*
 * Holds the server's response to an SMS token confirmation together with the inherited status
 * fields. The data field is public and also has a getter and setter, and the logged text covers
 * only the base fields.
 */
package hr.valvaza.yubercore.server.response.obj;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.ConfirmTokenSentInSmsResponse;
import hr.valvaza.yubercore.enums.ResponseStatus;

public class SendTokenResObj extends BaseResObj
{
	public ConfirmTokenSentInSmsResponse	data;
	
	//** constructors
	public SendTokenResObj(ResponseStatus status, int httpStatus, ResourceStatus serverStatus, ConfirmTokenSentInSmsResponse data)
	{
		super(status, httpStatus, serverStatus);
		this.data = data;
	}
	//** getter setter
	public ConfirmTokenSentInSmsResponse getData()
	{
		return data;
	}

	public void setData(ConfirmTokenSentInSmsResponse data)
	{
		this.data = data;
	}
}
