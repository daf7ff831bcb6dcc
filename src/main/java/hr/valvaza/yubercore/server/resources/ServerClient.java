/*
 * Builds a new DispatchSpHttpURLConnection for this device and user. It gathers a device id, the
 * server URL and app version read by reflection, the device language id and the stored customer
 * id, then logs them and passes them to the connection constructor. Each call reads the status
 * database again.
 */
package hr.valvaza.yubercore.server.resources;

import android.content.Context;
import android.util.Log;

import hr.valvaza.commonutilsmodule.android.AndroidUtils;
import hr.valvaza.commonutilsmodule.android.exceptions.PermissionException;
import hr.valvaza.dispatchsp.client.DispatchSpHttpURLConnection;
import hr.valvaza.yubercore.db.StatusDbAdapter;
import hr.valvaza.yubercore.utils.AppUtils;

import java.lang.reflect.Method;

public class ServerClient {
	
	public static DispatchSpHttpURLConnection getNewDispatchSpHttpURLConnection(Context context) {
		
		String imei = null;
		try {
			imei = AndroidUtils.getImei(context);
		} catch (PermissionException e) {
			// without the permission the Android id is used instead
		}
		// The IMEI is used when available. A missing permission or a null result falls back to the
		// Android id.
		final String androidId = (imei != null) ? imei : AndroidUtils.getAndroidId(context);
		
		Class<?> dataClass = null;
		try {
			// The class is loaded by name at runtime. If loading fails, dataClass stays null, the
			// getMethod calls below throw inside their own try blocks, and the URL stays null
			// while the version stays 0.
			dataClass = context.getClassLoader().loadClass("hr.valvaza.YuberData");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		String apiUrl = null;
		try {
			Method method = dataClass.getMethod("getServerURL");
			apiUrl = (String) method.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		int appVersionCode = 0;
		try {
			Method method = dataClass.getMethod("getVersionCode");
			appVersionCode = (Integer) method.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		int languageId = AppUtils.getDeviceLanguageId(context); 
		
		// The adapter is opened before fetchIntData and closed right after. The value is
		// CustomerId from the row with _id=1.
		StatusDbAdapter statusDbAdapter = new StatusDbAdapter(context);
		statusDbAdapter.open();
		Integer customerId = statusDbAdapter.fetchIntData("CustomerId", "_id=1");
		statusDbAdapter.close();
		
		// A stored id of 0 or less means no customer and is sent as null. For example, 0 becomes
		// null while 57 stays 57.
		Integer tempCustomerId = customerId > 0 ? customerId : null;
		
		Log.d(ServerClient.class.getSimpleName(), "getNewDispatchSpClient customerId:" + tempCustomerId + ""
				+ " languageId:" + languageId + " appVersionCode:" + appVersionCode + " imei:" + androidId + " urlPrefix:" + apiUrl);
		
		return new DispatchSpHttpURLConnection(apiUrl, androidId, Integer.valueOf(appVersionCode), tempCustomerId, Integer.valueOf(languageId));
	}
}
