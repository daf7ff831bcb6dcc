/*
 * Fetches the dispatch-system list from the server on a worker thread, downloads each system's
 * icon and reports the outcome to a RequestFinishedListener. saveData then writes a successful
 * result into the local database. run retries the list call up to reqObj.maxRequestAttempt times
 * and calls downloadIcons only after an OK status. Before reporting success it stamps the reply
 * with reqObj.serverVersion. The icons travel to saveData inside DispatchSystemListResponseData,
 * keyed by system id. saveData replaces tDispSys and tOrderDynamicText wholesale, keeps the user's
 * chosen default system when it still exists, and records the version in tStatus.
 */
package hr.valvaza.yubercore.server.request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.SparseArray;

import hr.valvaza.commonutilsmodule.android.AndroidUtilsNet;
import hr.valvaza.commonutilsmodule.android.obj.HttpData;
import hr.valvaza.commonutilsmodule.java.Utils;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.DispatchSystemListResponse;
import hr.valvaza.dispatchsp.services.obj.DispatchSystemObj;
import hr.valvaza.yubercore.db.DbAdapter;
import hr.valvaza.yubercore.db.DispatchSysDbAdapter;
import hr.valvaza.yubercore.db.OrderDynamicTextDbAdapter;
import hr.valvaza.yubercore.server.request.obj.ConfigReqObj;
import hr.valvaza.yubercore.server.request.obj.DispatchSystemListResponseData;
import hr.valvaza.yubercore.server.resources.ServerClient;

import java.io.IOException;
import java.net.HttpURLConnection;

class GetDispatchSystemsRequest implements Runnable {
	private static final String tag = "GetDispatchSystemsRequest";
	
	/**
	 * Supplies the attempt limit used for the list call and for each icon, and the version written
	 * into a successful reply.
	 */
	private ConfigReqObj reqObj;
	private Context context;
	private RequestFinishedListener requestFinishedListener;

	GetDispatchSystemsRequest(@NonNull final Context context, @NonNull final RequestFinishedListener requestFinishedListener, @NonNull final ConfigReqObj reqObj) {
		this.context = context;
		this.requestFinishedListener = requestFinishedListener;
		this.reqObj = reqObj;
	}
	
