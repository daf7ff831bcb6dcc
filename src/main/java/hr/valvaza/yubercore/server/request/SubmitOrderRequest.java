/*
 * Submits an order to the dispatch server with its pickup, drop-off, schedule, payment and price
 * details, and mirrors an accepted order locally. On an OK response it marks the payment type that
 * was used as selected and reloads the in-memory payment type store. It then inserts an order row
 * built from the request and the response. If that insert succeeds, it adds a message text for the
 * order id. Error mapping matches the other request classes, and HTTP status, connection, generic
 * and server errors return before any database write.
 */
package hr.valvaza.yubercore.server.request;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import hr.valvaza.commonutilsmodule.android.db.CommonDbAdapter;
import hr.valvaza.dispatchsp.client.StatusException;
import hr.valvaza.dispatchsp.enums.OrderStatus;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.OrderSubmitResponse;
import hr.valvaza.yubercore.db.CustomerPaymentTypesDbAdapter;
import hr.valvaza.yubercore.db.MessagesDbAdapter;
import hr.valvaza.yubercore.db.OrdersDbAdapter;
import hr.valvaza.yubercore.db.imdb.CustomerPaymentTypeDbStore;
import hr.valvaza.yubercore.db.model.CustomerPaymentTypeDbObj;
import hr.valvaza.yubercore.enums.PushMsgType;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.SubmitOrderReqObj;
import hr.valvaza.yubercore.server.resources.ServerClient;
import hr.valvaza.yubercore.server.response.obj.SubmitOrderResObj;

import java.io.IOException;

public class SubmitOrderRequest {
    private static final String tag = SubmitOrderRequest.class.getSimpleName();

    public static final int WHAT = 10200;

    private SubmitOrderReqObj reqObj;

    public SubmitOrderRequest(SubmitOrderReqObj reqObj) {
        this.reqObj = reqObj;
    }

