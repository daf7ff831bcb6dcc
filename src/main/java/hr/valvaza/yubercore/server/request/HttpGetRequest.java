/*
 * Performs one GET on a URL taken from the request, through a fresh dispatch-server connection.
 * The outcome is reduced to a status-only HttpGetResObj that echoes the URL; nothing from the
 * reply except its status field is passed back.
 */
package hr.valvaza.yubercore.server.request;

import android.content.Context;
import android.util.Log;

import hr.valvaza.dispatchsp.client.DispatchSpHttpURLConnection;
import hr.valvaza.dispatchsp.client.StatusException;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.RootResponse;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.HttpGetReqObj;
import hr.valvaza.yubercore.server.request.obj.HttpGetResObj;
import hr.valvaza.yubercore.server.resources.ServerClient;

import java.io.IOException;

public class HttpGetRequest {

    private static final String tag = HttpGetRequest.class.getSimpleName();

    public static final int WHAT = 10280;

    private HttpGetReqObj reqObj;

    public HttpGetRequest(HttpGetReqObj reqObj) {
	this.reqObj = reqObj;
    }

    public HttpGetResObj execute(Context appContext) {
	Log.d(tag, "---START getUrl:" + reqObj.getUrl());
	RootResponse res = null;
	try {
	    DispatchSpHttpURLConnection client = ServerClient.getNewDispatchSpHttpURLConnection(appContext);
	    res = client.httpGet(reqObj.getUrl());
	} catch (StatusException e) {
	    Log.e(tag, "StatusException message http status code:" + e.getHttpStatusCode());
	    return new HttpGetResObj(ResponseStatus.HTTP_STATS_CODE_ERROR, e.getHttpStatusCode(), null, reqObj.getUrl());
	} catch (IOException e) {
	    Log.e(tag, "IOException:", e);
	    return new HttpGetResObj(ResponseStatus.INTERNET_CONN_PROBLEM, -1, null, reqObj.getUrl());
	} catch (Exception e) {
	    // Other failures are only logged and leave res null, which the check below reports as
	    // ERROR with code -1.
	    Log.e(tag, "Exception:", e);
	}

	if (res == null) {
	    return new HttpGetResObj(ResponseStatus.ERROR, -1, null, reqObj.getUrl());
	} else {
	    // Only the reply's own status field decides success. A completed exchange with a non-OK
	    // status becomes SERVER_ERROR with its ResourceStatus, while OK yields code 200.
	    if (res.s != ResourceStatus.OK.getIntValue()) {
		Log.e(tag, "server error " + ResourceStatus.valueOf(res.s));
		return new HttpGetResObj(ResponseStatus.SERVER_ERROR, -1, ResourceStatus.valueOf(res.s), reqObj
			.getUrl());
	    } else {
		Log.d(tag, "---END");
		return new HttpGetResObj(ResponseStatus.OK, 200, ResourceStatus.OK, reqObj.getUrl());
	    }
	}
    }

}
