/*
 * Checks one customer e-mail address against the dispatch server and reports only a status, as a
 * CheckCustomerResObj. The server reply is a plain RootResponse, so success carries no data beyond
 * ResourceStatus.OK and code 200. An HTTP status error, a network failure, any other exception or
 * an empty reply, and a non-OK server status each map to their own ResponseStatus.
 */
package hr.valvaza.yubercore.server.request;

import android.content.Context;
import android.util.Log;

import hr.valvaza.dispatchsp.client.StatusException;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.RootResponse;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.CheckCustomerReqObj;
import hr.valvaza.yubercore.server.request.obj.CheckCustomerResObj;
import hr.valvaza.yubercore.server.resources.ServerClient;

import java.io.IOException;

public class CheckCustomerRequest {

    private static final String tag = CheckCustomerRequest.class.getSimpleName();

    /*Message codes*/
    public static final int WHAT = 10070;
    /*============*/

    private CheckCustomerReqObj reqObj;

    public CheckCustomerRequest(CheckCustomerReqObj reqObj) {
        this.reqObj = reqObj;
    }

    public CheckCustomerResObj execute(final Context context) {
        Log.d(tag, "---START email:" + reqObj.getEmail());
        RootResponse response =null;

        try {

            // One blocking call on a fresh connection. The e-mail is passed as it stands, with no
            // local check for null or empty text.
            response = ServerClient.getNewDispatchSpHttpURLConnection(context).checkCustomer(reqObj.getEmail());

        }catch (StatusException e) {
            Log.e(tag, "StatusException message http status code:" + e.getHttpStatusCode());
            return new CheckCustomerResObj(ResponseStatus.HTTP_STATS_CODE_ERROR,e.getHttpStatusCode(),null);
        } catch (IOException e) {
            Log.e(tag, "IOException:",e);
            return new CheckCustomerResObj(ResponseStatus.INTERNET_CONN_PROBLEM,-1,null);
        } catch (Exception e) {
            // Logged only; the null response then yields ResponseStatus.ERROR.
            Log.e(tag, "Exception:", e);
        }

        //CHECK RESPONSE
        if (response==null) {
            Log.e(tag,"generic error!");
            return new CheckCustomerResObj(ResponseStatus.ERROR,-1,null);

        }else {
            // A non-OK s value means the server itself rejected or flagged the e-mail. The caller
            // gets SERVER_ERROR together with the server's ResourceStatus to tell the reasons
            // apart.
            if (response.s != ResourceStatus.OK.getIntValue()) {
                Log.e(tag, "server error " + ResourceStatus.valueOf(response.s));
                return new CheckCustomerResObj(ResponseStatus.SERVER_ERROR, -1,ResourceStatus.valueOf(response.s));
            } else {
                Log.d(tag, "---END email:" + reqObj.getEmail());
                // The success result has no payload, only status OK and code 200.
                return new CheckCustomerResObj(ResponseStatus.OK, 200,ResourceStatus.OK);
            }
        }

    }

}
