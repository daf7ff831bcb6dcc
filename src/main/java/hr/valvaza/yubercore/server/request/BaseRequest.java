/*
 * Gives request classes a dispatch client, created once at construction, and a mapping from
 * numeric HTTP error codes to ResourceStatus values.
 */
package hr.valvaza.yubercore.server.request;

import android.content.Context;
import android.util.Log;

import hr.valvaza.dispatchsp.client.DispatchSpHttpURLConnection;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.yubercore.server.resources.ServerClient;

public class BaseRequest {

    private DispatchSpHttpURLConnection dispatchSpHttpURLConnection;

    public BaseRequest(Context context) {
        // A null context skips client creation, and a failure during creation is only logged; in
        // both cases getClient returns null.
        if (context != null) {
            try {
                this.dispatchSpHttpURLConnection = ServerClient.getNewDispatchSpHttpURLConnection(context);
            } catch (Exception e) {
                Log.e("BaseRequest", "Exception:" + e);
            }
        }
    }

    /**
     * May return null, so callers must check the result before use.
     */
    public DispatchSpHttpURLConnection getClient() {
        return dispatchSpHttpURLConnection;
    }

    /**
     * @param errorMsgCode Error message code
     * @return Returns ResourceStatus int value for errorMsgCode
     */
    public int interpretErrMsgCode(String errorMsgCode) {
        // Defaults to NO_INTERNET_CONNECTION. This value is returned for codes not listed below,
        // for non-numeric text and for null, since Integer.valueOf then throws and the exception
        // is caught.
        int resourceStatusInt = ResourceStatus.NO_INTERNET_CONNECTION.getIntValue();
        try {
            int errorMsg = Integer.valueOf(errorMsgCode);
            Log.w("BaseRequest", "interpretErrMsgCode:" + errorMsg);
            // Only 204, 400, 404, 408, 500 and 503 have their own status: "404" gives
            // HTTP_STATUS_NOT_FOUND, while "401" keeps the default.
            switch (errorMsg) {
                case 400:
                    resourceStatusInt = ResourceStatus.HTTP_STATUS_BAD_REQUEST.getIntValue();
                    break;
                case 404:
                    resourceStatusInt = ResourceStatus.HTTP_STATUS_NOT_FOUND.getIntValue();
                    break;
                case 408:
                    resourceStatusInt = ResourceStatus.HTTP_STATUS_REQUEST_TIMOUT.getIntValue();
                    break;
                case 204:
                    resourceStatusInt = ResourceStatus.HTTP_STATUS_NO_CONTENT.getIntValue();
                    break;
                case 500:
                    resourceStatusInt = ResourceStatus.HTTP_STATUS_INTERNAL_SERVER_ERR.getIntValue();
                    break;
                case 503:
                    resourceStatusInt = ResourceStatus.HTTP_STATUS_SERVICE_UNAVAILABLE.getIntValue();
                    break;
            }
        } catch (Exception e) {
            Log.e("BaseRequest", "Exception:" + e);
        }
        return resourceStatusInt;
    }
}
