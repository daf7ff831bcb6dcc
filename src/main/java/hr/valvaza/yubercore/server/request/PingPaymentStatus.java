/*
 * Fetches one customer payment type from the dispatch server by id and turns its status into a
 * local action plus a ResponseStatus. execute opens a new server connection and reads the reply.
 * For a final status (registered, registration error or deleted), or for a missing-parameters
 * reply, it rewrites the CustomerPaymentTypesDbAdapter table and then reloads
 * CustomerPaymentTypeDbStore so the in-memory copy matches the table. A pending status writes
 * nothing and reports IN_PROGRESS, or reports OK with the payment type when the server sent
 * payment HTML. Every path, exceptions included, returns a result object, and the network and
 * database calls block the calling thread.
 */
package hr.valvaza.yubercore.server.request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.dispatchsp.client.StatusException;
import hr.valvaza.dispatchsp.enums.CustomerPaymentTypeStatus;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.CustomerPaymentTypeResponse;
import hr.valvaza.yubercore.db.CustomerPaymentTypesDbAdapter;
import hr.valvaza.yubercore.db.imdb.CustomerPaymentTypeDbStore;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.PingPaymentStatusReqObj;
import hr.valvaza.yubercore.server.request.obj.PingPaymentStatusResObj;
import hr.valvaza.yubercore.server.resources.ServerClient;

/**
 * Request
 * Send:
 *  customerPaymentTypeId int
 * Reply:
 *  PaymentType
 *
 */
public class PingPaymentStatus{

    private static final String tag = PingPaymentStatus.class.getSimpleName();
    /**
     * Holds the payment type id that is sent to the server and also used as the key in every
     * database where clause below.
     */
    private PingPaymentStatusReqObj reqObj;

    public PingPaymentStatus(@NonNull PingPaymentStatusReqObj reqObj) {
        this.reqObj = reqObj;
    }

    public static final int WHAT = 10210;

