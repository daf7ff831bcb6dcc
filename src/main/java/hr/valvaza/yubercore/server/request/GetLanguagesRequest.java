/*
 * Fetches the language list, downloads each language's icon and hands both to a
 * RequestFinishedListener. saveData then rewrites tLanguage from a successful result. run retries
 * the list call up to reqObj.maxRequestAttempt times, fetches icons only for an OK reply, and
 * replaces the reply's version with reqObj.serverVersion. saveData remembers the user's default
 * language across the rewrite and stores the version in tStatus.
 */
package hr.valvaza.yubercore.server.request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.SparseArray;

import hr.valvaza.commonutilsmodule.android.AndroidUtilsNet;
import hr.valvaza.commonutilsmodule.android.obj.HttpData;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.LanguageListResponse;
import hr.valvaza.dispatchsp.services.obj.LanguageObj;
import hr.valvaza.yubercore.db.DbAdapter;
import hr.valvaza.yubercore.db.LanguageDbAdapter;
import hr.valvaza.yubercore.server.request.obj.ConfigReqObj;
import hr.valvaza.yubercore.server.request.obj.LanguageListResponseData;
import hr.valvaza.yubercore.server.resources.ServerClient;

import java.io.IOException;
import java.net.HttpURLConnection;

class GetLanguagesRequest implements Runnable {
	private static final String tag = "GetLanguagesRequest";
	
	private ConfigReqObj reqObj;
	private Context context;
	private RequestFinishedListener requestFinishedListener;

	GetLanguagesRequest(@NonNull final Context context, @NonNull final RequestFinishedListener requestFinishedListener, @NonNull final ConfigReqObj reqObj) {
		this.context = context;
		this.requestFinishedListener = requestFinishedListener;
		this.reqObj = reqObj;
	}
	
	@Override
	public void run() {
		LanguageListResponse result = null;
		try {
			Log.v(tag, "---START serverVersion:" + reqObj.serverVersion + " maxRequestAttempt:" + reqObj.maxRequestAttempt);
			
			// The do-while makes at least one call even with a limit of 0. It sleeps one second
			// only after an exception; a null return is retried at once. Example: a limit of 2
			// with both calls throwing gives two calls and about two seconds of waiting.
			int maxTries = 0;
			do {
				try {
					result = ServerClient.getNewDispatchSpHttpURLConnection(context).getLanguages();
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
		
		// Only a present reply with OK status counts as success. Otherwise error receives the
		// reply or null, together with an empty icon array.
		if (result != null && result.s == ResourceStatus.OK.getIntValue()) {
			SparseArray<byte[]> languageIcons = downloadIcons(result);
			// saveData stores this requested version in tStatus, not the one the server sent.
			result.mv = reqObj.serverVersion;
			
			LanguageListResponseData ireq = new LanguageListResponseData(result, languageIcons);
			Log.v(tag, "---END ");
			requestFinishedListener.success(ireq);
		} else {
			if (result != null) {
				Log.e(tag, "returned version:" + result.mv + " status: " + ResourceStatus.valueOf(result.s));
			} else {
				Log.e(tag, "RESULT NULL");
			}
			
			requestFinishedListener.error(new LanguageListResponseData(result, new SparseArray<byte[]>()));
		}
	}
	
	/**
	 * For each language with a non-empty icon URL, makes up to maxRequestAttempt attempts back to
	 * back. A non-200 status is raised as an IOException so it is retried like a network failure.
	 * Languages without a URL, or whose attempts all fail, have no entry. Entries are keyed by
	 * language.id.
	 */
	private SparseArray<byte[]> downloadIcons(@NonNull LanguageListResponse result) {
		SparseArray<byte[]> languageIcons = new SparseArray<>();
		if (result.l != null && result.l.size() > 0) {
			for (Integer lngId : result.l.keySet()) {
				LanguageObj language = result.l.get(lngId);
				byte[] lngIcon = null;
				if (language.icon != null && language.icon.length() > 0) {
					int maxTries = 0;
					while (lngIcon == null && maxTries < reqObj.maxRequestAttempt) {
						maxTries++;
			
						try {
							HttpData httpData = AndroidUtilsNet.httpGetRequest(language.icon, 0, 0, null, null);
							if (httpData.getStatusCode() != HttpURLConnection.HTTP_OK) {
								throw new IOException("Could not download iconStatusCode:" + httpData.getStatusCode());
							}
							
							lngIcon = httpData.getContent();
						} catch (IOException e) {
							Log.e(tag, "icon skip for: " + language.id + " " + language.locale + " err: " + e.getMessage());
							lngIcon = null;
						}						
					}
				}
				
				if (lngIcon != null) {
					languageIcons.put(language.id, lngIcon);
					Log.d(tag, "icon for:" + language.getId() + " locale: " + language.getLocale());
				}				
			}
		}

		return languageIcons;
	}
	
	public static void saveData(@NonNull DbAdapter dbManager, @NonNull LanguageListResponseData ireq) {
		LanguageListResponse res = ireq.getResponse();
		
		// Read before the table is wiped, since the delete would otherwise lose the user's choice.
		// A result of 0 or less means there is no default to restore.
		int userDefaultLngId = dbManager.fetchIntData("tLanguage", "LngId", "UserDefault=1");
		
		// All old rows go, including languages the server dropped.
		dbManager.delete("tLanguage", null);
				
		if (res.l != null && res.l.size() > 0) {
			for (Integer lngId : res.l.keySet()) {
				LanguageObj l = res.l.get(lngId);
				// A language without a downloaded icon yields null here and is stored without one.
				long insertedLngId = LanguageDbAdapter.insertNewRow(dbManager.mDb, l, (byte[]) ireq.getIcons().get(l.getId()));
				Log.v(tag, "inserted:" + insertedLngId + " id: " + l.getId() + " locale: " + l.getLocale());
			}
		}
		
		// Example: the default was 4. If a row for 4 exists after the insert, UserDefault is
		// cleared everywhere and then set on 4 only. Otherwise a warning is logged and no language
		// is marked as default.
		if (userDefaultLngId > 0) {
			int updatedDefCount = dbManager.fetchIntData("tLanguage", "LngId", "LngId=" + userDefaultLngId);
			
			if (updatedDefCount > 0) {
				dbManager.updateIntRowValue("tLanguage", "UserDefault", 0, null);
				
				boolean updatedDef = dbManager.updateIntRowValue("tLanguage", "UserDefault", 1, "LngId=" + userDefaultLngId);
				Log.d(tag, "updateLanguagesList updatedDef:" + updatedDef);
			} else {
				Log.w(tag, "updateLanguagesList updatedDef unable no more userSelectedId:" + userDefaultLngId + " > def:" + updatedDefCount);
			}
		}
		
		// Recorded last, after the table has been rebuilt.
		dbManager.updateIntRowValue("tStatus", "LngListMV", res.mv, "_id=1");
		Log.d(tag, "update mv:" + res.mv);
	}
}
