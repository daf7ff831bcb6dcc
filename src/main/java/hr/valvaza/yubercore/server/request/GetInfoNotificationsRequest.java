/*
 * Fetches the info-notification list from the server with a bounded retry loop and reports it to a
 * RequestFinishedListener. Both outcomes carry reqObj.serverVersion. saveData merges the reply
 * into tNotifications rather than replacing it. Local rows whose id the server no longer lists are
 * deleted, and server notifications not yet stored are inserted. The version is then written to
 * tStatus.
 */
package hr.valvaza.yubercore.server.request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.SparseIntArray;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.InfoNotificationListResponse;
import hr.valvaza.dispatchsp.services.obj.InfoNotificationObj;
import hr.valvaza.yubercore.db.DbAdapter;
import hr.valvaza.yubercore.db.NotificationsDbAdapter;
import hr.valvaza.yubercore.db.model.InfoNotificationDbObj;
import hr.valvaza.yubercore.server.request.obj.ConfigReqObj;
import hr.valvaza.yubercore.server.request.obj.InfoNotificationListResponseData;
import hr.valvaza.yubercore.server.resources.ServerClient;

import java.util.ArrayList;

class GetInfoNotificationsRequest implements Runnable {
	private static final String tag = "GetInfoNotificationsRequest";
	
	private ConfigReqObj reqObj;
	private Context context;
	private RequestFinishedListener requestFinishedListener;

	GetInfoNotificationsRequest(@NonNull final Context context, @NonNull final RequestFinishedListener requestFinishedListener, @NonNull final ConfigReqObj reqObj) {
		this.context = context;
		this.requestFinishedListener = requestFinishedListener;
		this.reqObj = reqObj;
	}
	
	@Override
	public void run() {
		InfoNotificationListResponse result = null;
		try {
			Log.v(tag, "---START serverVersion:" + reqObj.serverVersion + " maxRequestAttempt:" + reqObj.maxRequestAttempt);
			
			// Always makes at least one call. It pauses one second only after an exception and
			// stops on the first non-null reply, whatever its status.
			int maxTries = 0;
			do {
				try {
					result = ServerClient.getNewDispatchSpHttpURLConnection(context).getInfoNotifications();
				} catch (Exception e) {
					Log.e(tag, "Exception:", e);
					
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e2) {
						Log.e(tag, "InterruptedException:" + e.getMessage());
					}
				}
				
				maxTries++;
			} while (result == null && maxTries < reqObj.maxRequestAttempt);

		} catch (Exception e) {
			Log.e(tag, "Exception " + e.getMessage(), e);
		}
		
		// A non-OK reply or no reply goes to error, where the response may be null.
		if (result != null && result.s == ResourceStatus.OK.getIntValue()) {
			Log.v(tag, "---END ");
			requestFinishedListener.success(new InfoNotificationListResponseData(result, reqObj.serverVersion));
		} else {
			if (result != null) {
				Log.e(tag, "returned status: " + ResourceStatus.valueOf(result.s));
			} else {
				Log.e(tag, "RESULT NULL");
			}
			
			requestFinishedListener.error(new InfoNotificationListResponseData(result, reqObj.serverVersion));
		}
	}
	
	public static void saveData(@NonNull DbAdapter dbAdapter, @NonNull InfoNotificationListResponseData data) {
		InfoNotificationListResponse notificationListResponse = data.getResponse();
		// Used as a set of server ids: each id maps to itself, so get returns 0 for an absent id.
		// An id of 0 therefore reads as absent in both checks below, so a row with id 0 is deleted
		// and inserted again on every save.
		SparseIntArray notificationIdRemoveList = new SparseIntArray();
		
		if (notificationListResponse.notifications != null && notificationListResponse.notifications.size() > 0) {
			for (InfoNotificationObj notification : notificationListResponse.notifications) {
				notificationIdRemoveList.put(notification.id, notification.id);
			}
		}
		
		ArrayList<InfoNotificationDbObj> notificationsLocal = NotificationsDbAdapter.fetchDbDataList(dbAdapter.mDb, null, null, null);
		SparseIntArray dbNotificationList = new SparseIntArray();
		if (notificationsLocal != null && notificationsLocal.size() > 0) {
			for (InfoNotificationDbObj not : notificationsLocal) {
				dbNotificationList.put(not.id, not.id);
				
				// Example: the server lists 1 and 3 and the local table has 1 and 2. Row 2 is
				// deleted and row 1 is kept.
				if (notificationIdRemoveList.get(not.id) == 0) {
					dbAdapter.delete("tNotifications", "Id=" + not.id);
				}
			}
		}
		
		if (notificationListResponse.notifications != null && notificationListResponse.notifications.size() > 0) {
			for (InfoNotificationObj notification : notificationListResponse.notifications) {
				// Continuing the example, 3 is inserted and 1 is skipped. Rows already stored are
				// not refreshed, even if the server's content for that id changed.
				if (dbNotificationList.get(notification.id) == 0) {
					long dbId = NotificationsDbAdapter.insertNewRow(dbAdapter.mDb, notification);
					Log.v(tag, "InfoNotificationObj inserted id:" + notification.id + " inserted:" + dbId);
				}
			}
		}
		
		// Written only after the merge, so the stored version matches the rows now in the table.
		dbAdapter.updateIntRowValue("tStatus", "NotificationsMv", data.getMv(), "_id=1");
		Log.d(tag, "update mv:" + data.getMv());
	}
}
