/*
 * Asks the dispatch server to delete one of a customer's stored payment types, identified by its
 * id. The outcome is reported as a DeleteCustomerPaymentTypeResObj. execute makes one blocking
 * call and maps an HTTP status error, a network failure, any other failure or an empty reply, and
 * a non-OK server status to separate ResponseStatus values. Success carries no data beyond OK and
 * code 200. The start and end lines are logged at verbose level, unlike the debug level used in
 * the other requests here.
 */
package hr.valvaza.yubercore.server.request;

import android.content.Context;
import android.util.Log;

import hr.valvaza.dispatchsp.client.StatusException;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.RootResponse;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.DeleteCustomerPaymentTypeReqObj;
import hr.valvaza.yubercore.server.request.obj.DeleteCustomerPaymentTypeResObj;
import hr.valvaza.yubercore.server.resources.ServerClient;

import java.io.IOException;

public class DeleteCustomerPaymentTypeRequest {

    private static final String tag = DeleteCustomerPaymentTypeRequest.class.getSimpleName();

    /*Message codes*/
    public static final int WHAT = 10240;
    /*============*/

    private DeleteCustomerPaymentTypeReqObj reqObj;

    public DeleteCustomerPaymentTypeRequest(DeleteCustomerPaymentTypeReqObj reqObj) {
        this.reqObj = reqObj;
    }

    /**
     * Failures come back only through the returned status; the handled exceptions are not
     * rethrown.
     */
    public DeleteCustomerPaymentTypeResObj execute(final Context context) {
        Log.v(tag, "---START getCustomerPaymentTypeId:" + reqObj.getCustomerPaymentTypeId());
        RootResponse response = null;

        try {

            // The id is passed through without a local check, so an unknown id is left for the
            // server to answer through its status field.
            response = ServerClient.getNewDispatchSpHttpURLConnection(context)
                    .deleteCustomerPaymentType(reqObj.getCustomerPaymentTypeId());

        } catch (StatusException e) {
            Log.e(tag, "StatusException message http status code:" + e.getHttpStatusCode());
            return new DeleteCustomerPaymentTypeResObj(ResponseStatus.HTTP_STATS_CODE_ERROR, e.getHttpStatusCode(), null);
        } catch (IOException e) {
            Log.e(tag, "IOException:", e);
            return new DeleteCustomerPaymentTypeResObj(ResponseStatus.INTERNET_CONN_PROBLEM, -1, null);
        } catch (Exception e) {
            // Any other exception is logged. The null response it leaves turns into
            // ResponseStatus.ERROR with code -1.
            Log.e(tag, "Exception:", e);
        }

        //CHECK RESPONSE
        if (response == null) {
            Log.e(tag, "generic error!");
            return new DeleteCustomerPaymentTypeResObj(ResponseStatus.ERROR, -1, null);
        } else {
            // A reply whose s is not the OK value becomes SERVER_ERROR. The server's
            // ResourceStatus is kept so the caller can see why the deletion was refused.
            if (response.s != ResourceStatus.OK.getIntValue()) {
                Log.e(tag, "server error " + ResourceStatus.valueOf(response.s));
                return new DeleteCustomerPaymentTypeResObj(ResponseStatus.SERVER_ERROR, -1, ResourceStatus.valueOf(response.s));
            } else {
                Log.v(tag, "---END done");
                // The result carries no response body; OK and code 200 are all a caller receives
                // on success.
                return new DeleteCustomerPaymentTypeResObj(ResponseStatus.OK, 200, ResourceStatus.OK);
            }
        }

    }

}
