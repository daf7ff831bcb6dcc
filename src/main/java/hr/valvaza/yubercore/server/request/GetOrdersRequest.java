/*
 * Fetches a page of orders, selected by start index and count, and replaces the local order data
 * with it. On success the orders, messages and ratings tables are emptied, and each returned order
 * is inserted through the orders adapter. Every outcome is posted to the request's handler, when
 * one is set, as a Message whose obj is a GetOrdersResObj. Run it on a background thread, because
 * network and database calls happen inline.
 */
package hr.valvaza.yubercore.server.request;

import android.os.Message;
import android.util.Log;

import hr.valvaza.dispatchsp.client.StatusException;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.OrdersResponse;
import hr.valvaza.yubercore.db.MessagesDbAdapter;
import hr.valvaza.yubercore.db.OrderRatingDbAdapter;
import hr.valvaza.yubercore.db.OrdersDbAdapter;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.GetOrdersReqObj;
import hr.valvaza.yubercore.server.response.obj.GetOrdersResObj;

import java.io.IOException;
import java.net.HttpURLConnection;

public class GetOrdersRequest extends BaseRequest implements Runnable {

    /**
     * Used as Message.what on every posted result so the handler can recognise this request's
     * replies.
     */
    public static final int WHAT = 10030;

    private static final String tag = GetOrdersRequest.class.getSimpleName();

    private GetOrdersReqObj reqObj;

    public GetOrdersRequest(GetOrdersReqObj reqObj) {
        super(reqObj.getContext());
        this.reqObj = reqObj;
    }

    @Override
    public void run() {
        Log.d(tag, "---START getCount:" + reqObj.getCount() + " getStartIndex:" + reqObj.getStartIndex());

        OrdersResponse ordersResponse = null;
        try {
            // Error mapping matches the single-order request: HTTP status errors and IOExceptions
            // return at once. Other exceptions leave ordersResponse null and are reported as the
            // generic ERROR.
            ordersResponse = getClient().getOrders(reqObj.getStartIndex(), reqObj.getCount());
        } catch (StatusException e) {
            Log.e(tag, "StatusException message http status code:" + e.getHttpStatusCode());
            if (reqObj.getResHandler() != null) {
                reqObj.getResHandler().sendMessage(
                        Message.obtain(reqObj.getResHandler(), WHAT, new GetOrdersResObj(ResponseStatus.HTTP_STATS_CODE_ERROR, e.getHttpStatusCode(), null, null)));
            }
            return;
        } catch (IOException e) {
            Log.e(tag, "IOException:", e);
            if (reqObj.getResHandler() != null) {
                reqObj.getResHandler().sendMessage(Message.obtain(reqObj.getResHandler(), WHAT, new GetOrdersResObj(ResponseStatus.INTERNET_CONN_PROBLEM, -1, null, null)));
            }
            return;
        } catch (Exception e) {
            Log.e(tag, "Exception:", e);
        }
        if (ordersResponse == null) {
            Log.e(tag, "generic error!");
            if (reqObj.getResHandler() != null) {
                reqObj.getResHandler().sendMessage(Message.obtain(reqObj.getResHandler(), WHAT, new GetOrdersResObj(ResponseStatus.ERROR, -1, null, null)));
            }
            return;
        } else {
            if (ordersResponse.s != ResourceStatus.OK.getIntValue()) {
                Log.e(tag, "server error " + ResourceStatus.valueOf(ordersResponse.s));
                if (reqObj.getResHandler() != null) {
                    reqObj.getResHandler().sendMessage(
                            Message.obtain(reqObj.getResHandler(), WHAT, new GetOrdersResObj(ResponseStatus.SERVER_ERROR, -1, ResourceStatus.valueOf(ordersResponse.s), null)));
                }
                return;
            } else {

                OrdersDbAdapter ordersDbAdapter = new OrdersDbAdapter(reqObj.getContext());
                ordersDbAdapter.open();
                MessagesDbAdapter messagesDbAdapter = new MessagesDbAdapter(reqObj.getContext());
                messagesDbAdapter.open();
                OrderRatingDbAdapter orderRatingDbAdapter = new OrderRatingDbAdapter(reqObj.getContext());
                orderRatingDbAdapter.open();

                // delete(null) clears whole tables, so the local data becomes exactly the returned
                // page. An empty or null list leaves all three tables empty, and rows outside the
                // requested start index and count are removed too.
                ordersDbAdapter.delete(null);
                messagesDbAdapter.delete(null);
                orderRatingDbAdapter.delete(null);

                if (ordersResponse.l != null && ordersResponse.l.size() > 0) {
                    for (int i = 0; i < ordersResponse.l.size(); i++) {
                        // insertOrder receives the messages and rating adapters so it can write
                        // into all three tables. All of them must already be open here.
                        long inserted = ordersDbAdapter.insertOrder(messagesDbAdapter, ordersResponse.l.get(i), orderRatingDbAdapter);
                        Log.d(tag, " inserted orderID:" + inserted + " dispatch_system_id:" + ordersResponse.l.get(i).o.dispatch_system_id);
                    }
                }

                orderRatingDbAdapter.close();
                messagesDbAdapter.close();
                ordersDbAdapter.close();

                Log.d(tag, "--END resStatus:" + ResourceStatus.valueOf(ordersResponse.s));

                // The success message is posted only after all adapters are closed, so the
                // receiver sees the finished tables.
                if (reqObj.getResHandler() != null) {
                    reqObj.getResHandler().sendMessage(
                            Message.obtain(reqObj.getResHandler(), WHAT, new GetOrdersResObj(ResponseStatus.OK, HttpURLConnection.HTTP_OK, ResourceStatus.valueOf(ordersResponse.s),
                                    ordersResponse)));
                }
            }
        }
    }
}
