/*
 * Sends a new destination for one order to the dispatch server and, once the server accepts it,
 * writes that destination into the local orders table. run() makes one client call and sorts the
 * outcome into one of these: HTTP status failure, connection failure, no response, server-side
 * status error, or success. Success splits again on whether the local write went through. Each
 * path sends at most one Message with what set to WHAT and obj set to an UpdateOrderResObj, and
 * only when the request object holds a Handler.
 */
package hr.valvaza.yubercore.server.request;

import android.os.Message;
import android.util.Log;

import hr.valvaza.dispatchsp.client.StatusException;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.RootResponse;
import hr.valvaza.yubercore.db.OrdersDbAdapter;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.UpdateOrderReqObj;
import hr.valvaza.yubercore.server.response.obj.UpdateOrderResObj;

import java.io.IOException;

public class UpdateOrderRequest extends BaseRequest implements Runnable {

	private static final String tag = "UpdateOrderRequest";
	/**
	 * Goes into Message.what on every result, so a Handler shared by several requests can tell
	 * this result from the others.
	 */
	public static final int WHAT = 40040;

	private UpdateOrderReqObj reqObj;

	public UpdateOrderRequest(UpdateOrderReqObj reqObj) {
		super(reqObj.getContext());
		this.reqObj = reqObj;
	}

	@Override
	public void run() {
		// The log line is guarded on its own, so a null destination while it is built only prints
		// a stack trace and the request still goes ahead.
		try{
			Log.d(tag, "---START orderId:" + reqObj.getOrderId() + 
					" city:" + reqObj.getNewDestination().getCityName() + 
					" houseNr:" + reqObj.getNewDestination().getHouseNumber() + 
					" street:" + reqObj.getNewDestination().getStreet());
		}catch(Exception e){
			e.printStackTrace();
		}

		RootResponse response = null;
		try {
			// Both coordinates go to the server as text, with "." as the decimal separator.
			response = getClient().updateOrder(Integer.valueOf(reqObj.getOrderId()),
					reqObj.getNewDestination().getHouseNumber(),
					reqObj.getNewDestination().getStreet(),
					reqObj.getNewDestination().getCityName(),
					String.valueOf(reqObj.getNewDestination().getLat()).replace(",","."),
					String.valueOf(reqObj.getNewDestination().getLon()).replace(",","."));
		} catch (StatusException e) {
			// Handles a non-success HTTP status: the code from the exception is put into the
			// result. The early return skips the null-response branch below, so only one message
			// goes out.
			Log.e(tag, "StatusException message http status code:" + e.getHttpStatusCode());
			if (null != reqObj.getResHandler()) {
				Message m = Message
						.obtain(reqObj.getResHandler(), WHAT, new UpdateOrderResObj(
								ResponseStatus.HTTP_STATS_CODE_ERROR, e.getHttpStatusCode(),
								null, null));
				reqObj.getResHandler().sendMessage(m);
			}
			return;
		} catch (IOException e) {
			// Handles a network failure, reported as INTERNET_CONN_PROBLEM with -1 in place of an
			// HTTP code.
			Log.e(tag, "IOException:", e);
			if (null != reqObj.getResHandler()) {
				Message m = Message.obtain(reqObj.getResHandler(), WHAT, new UpdateOrderResObj(
						ResponseStatus.INTERNET_CONN_PROBLEM, -1, null, null));
				reqObj.getResHandler().sendMessage(m);
			}
			return;
		} catch (Exception e) {
			// Any other exception is only logged. This includes a null destination dereferenced in
			// the argument list above. It leaves response null, so the generic ERROR branch below
			// reports it.
			Log.e(tag, "Exception:", e);
		}

		if (null == response) {
			Log.e(tag, "generic error!");
			if (null != reqObj.getResHandler()) {
				Message m = Message.obtain(reqObj.getResHandler(), WHAT, new UpdateOrderResObj(
						ResponseStatus.ERROR, -1, null, null));
				reqObj.getResHandler().sendMessage(m);
			}
		} else if (response.s != ResourceStatus.OK.getIntValue()) { // server error
			// The server answered, but its status is not OK; the decoded ResourceStatus goes into
			// the result so the caller can act on the exact server status.
			Log.e(tag, "server error " + ResourceStatus.valueOf(response.s));
			if (null != reqObj.getResHandler()) {
				Message m = Message.obtain(reqObj.getResHandler(), WHAT, new UpdateOrderResObj(
						ResponseStatus.SERVER_ERROR, -1,
						ResourceStatus.valueOf(response.s), null));
				reqObj.getResHandler().sendMessage(m);
			}
		} else { // success from server
			// Reached only after the server accepted the change. The stored row is found by the
			// OrderID text in the where clause, and its destination column is replaced with the
			// new destination object.
			OrdersDbAdapter db = new OrdersDbAdapter(reqObj.getContext());
			db.open();
			boolean updated = db.updateBlobRowValue("OrderDestAddressInfo", reqObj.getNewDestination(), "OrderID='" + reqObj.getOrderId() + "'");
			db.close();

			Log.d(tag, "---SUCCESS updated:" + updated);

			if (null != reqObj.getResHandler()) {
				// Both results carry 200 and ResourceStatus.OK because the server succeeded.
				// DATABASE_ERROR means the server holds the new destination while the local copy
				// was not updated, so no destination is returned.
				if(updated){
					Message m = Message.obtain(reqObj.getResHandler(), WHAT, new UpdateOrderResObj(
							ResponseStatus.OK, 200, ResourceStatus.OK, reqObj.getNewDestination()));
					reqObj.getResHandler().sendMessage(m);
				}
				else{
					Message m = Message.obtain(reqObj.getResHandler(), WHAT, new UpdateOrderResObj(
							ResponseStatus.DATABASE_ERROR, 200, ResourceStatus.OK, null));
					reqObj.getResHandler().sendMessage(m);
				}
			} else {
				Log.d(tag, "Where is that faking handler?");
			}

			Log.d(tag, "---END customerId:" + response.s);
		}
	}
}