    /**
     * A null reply or any exception other than StatusException returns ERROR with -1. A
     * StatusException returns HTTP_STATS_CODE_ERROR carrying the HTTP code.
     */
    public PingPaymentStatusResObj execute(Context context) {
        CustomerPaymentTypeResponse res = null;

        try {
            Log.v(tag, "---START reqObj:" + reqObj.toString());
            res = ServerClient.getNewDispatchSpHttpURLConnection(context).getCustomerPaymentType(reqObj.getCustomerPaymentTypeId());
            if (res == null) {
                Log.e(tag, "res is NULL!");
                return new PingPaymentStatusResObj(ResponseStatus.ERROR, -1, null, null);
            }

            if (res.s == ResourceStatus.OK.getIntValue()) {
                // res.pt is read with no null check, so a reply without it throws here and ends in
                // the generic catch as ERROR.
                CustomerPaymentTypeStatus paymentStatus = CustomerPaymentTypeStatus.valueOf(res.pt.statusId);

                Log.v(tag, "---STATUS ping OK paymentStatus:" + paymentStatus +
                        " customerPaymentTypeId:" + reqObj.getCustomerPaymentTypeId()
                        +" paymentUrl:"+res.pt.paymentUrl
                        +" paymentUrlPostParams:"+res.pt.paymentUrlPostParams
                        +" name:"+res.pt.name
                );

                if(res.pt.paymentHtml != null) {
                    Log.v(tag, "paymentHtml:" + res.pt.paymentHtml.length());
                }
                // Both terminal registration outcomes are saved as an upsert by id. For id 42, if
                // fetchData("CustPayTypeId=42") finds a row, updateCustomerPayment runs; otherwise
                // insertNewRow runs, and a return of -1 makes done false.
                if (CustomerPaymentTypeStatus.REGISTRATION_ERROR.equals(paymentStatus) ||
                        CustomerPaymentTypeStatus.REGISTERED.equals(paymentStatus)) {
                    boolean done = false;
                    CustomerPaymentTypesDbAdapter itemsDbAdapter = new CustomerPaymentTypesDbAdapter(context);
                    itemsDbAdapter.open();
                    if (itemsDbAdapter.fetchData("CustPayTypeId=" + reqObj.getCustomerPaymentTypeId()) != null) {
                        // update
                        done = itemsDbAdapter.updateCustomerPayment(res.pt);
                    } else {

                        long insertedID = itemsDbAdapter.insertNewRow(res.pt);
                        done = (insertedID != -1) ;
                    }
                    itemsDbAdapter.close();
                    // Reloading after the adapter is closed lets readers of
                    // CustomerPaymentTypeDbStore see the change. done is only logged, so a failed
                    // write still returns ACTION_DONE.
                    CustomerPaymentTypeDbStore.reloadInstance(context);

                    Log.d(tag, "--- REGISTRATION STATUS updated:" + done + " name:" + res.pt.name+" paymentStatus:" + paymentStatus);
                    return new PingPaymentStatusResObj(ResponseStatus.ACTION_DONE, -1, null, null);

                } else if(CustomerPaymentTypeStatus.DELETED.equals(paymentStatus)){
                    // A deleted payment type is removed locally with the same id key, and the
                    // store is reloaded so it no longer lists the row.
                    CustomerPaymentTypesDbAdapter itemsDbAdapter = new CustomerPaymentTypesDbAdapter(context);
                    itemsDbAdapter.open();
                    itemsDbAdapter.delete("CustPayTypeId=" + reqObj.getCustomerPaymentTypeId());
                    itemsDbAdapter.close();
                    CustomerPaymentTypeDbStore.reloadInstance(context);

                    return new PingPaymentStatusResObj(ResponseStatus.ACTION_DONE, -1, null, null);

                } else {

                    if(CustomerPaymentTypeStatus.REGISTRATION_IN_PROCESS_PAYMENT.equals(paymentStatus)){

                        // Payment HTML counts only when it is non-empty and is not the literal
                        // text "null". In that case the whole payment type goes back with OK so
                        // the caller can show it; otherwise IN_PROGRESS reports that the payment
                        // step is still pending.
                        if (res.pt.paymentHtml != null && res.pt.paymentHtml.length() > 0 && !res.pt.paymentHtml.equals("null")) {
                            Log.v(tag, "paymentHtml: "+res.pt.paymentHtml);
                            return new PingPaymentStatusResObj(ResponseStatus.OK, -1, null, res.pt);
                        }
                        return new PingPaymentStatusResObj(ResponseStatus.IN_PROGRESS, -1, null, null);

                    } else {
                        // REGISTRATION_IN_PROCESS
                        Log.w(tag, "REGISTRATION_IN_PROCESS");
                        // Any other OK status, REGISTRATION_IN_PROCESS included, is reported as
                        // pending with no database change.
                        return new PingPaymentStatusResObj(ResponseStatus.IN_PROGRESS, -1, null, null);
                    }
                }
            } else {
                // MANDATORY_PARAMETERS_MISSING deletes the local row, as for DELETED, and returns
                // ACTION_DONE. Every other server code returns SERVER_ERROR with the decoded
                // ResourceStatus.
                if(res.s == ResourceStatus.MANDATORY_PARAMETERS_MISSING.getIntValue()){
                    Log.e(tag, "---PING ERROR stop ping res: "+ResourceStatus.valueOf(res.s));

                    CustomerPaymentTypesDbAdapter itemsDbAdapter = new CustomerPaymentTypesDbAdapter(context);
                    itemsDbAdapter.open();
                    itemsDbAdapter.delete("CustPayTypeId=" + reqObj.getCustomerPaymentTypeId());
                    itemsDbAdapter.close();
                    CustomerPaymentTypeDbStore.reloadInstance(context);
                    return new PingPaymentStatusResObj(ResponseStatus.ACTION_DONE, -1, null, null);
                } else {
                    Log.e(tag, "server error " + ResourceStatus.valueOf(res.s));
                    return new PingPaymentStatusResObj(ResponseStatus.SERVER_ERROR, -1, ResourceStatus.valueOf(res.s), null);
                }
            }
        } catch (StatusException hcce) {
            Log.e(tag, "StatusException:" + hcce.getMessage());
            // Only this path fills the second argument with a real HTTP code; every other path
            // passes -1.
            return new PingPaymentStatusResObj(ResponseStatus.HTTP_STATS_CODE_ERROR, hcce.getHttpStatusCode(), null, null);
        } catch (Exception e) {
            Log.e(tag, "Exception:"+e);
            return new PingPaymentStatusResObj(ResponseStatus.ERROR, -1, null, null);
        }
    }


}
