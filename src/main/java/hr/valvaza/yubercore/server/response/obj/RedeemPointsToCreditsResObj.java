/*
 * Wraps the server's points-to-credits redemption result with the inherited status fields.
 * justCheck has no setter, so the constructor fixes it, and isJustCheck returns it unchanged. The
 * data field is public and also has a getter and setter.
 */
package hr.valvaza.yubercore.server.response.obj;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.RedeemPointToCreditResponse;
import hr.valvaza.yubercore.enums.ResponseStatus;

public class RedeemPointsToCreditsResObj extends BaseResObj
{
	public RedeemPointToCreditResponse	data;
	private boolean justCheck;

	public RedeemPointsToCreditsResObj(ResponseStatus status, int httpStatus, ResourceStatus serverStatus, RedeemPointToCreditResponse data, boolean justCheck)
	{
		super(status, httpStatus, serverStatus);
		this.data = data;
		this.justCheck = justCheck;
	}

	public RedeemPointToCreditResponse getData()
	{
		return data;
	}

	public void setData(RedeemPointToCreditResponse data)
	{
		this.data = data;
	}

	public boolean isJustCheck()
	{
		return justCheck;
	}
}