	@Override
	public void run() {
		DispatchSystemListResponse result = null;
		try {
			Log.v(tag, "---START serverVersion:" + reqObj.serverVersion + " maxRequestAttempt:" + reqObj.maxRequestAttempt);
			
			// Counts completed attempts. The do-while makes at least one call even when
			// maxRequestAttempt is 0 or negative. It sleeps one second only after a thrown
			// exception; a null return is retried at once. Example: a limit of 3 with every call
			// throwing gives three calls and about three seconds of sleeping.
			int maxTries = 0;
			do {
				try {
					result = ServerClient.getNewDispatchSpHttpURLConnection(context).getDispatchSystems();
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
		
		// Success needs both a reply and an OK status. A reply with any other status is passed to
		// error as it is, and no reply at all is passed to error as null, so the listener's error
		// path must accept a null response.
		if (result != null && result.s == ResourceStatus.OK.getIntValue()) {
			SparseArray<byte[]> disSysIcons = downloadIcons(result);
			// Overwrites the version the server returned with the requested one, so saveData later
			// stores reqObj.serverVersion in tStatus.
			result.mv = reqObj.serverVersion;
			
			DispatchSystemListResponseData res = new DispatchSystemListResponseData(result, disSysIcons);
			Log.v(tag, "---END ");
			requestFinishedListener.success(res);
		} else {
			if (result != null) {
				Log.e(tag, "returned version:" + result.mv + " status: " + ResourceStatus.valueOf(result.s));
			} else {
				Log.e(tag, "RESULT NULL");
			}
			
			requestFinishedListener.error(new DispatchSystemListResponseData(result, new SparseArray<byte[]>()));
		}
	}
	
	/**
	 * For each listed system with a non-empty icon URL, makes up to maxRequestAttempt GET attempts
	 * with no pause between them. A non-200 status is turned into an IOException so it is retried
	 * like a network failure. Systems without a URL, or whose attempts all fail, get no entry, so
	 * lookups for them return null. Entries are keyed by disSys.id, not by the map key.
	 */
	private SparseArray<byte[]> downloadIcons(@NonNull DispatchSystemListResponse result) {
		SparseArray<byte[]> disSysIcons = new SparseArray<>();
		if (result.l != null && result.l.size() > 0) {
			for (Integer disSysId : result.l.keySet()) {
				DispatchSystemObj disSys = result.l.get(disSysId);
				byte[] disSysIcon = null;
				if (disSys.icon != null && disSys.icon.length() > 0) {
					int maxTries = 0;
					while (disSysIcon == null && maxTries < reqObj.maxRequestAttempt) {
						maxTries++;
			
						try {
							HttpData httpData = AndroidUtilsNet.httpGetRequest(disSys.icon, 0, 0, null, null);
							if (httpData.getStatusCode() != HttpURLConnection.HTTP_OK) {
								throw new IOException("Could not download iconStatusCode:" + httpData.getStatusCode());
							}
							
							disSysIcon = httpData.getContent();
						} catch (IOException e) {
							Log.e(tag, "icon skip for: " + disSys.id + " " + disSys.name + " err: " + e.getMessage());
							disSysIcon = null;
						}						
					}
				}
				
				if (disSysIcon != null) {
					disSysIcons.put(disSys.id, disSysIcon);
					Log.d(tag, "disSysIcon for:" + disSys.name);
				}				
			}
		}

		return disSysIcons;
	}
	
	public static void saveData(@NonNull DbAdapter dbManager, @NonNull DispatchSystemListResponseData data) {
		DispatchSystemListResponse res = data.getResponse();
		// Read before the delete below, because wiping the table would lose which system the user
		// had picked. A result of 0 or less is treated as no default.
		int userDefaultDispSys = dbManager.fetchIntData("tDispSys", "DispSysId", "UserDefault=1");
		
		// Full replace: every old row goes, including systems the server no longer lists.
		dbManager.delete("tDispSys", null);
		dbManager.delete("tOrderDynamicText", null);
		
		if (res.l != null && res.l.size() > 0) {
			Log.v(tag, " dispSystems map size:" + res.l.size());
			
			for (Integer disSysId : res.l.keySet()) {
				DispatchSystemObj disSys = res.l.get(disSysId);
				// get returns null for systems whose icon was not downloaded, so such rows are
				// inserted without an icon.
				long dispSysId = DispatchSysDbAdapter.insertNewRow(dbManager.mDb, disSys, (byte[]) data.getDisSysIcon().get(disSys.id), null);
				Log.d(tag, " inserted:" + dispSysId + " dispSys:" + disSys.id + " name:" + disSys.name + " tel:" + disSys.tel);
				
				if (disSys.order_dyn_text_l != null) {
					for (int i = 0; i < disSys.order_dyn_text_l.size(); i++) {
						// Replaces the Base64 text with its decoded form on the response object
						// itself before inserting it, so the response no longer holds the encoded
						// text afterwards.
						disSys.order_dyn_text_l.get(i).textB64 = Utils.Base64Decode(disSys.order_dyn_text_l.get(i).textB64);
						OrderDynamicTextDbAdapter.insertNewRow(dbManager.mDb, disSys.order_dyn_text_l.get(i));
						Log.v(tag, " dispatchSystemDynamicText:" + disSys.order_dyn_text_l.get(i).id + " dispSys:" + disSys.id);
					}
				}

				if (disSys.fare_dyn_text_l != null) {
					for (int i = 0; i < disSys.fare_dyn_text_l.size(); i++) {
						disSys.fare_dyn_text_l.get(i).textB64 = Utils.Base64Decode(disSys.fare_dyn_text_l.get(i).textB64);
						OrderDynamicTextDbAdapter.insertFareTextRow(dbManager.mDb, disSys.fare_dyn_text_l.get(i));
						Log.v(tag, " fareDynamicText:" + disSys.fare_dyn_text_l.get(i).id + " dispSys:" + disSys.id);
					}
				}
			}
		}
		
		// Example: the default was 7. If a row for 7 exists after the insert, UserDefault is
		// cleared on every row and then set on row 7 alone. If 7 is gone, only a warning is logged
		// and the selection is not carried over.
		if (userDefaultDispSys > 0) {
			int updatedDefCount = dbManager.fetchIntData("tDispSys", "DispSysId", "DispSysId=" + userDefaultDispSys);
			
			if (updatedDefCount > 0) {
				dbManager.updateIntRowValue("tDispSys", "UserDefault", 0, null);
				
				boolean updatedDef = dbManager.updateIntRowValue("tDispSys", "UserDefault", 1, "DispSysId=" + userDefaultDispSys);
				Log.d(tag, "updateDispatchSysList updatedDef:" + updatedDef);
			} else {
				Log.w(tag, "updateDispatchSysList updatedDef unable no more userSelectedId:" + userDefaultDispSys + " > def:" + updatedDefCount);
			}
		}
		
		// Written last, after all rows are in place.
		dbManager.updateIntRowValue("tStatus", "DspSysListMV", res.mv, "_id=1");
		Log.d(tag, "update mv:" + res.mv);
	}
}
