/*
 * Fetches the zone list of one dispatch system and reports the result without returning it. run is
 * meant for a background thread. It calls getDispatchSystemZones with the client supplied by the
 * base class, maps each outcome to a GetZonesOfDispSysResObj, and posts that object as a Message
 * whose what is WHAT to the handler held by the request object. If that handler is null, the
 * outcome is only logged.
 */
package hr.valvaza.yubercore.server.request;

import android.os.Message;
import android.util.Log;

import hr.valvaza.dispatchsp.client.DispatchSpHttpURLConnection;
import hr.valvaza.dispatchsp.client.StatusException;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.ZoneListResponse;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.GetZonesOfDispSysReqObj;
import hr.valvaza.yubercore.server.response.obj.GetZonesOfDispSysResObj;

import java.io.IOException;

public class GetZonesOfDispSysRequest extends BaseRequest implements Runnable {

    private static final String tag = GetZonesOfDispSysRequest.class
	    .getSimpleName();

    private GetZonesOfDispSysReqObj reqObj;

    /**
     * Message code that lets the receiving handler tell this result apart from the results of
     * other requests.
     */
    public static final int WHAT = 10180;

    public GetZonesOfDispSysRequest(GetZonesOfDispSysReqObj reqObj) {
	super(reqObj.getContext());
	this.reqObj = reqObj;
    }

    public GetZonesOfDispSysRequest() {
	super(null);
    }

    @Override
    public void run() {

	ZoneListResponse res = null;
	try {
	    res = getDispatchSystemZones(getClient(), reqObj.getDispSysId());
	} catch (StatusException e) {
	    // The HTTP status carried by the exception, for example 404, becomes the code in an
	    // HTTP_STATS_CODE_ERROR result. The early return skips the null and status checks below.
	    Log.e(tag, "StatusException message http status code:" + e.getHttpStatusCode());
	    if (reqObj.getResHandler() != null) {
		reqObj.getResHandler().sendMessage(
			Message.obtain(reqObj.getResHandler(), WHAT,
				new GetZonesOfDispSysResObj(
					ResponseStatus.HTTP_STATS_CODE_ERROR, e.getHttpStatusCode(), null, null)));
	    }
	    return;
	} catch (IOException e) {
	    Log.e(tag, "IOException:", e);
	    if (reqObj.getResHandler() != null) {
		reqObj.getResHandler().sendMessage(
			Message.obtain(reqObj.getResHandler(), WHAT,
				new GetZonesOfDispSysResObj(ResponseStatus.INTERNET_CONN_PROBLEM, -1, null, null)));
	    }
	    return;
	} catch (Exception e) {
	    // Any other failure is only logged. res stays null, so the branch below reports a generic
	    // ERROR with code -1.
	    Log.e(tag, "Exception:", e);
	}

	if (res == null) {
	    Log.e(tag, "generic error!");
	    if (reqObj.getResHandler() != null) {
		reqObj.getResHandler().sendMessage(
			Message.obtain(reqObj.getResHandler(), WHAT, new GetZonesOfDispSysResObj(ResponseStatus.ERROR,
				-1, null, null)));
	    }
	} else {
	    // A reply arrived but its own status field is not OK. That value is turned into its
	    // ResourceStatus and sent as SERVER_ERROR with code -1. Only the OK branch passes on the
	    // zone list res.l, with code 200.
	    if (res.s != ResourceStatus.OK.getIntValue()) {
		Log.e(tag, "server error " + ResourceStatus.valueOf(res.s));
		if (reqObj.getResHandler() != null) {
		    reqObj.getResHandler().sendMessage(
			    Message.obtain(reqObj.getResHandler(), WHAT,
				    new GetZonesOfDispSysResObj(ResponseStatus.SERVER_ERROR, -1, ResourceStatus
					    .valueOf(res.s), null)));
		}
	    } else {
		if (reqObj.getResHandler() != null) {
		    reqObj.getResHandler().sendMessage(
			    Message.obtain(reqObj.getResHandler(), WHAT, new GetZonesOfDispSysResObj(
				    ResponseStatus.OK, 200, ResourceStatus.OK, res.l)));
		}
	    }
	}
    }

    public ZoneListResponse getDispatchSystemZones(DispatchSpHttpURLConnection client, Integer dispSysId)
	    throws Exception {
	Log.d(tag, "---START dispSysId:" + dispSysId);
	return client.getDispatchSystemZones(dispSysId);
    }
}
