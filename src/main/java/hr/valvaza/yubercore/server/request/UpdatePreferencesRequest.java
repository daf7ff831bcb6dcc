/*
 * Sends the customer's chosen additional service, payment type and language to the dispatch
 * server, then copies the same choices into local storage. The server step and its error reporting
 * follow the same pattern as the other request runners: an early return on HTTP or connection
 * failure, ERROR when no response came back, and SERVER_ERROR for a non-OK status. On success
 * three local steps run in order: customer properties, a reload of the in-memory user store, then
 * the default-language flags. The final result message depends only on whether the local writes
 * succeeded.
 */
package hr.valvaza.yubercore.server.request;

import android.os.Message;
import android.util.Log;

import hr.valvaza.dispatchsp.client.StatusException;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.RootResponse;
import hr.valvaza.yubercore.db.CustomerPropertyDbAdapter;
import hr.valvaza.yubercore.db.LanguageDbAdapter;
import hr.valvaza.yubercore.db.imdb.UserDbStore;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.UpdatePreferencesReqObj;
import hr.valvaza.yubercore.server.response.obj.BaseResObj;

import java.io.IOException;

public class UpdatePreferencesRequest extends BaseRequest implements Runnable {

	private static final String tag = "UpdatePreferencesRequest";
	/**
	 * Goes into Message.what on every result this runner sends to the caller's Handler.
	 */
	public static final int WHAT = 10110;
	

	private UpdatePreferencesReqObj reqObj;

	public UpdatePreferencesRequest(UpdatePreferencesReqObj reqObj) {
		super(reqObj.getContext());
		this.reqObj = reqObj;
	}

	@Override
	public void run() {
		Log.d(tag, "---START addServiceId:" + reqObj.getAddServiceId()
				+ " paymentTypeId:" + reqObj.getPaymentTypeId() + " languageId :" + reqObj.getLanguageId());

		RootResponse response = null;
		try {
			response = getClient().updateCustomerPreferences(
					reqObj.getAddServiceId(), reqObj.getPaymentTypeId(),
					reqObj.getLanguageId());
		} catch (StatusException e) {
			Log.e(tag, "StatusException message http status code:"
					+ e.getHttpStatusCode());
			if (null != reqObj.getResHandler()) {
				Message m = Message
						.obtain(reqObj.getResHandler(), WHAT, new BaseResObj(
								ResponseStatus.HTTP_STATS_CODE_ERROR, e
										.getHttpStatusCode(), null));
				reqObj.getResHandler().sendMessage(m);
			}
			// The early return keeps the null-response branch from sending a second message.
			return;
		} catch (IOException e) {
			Log.e(tag, "IOException:", e);
			if (null != reqObj.getResHandler()) {
				Message m = Message.obtain(reqObj.getResHandler(), WHAT,
						new BaseResObj(
								ResponseStatus.INTERNET_CONN_PROBLEM, -1, null));
				reqObj.getResHandler().sendMessage(m);
			}
			return;
		} catch (Exception e) {
			// Other exceptions are only logged, which leaves response null; the ERROR branch below
			// then reports them.
			Log.e(tag, "Exception:", e);
		}

		if (null == response) {
			Log.e(tag, "generic error!");
			if (null != reqObj.getResHandler()) {
				Message m = Message.obtain(reqObj.getResHandler(), WHAT,
						new BaseResObj(ResponseStatus.ERROR, -1,
								null));
				reqObj.getResHandler().sendMessage(m);
			}
		} else if (response.s != ResourceStatus.OK.getIntValue()) { // server error
			Log.e(tag,
					"server error " + ResourceStatus.valueOf(response.s));
			if (null != reqObj.getResHandler()) {
				Message m = Message.obtain(
						reqObj.getResHandler(),
						WHAT,
						new BaseResObj(
								ResponseStatus.SERVER_ERROR, -1,
								ResourceStatus.valueOf(response.s)));
				reqObj.getResHandler().sendMessage(m);
			}
		} else { // success from server
			// The property writes are chained, and each later step runs only if the earlier one
			// reported success. Example: if the payment type write fails, the additional service
			// and the language are never written, and the caller gets DATABASE_ERROR.
			boolean updated = false;
			CustomerPropertyDbAdapter db = new CustomerPropertyDbAdapter(
					reqObj.getContext());
			db.open();
			updated = db.insertOrUpdateValue(
					hr.valvaza.dispatchsp.enums.CustomerPropertiesEnum.PREFERRED_PAYMENT_TYPE
							.getIntValue(), reqObj.getPaymentTypeId());
			if (updated) {
				updated = db.insertOrUpdateValue(
						hr.valvaza.dispatchsp.enums.CustomerPropertiesEnum.PREFERRED_ADD_SERVICE
								.getIntValue(), reqObj.getAddServiceId());
			}
			db.close();
			
			// Runs whether or not the writes succeeded, so the in-memory user data is re-read from
			// whatever the database now holds.
			UserDbStore.reloadUserDbStore(reqObj.getContext());
			
			if(updated){
				LanguageDbAdapter langDb = new LanguageDbAdapter(reqObj.getContext());
				langDb.open();
				// First clears the UserDefault flag on every row, since a null where clause
				// matches all rows, and then sets it on the chosen language alone, so at most one
				// language is marked as default. The clearing result is ignored; updated takes the
				// second call's result only.
				langDb.updateIntRowValue("UserDefault", 0, null);
				updated = langDb.updateIntRowValue("UserDefault", 1, "LngId="+reqObj.getLanguageId());
				langDb.close();
			}

			Log.d(tag, "---END updated:" + updated);

			// Both outcomes carry 200 and the server's status, which equals OK in this branch.
			// DATABASE_ERROR means the server accepted the change but a local step did not
			// complete.
			if(updated){
				if (null != reqObj.getResHandler()) {
					Message m = Message
							.obtain(reqObj.getResHandler(), WHAT, new BaseResObj(
									ResponseStatus.OK, 200, ResourceStatus.valueOf(response.s)));
					reqObj.getResHandler().sendMessage(m);
				}
			}
			else{
				if (null != reqObj.getResHandler()) {
					Message m = Message
							.obtain(reqObj.getResHandler(), WHAT, new BaseResObj(
									ResponseStatus.DATABASE_ERROR, 200, ResourceStatus.valueOf(response.s)));
					reqObj.getResHandler().sendMessage(m);
				}
			}
		}
	}
}