    public SubmitOrderResObj execute(Context context) {
        Log.d(tag, "---START \n" + reqObj.toString());

        // Looks up the payment type registered for the requested payment type id in the in-memory
        // store, and the result may be null when none is registered.
        CustomerPaymentTypeDbObj customerPaymentTypeDbObj = CustomerPaymentTypeDbStore.getInstance(context)
                .getRegistratedCustomerPaymentTypeByPaymentTypeId(reqObj.getPaymentTypeId());

        // Sent to the server as null when no registered payment type was found, and otherwise as
        // the stored fis id.
        Integer fisId = null;

        if (customerPaymentTypeDbObj != null) {
            fisId = customerPaymentTypeDbObj.getFisId();
        }

        OrderSubmitResponse orderSubmitResponse = null;

        try {
            orderSubmitResponse = ServerClient.getNewDispatchSpHttpURLConnection(context)
                    .submitOrderWithDefinedDispatchSystem(reqObj.getSenderId(), reqObj
                    .getPickupPoiId(), reqObj.getPickupAddress(), reqObj.getPickupHouseNr(), reqObj
                    .getPickupPostalCode(), reqObj.getPickupCity(), reqObj.getPickupCityId(), reqObj
                    .getPickupCountry(), reqObj.getPickupGpsLat(), reqObj.getPickupGpsLon(), reqObj
                    .getDropOffPoiId(), reqObj.getDropOffAddress(), reqObj.getDropOffHouseNr(), reqObj
                    .getDropOffPostalCode(), reqObj.getDropOffCity(), reqObj.getDropOffCountry(), reqObj
                    .getDropOffGpsLat(), reqObj.getDropOffGpsLon(), reqObj.getScheduleTimeStamp(), reqObj
                    .getNumOfPersons(), reqObj.getAdditionalServicesSelected(), reqObj.getNotice(), reqObj
                    .getDispatchSystemId(), reqObj.getEtaInSeconds(), reqObj.getDistanceInMeters(),
                    reqObj.getPaymentTypeId(), fisId, reqObj.getPrice(), reqObj.getCurrency(), reqObj.getPromocodeCode(), reqObj.isUseMyCredit());
        } catch (StatusException se)  {
            Log.e(tag, "StatusException message http status code:" + se.getHttpStatusCode());
            return new SubmitOrderResObj(ResponseStatus.HTTP_STATS_CODE_ERROR, se.getHttpStatusCode(), null, null);
        } catch (IOException ioe) {
            Log.e(tag, "IOException:", ioe);
            return new SubmitOrderResObj(ResponseStatus.INTERNET_CONN_PROBLEM, -1, null, null);
        } catch (Exception e) {
            Log.e(tag, "Exception:", e);
        }

        // Null here means a generic exception was caught in the block above, since the other two
        // exception types already returned.
        if (orderSubmitResponse == null) {
            Log.e(tag, "generic error!");
            return new SubmitOrderResObj(ResponseStatus.ERROR, -1, null, null);
        }

        if (orderSubmitResponse.s != ResourceStatus.OK.getIntValue()) {
            Log.e(tag, "server error " + ResourceStatus.valueOf(orderSubmitResponse.s));
            return new SubmitOrderResObj(ResponseStatus.SERVER_ERROR, -1, ResourceStatus.valueOf(orderSubmitResponse.s), null);
        }

        //WORKS SUCCESSFULLY push data in orders table and change payment type selected flag since it's used
        if (customerPaymentTypeDbObj != null) {
            // Runs only when a registered payment type was found, so orders with an unregistered
            // payment type leave the selected flags unchanged.
            CustomerPaymentTypesDbAdapter customerPaymentTypesDbAdapter = new CustomerPaymentTypesDbAdapter(context);
            customerPaymentTypesDbAdapter.open();
            // Clearing SelectedFlag on every row (null where clause) before setting it on the
            // matching PaymentTypeId leaves only rows with that id selected.
            customerPaymentTypesDbAdapter.updateBooleanValue("SelectedFlag", false, null);
            customerPaymentTypesDbAdapter.updateBooleanValue("SelectedFlag", true, "PaymentTypeId=" + reqObj.getPaymentTypeId());
            customerPaymentTypesDbAdapter.close();

            // The in-memory store is rebuilt so that later lookups see the new selected flags
            // instead of the values cached before this update.
            CustomerPaymentTypeDbStore.reloadInstance(context);
        }

        OrdersDbAdapter ordersDbAdapter = new OrdersDbAdapter(context);
        ordersDbAdapter.open();
        // The row combines the order id and payment URL assigned by the server with the request's
        // own values, and the pickup and drop-off place objects are stored as serialized bytes.
        ContentValues cv = new ContentValues();
        cv.put("OrderID", orderSubmitResponse.id);
        cv.put("OrderSrcAddressInfo", CommonDbAdapter.getBytesFromObject(reqObj.getPickupPlaceObject()));
        cv.put("OrderDestAddressInfo", CommonDbAdapter.getBytesFromObject(reqObj.getDropOffPlaceObject()));
        cv.put("ReservationTime", reqObj.getScheduleTimeStamp());
        // A new local order always starts at ASSIGNMENT_INSERTED, because no status is read from
        // the server response.
        cv.put("Status", OrderStatus.ASSIGNMENT_INSERTED.getIntValue());
        cv.put("Price", reqObj.getPrice());
        cv.put("Distance", reqObj.getDistanceInMeters());
        cv.put("ETA", reqObj.getEtaInSeconds());
        cv.put("NoticeSend", reqObj.getNotice());
        cv.put("NumOfPassengers", reqObj.getNumOfPersons());
        cv.put("DispatchSystemId", reqObj.getDispatchSystemId());
        cv.put("OrderPaymentUrl", orderSubmitResponse.paymentUrl);
        cv.put("PaymentTypeId", reqObj.getPaymentTypeId());
        // OrderedTime is the device clock in epoch milliseconds at the moment the row is built.
        cv.put("OrderedTime", System.currentTimeMillis());
        cv.put("IsDownloadDriverImgInProgress", 0);// driver image download not in progress
        cv.put("DriverRatingOffered", 0);// set as rating not offered

        // additional services as a comma separated list
        StringBuilder additionalServices = null;
        // A null or empty list leaves additionalServices null, so AddServiceId is stored as null
        // rather than as an empty string.
        if (reqObj.getAdditionalServicesSelected() != null && reqObj.getAdditionalServicesSelected().size() > 0) {
            additionalServices = new StringBuilder();

            for (int i = 0; i < reqObj.getAdditionalServicesSelected().size(); ++i) {
                // The last element gets no trailing comma, so the ids [3, 7, 9] become "3,7,9".
                if (reqObj.getAdditionalServicesSelected().size() == i+1) {
                    additionalServices.append(reqObj.getAdditionalServicesSelected().get(i) + "");
                } else {
                    additionalServices.append(reqObj.getAdditionalServicesSelected().get(i) + ",");
                }
            }
        }
        cv.put("AddServiceId", additionalServices != null ? additionalServices.toString() : null);

        Log.v(tag, "orderId:" + orderSubmitResponse.id + " pickup::" + reqObj.getPickupPlaceObject() + " dropOff:" + reqObj.getDropOffPlaceObject() + " ScheduleTimeStamp:" + reqObj.getScheduleTimeStamp() + " price:" + reqObj.getPrice() + " eta:" + reqObj.getEtaInSeconds() + " notice:" + reqObj.getNotice() + " numOfPerson:" + reqObj.getNumOfPersons() + " dispSysId:" + reqObj.getDispatchSystemId() + " paymentUrl:" + orderSubmitResponse.paymentUrl + " addServices:" + additionalServices);

        // A negative return means the insert failed, which leads to DATABASE_ERROR below and skips
        // the message insert.
        long insert = ordersDbAdapter.insertNewData(cv);

        ordersDbAdapter.close();

        if (insert >= 0) {
            //adding in message dbAdapter
            MessagesDbAdapter messagesDbAdapter = new MessagesDbAdapter(context);
            messagesDbAdapter.open();
            // The message text is found by the resource name "order_sent" at run time, and the
            // order id is stored with it as text.
            int stringId = context.getResources().getIdentifier("order_sent", "string", context.getPackageName());
            long result = messagesDbAdapter.insertNewMessage(context.getString(stringId), "" + orderSubmitResponse.id, null, PushMsgType.MESSAGE.getIntAsStringValue(), true);
            messagesDbAdapter.close();

            Log.d(tag, "---END " + "SUCCESS INSERTED IN TABLE:" + insert
                    + " orderId:" + orderSubmitResponse.id
                    + " status:" + ResourceStatus.valueOf(orderSubmitResponse.s)
                    + " newMsgId:" + result
                    + " paymentURL" + orderSubmitResponse.paymentUrl);

            // The decoded server status here is always OK because of the earlier check, and the
            // response carries the order id and payment URL.
            return new SubmitOrderResObj(ResponseStatus.OK, 200, ResourceStatus.valueOf(orderSubmitResponse.s), orderSubmitResponse);
        } else {
            Log.e(tag, "Order not inserted in TABLE");
            // The server accepted the order even though the local insert failed, so the response
            // is still returned with 200 for the caller to use.
            return new SubmitOrderResObj(ResponseStatus.DATABASE_ERROR, 200, ResourceStatus.valueOf(orderSubmitResponse.s), orderSubmitResponse);
        }
    }
}
