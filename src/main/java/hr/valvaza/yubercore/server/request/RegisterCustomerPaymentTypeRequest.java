/*
 * Registers a payment type and its financial institution id on the server. On an OK reply it
 * inserts a local customer payment type row with status REGISTRATION_IN_PROCESS, storing the
 * payment URL, POST parameters and HTML the server returned, and then reloads
 * CustomerPaymentTypeDbStore. PingPaymentStatus later updates or deletes that same row by its
 * CustPayTypeId. Errors map the same way as in the other requests: StatusException gives
 * HTTP_STATS_CODE_ERROR with the HTTP code, IOException gives INTERNET_CONN_PROBLEM, any other
 * exception or a null reply gives ERROR, and a non-OK reply gives SERVER_ERROR.
 */
package hr.valvaza.yubercore.server.request;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import hr.valvaza.dispatchsp.client.StatusException;
import hr.valvaza.dispatchsp.enums.CustomerPaymentTypeStatus;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.CustomerPaymentTypeRegisterResponse;
import hr.valvaza.yubercore.db.CustomerPaymentTypesDbAdapter;
import hr.valvaza.yubercore.db.imdb.CustomerPaymentTypeDbStore;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.RegisterCustomerPaymentTypeReqObj;
import hr.valvaza.yubercore.server.resources.ServerClient;
import hr.valvaza.yubercore.server.response.obj.RegisterCustomerPaymentTypeResObj;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Request
 * Send:
 *  getPaymentTypeId  int
 *  getPaymentTypeFinancialInstitutionId   int
 * Reply: CustomerPaymentTypeRegisterResponse
 *  String paymentUrl
 *  String paymentUrlPostParams
 * or
 *  error:
 *  -show payment error message
 */
public class RegisterCustomerPaymentTypeRequest {

    private static final String tag = RegisterCustomerPaymentTypeRequest.class.getSimpleName();
    private RegisterCustomerPaymentTypeReqObj reqObj;

    public RegisterCustomerPaymentTypeRequest(RegisterCustomerPaymentTypeReqObj addPickUpAddressReqObj) {
        reqObj = addPickUpAddressReqObj;
    }

    public static final int WHAT = 10220;

    public RegisterCustomerPaymentTypeResObj execute(Context context) {
        Log.d(tag, "---START getPaymentTypeId:" + reqObj.getPaymentTypeId());
        CustomerPaymentTypeRegisterResponse res = null;
        try {
            res = ServerClient.getNewDispatchSpHttpURLConnection(context).registerCustomerPaymentType(reqObj.getPaymentTypeId(), reqObj.getPaymentTypeFinancialInstitutionId());

        } catch (StatusException hcce) {
            Log.e(tag, "StatusException message http status code:" + hcce.getHttpStatusCode());
            return new RegisterCustomerPaymentTypeResObj(ResponseStatus.HTTP_STATS_CODE_ERROR, hcce.getHttpStatusCode(), null, null);

        } catch (IOException e) {
            Log.e(tag, "IOException:", e);
            return new RegisterCustomerPaymentTypeResObj(ResponseStatus.INTERNET_CONN_PROBLEM, -1, null, null);
        } catch (Exception e) {
            // Other exceptions are only logged and leave res null, so they return ERROR below.
            Log.e(tag, "Exception:", e);
        }
        if (res == null) {
            Log.e(tag, "generic error!");
            return new RegisterCustomerPaymentTypeResObj(ResponseStatus.ERROR, -1, null, null);
        } else if (res.s != ResourceStatus.OK.getIntValue()) {

            Log.e(tag, "server error " + ResourceStatus.valueOf(res.s));
            return new RegisterCustomerPaymentTypeResObj(ResponseStatus.SERVER_ERROR, -1, ResourceStatus.valueOf(res.s), null);
        } else {

            CustomerPaymentTypesDbAdapter itemsDbAdapter = new CustomerPaymentTypesDbAdapter(context);
            itemsDbAdapter.open();

            ContentValues values = new ContentValues();
            // The server-issued cptId becomes the row key, and later status pings look the row up
            // by it.
            values.put("CustPayTypeId", res.cptId);
            values.put("PaymentTypeId", reqObj.getPaymentTypeId());
            // The status is always stored as in process, whatever the reply says; the final status
            // comes only from later pings.
            values.put("StatusID", CustomerPaymentTypeStatus.REGISTRATION_IN_PROCESS.getIntValue());
            values.put("PaymentUrl", res.paymentUrl);
            values.put("PaymentUrlPostParams", res.paymentUrlPostParams);
            values.put("PaymentHtml", res.paymentHtml);
            values.put("PaymentFisId", reqObj.getPaymentTypeFinancialInstitutionId());

            // The store is reloaded even when the insert fails.
            long insertedID = itemsDbAdapter.insertNewData(values);
            itemsDbAdapter.close();
            CustomerPaymentTypeDbStore.reloadInstance(context);
            Log.d(tag, "---END paymentUrl:" + res.paymentUrl + " paymentUrlPostParams:" + res.paymentUrlPostParams +" cptId: "+res.cptId +
                    " paymentTypeId: "+reqObj.getPaymentTypeId()+" finInstId:"+reqObj.getPaymentTypeFinancialInstitutionId() +
            "\npaymentHtml"+res.paymentHtml);

            // Success needs a positive row id; for a failed insert returning -1, DATABASE_ERROR
            // comes back but still carries the server reply, so the caller keeps the payment URL
            // and HTML.
            if(insertedID > 0){
                return new RegisterCustomerPaymentTypeResObj(ResponseStatus.OK, HttpURLConnection.HTTP_OK, ResourceStatus.OK, res);
            } else {
                return new RegisterCustomerPaymentTypeResObj(ResponseStatus.DATABASE_ERROR, HttpURLConnection.HTTP_OK, ResourceStatus.OK, res);
            }
        }
    }


}
