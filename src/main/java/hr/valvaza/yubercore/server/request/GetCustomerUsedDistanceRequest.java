/*
 * Asks the server for the customer's used distance and posts the outcome as a
 * CustomerUsedDistanceResObj in a Message with code WHAT to the handler of the request object.
 * Each path sends at most one message and returns, covering HTTP status errors, connection errors,
 * a null response, a non-OK resource status and success. When the handler is null, the result is
 * dropped without notice.
 */
package hr.valvaza.yubercore.server.request;

import android.os.Message;
import android.util.Log;

import hr.valvaza.dispatchsp.client.StatusException;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.CustomerUsedDistanceResponse;
import hr.valvaza.yubercore.server.request.obj.BaseReqObj;
import hr.valvaza.yubercore.server.response.obj.CustomerUsedDistanceResObj;

import java.io.IOException;

public class GetCustomerUsedDistanceRequest extends BaseRequest implements Runnable
{
	private final static String tag = "GetMyKmsRequest";
	
	public static final int WHAT = 40010;
	
	private BaseReqObj reqObj;
	
	public GetCustomerUsedDistanceRequest(BaseReqObj reqObj)
	{
		super(reqObj.getContext());
		this.reqObj = reqObj;
	}
	
	/**
	 * Runs getClient() on whichever thread executes this Runnable.
	 */
	@Override
	public void run()
	{
		Log.d(tag, "---START");
		
		CustomerUsedDistanceResponse res = null;
		
		try
		{
			res = getClient().getCustomerUsedDistance();
		}
		catch (StatusException e)
		{
			Log.e(tag, "StatusException message http status code:" + e.getHttpStatusCode());
			// The HTTP status code from the exception goes into the result; no response is
			// attached.
			if(reqObj.getResHandler() != null) reqObj.getResHandler().sendMessage(Message.obtain(reqObj.getResHandler(), WHAT, new CustomerUsedDistanceResObj(hr.valvaza.yubercore.enums.ResponseStatus.HTTP_STATS_CODE_ERROR, e.getHttpStatusCode(), null, null)));
			return;
		}
		catch (IOException e)
		{
			Log.e(tag, "IOException:", e);
			if(reqObj.getResHandler() != null) reqObj.getResHandler().sendMessage(Message.obtain(reqObj.getResHandler(), WHAT, new CustomerUsedDistanceResObj(hr.valvaza.yubercore.enums.ResponseStatus.INTERNET_CONN_PROBLEM, -1, null, null)));
			return;
		}
		catch (Exception e)
		{
			// Other exceptions are only logged; res stays null and the null check sends ERROR.
			Log.e(tag, "Exception:", e);
		}	
		
		if(res == null)
		{
			Log.e(tag, "generic error!");
			if(reqObj.getResHandler() != null) reqObj.getResHandler().sendMessage(Message.obtain(reqObj.getResHandler(), WHAT, new CustomerUsedDistanceResObj(hr.valvaza.yubercore.enums.ResponseStatus.ERROR, -1, null, null)));
			return;
		}
		
		if(res.s != ResourceStatus.OK.getIntValue())
		{
			Log.e(tag, "server error " + ResourceStatus.valueOf(res.s));
			// The server status is decoded and sent with SERVER_ERROR; no response is attached.
			if(reqObj.getResHandler() != null) reqObj.getResHandler().sendMessage(Message.obtain(reqObj.getResHandler(), WHAT, new CustomerUsedDistanceResObj(hr.valvaza.yubercore.enums.ResponseStatus.SERVER_ERROR, -1, ResourceStatus.valueOf(res.s), null)));
			return;
		}
			
		// On success the whole response object is attached, not only a list.
		if(reqObj.getResHandler() != null) reqObj.getResHandler().sendMessage(Message.obtain(reqObj.getResHandler(), WHAT, new CustomerUsedDistanceResObj(hr.valvaza.yubercore.enums.ResponseStatus.OK, 200, ResourceStatus.OK, res)));
		
		Log.d(tag, "---END" + res.s);		
	}
}
