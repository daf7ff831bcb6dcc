/*
 * Fetches the server configuration and writes its settings into the local config table. It then
 * compares each list's version number from the response with the version stored locally, and for
 * every list that differs it starts a request thread that reports back through one shared
 * listener. The calling thread polls until every pending list has reported. It then saves all
 * received lists in one database transaction, refreshes zones of dispatch systems whose zone hash
 * changed, and reloads the in-memory stores. On first run it also picks the default country, city,
 * language, start coordinates and activation status, and reports the outcome as a ConfigResObj,
 * returned directly or posted to a Handler.
 */
package hr.valvaza.yubercore.server.request;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.dispatchsp.client.DispatchSpHttpURLConnection;
import hr.valvaza.dispatchsp.client.StatusException;
import hr.valvaza.dispatchsp.enums.CustomerActivationType;
import hr.valvaza.dispatchsp.enums.ListType;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.AdditionalServiceGroupsResponse;
import hr.valvaza.dispatchsp.services.obj.AdditionalServicesResponse;
import hr.valvaza.dispatchsp.services.obj.CityDispatchSystemsResponse;
import hr.valvaza.dispatchsp.services.obj.CityListResponse;
import hr.valvaza.dispatchsp.services.obj.ConfResponse;
import hr.valvaza.dispatchsp.services.obj.CountryObj;
import hr.valvaza.dispatchsp.services.obj.CustomerPropertiesResponse;
import hr.valvaza.dispatchsp.services.obj.TermsAndConditionsResponse;
import hr.valvaza.dispatchsp.services.obj.ZoneListResponse;
import hr.valvaza.yubercore.db.CityPolygonListDbAdapter;
import hr.valvaza.yubercore.db.ConfigDbAdapter;
import hr.valvaza.yubercore.db.CountryListDbAdapter;
import hr.valvaza.yubercore.db.DbAdapter;
import hr.valvaza.yubercore.db.DispatchSysDbAdapter;
import hr.valvaza.yubercore.db.DispatchSysZonesDbAdapter;
import hr.valvaza.yubercore.db.StatusDbAdapter;
import hr.valvaza.yubercore.db.imdb.AdditionalServicesDbStore;
import hr.valvaza.yubercore.db.imdb.CityDispatchSysDbStore;
import hr.valvaza.yubercore.db.imdb.CityPolygonDbStore;
import hr.valvaza.yubercore.db.imdb.ConfigDbStore;
import hr.valvaza.yubercore.db.imdb.CountryDbStore;
import hr.valvaza.yubercore.db.imdb.DispatchSysDbStore;
import hr.valvaza.yubercore.db.imdb.LanguageDbStore;
import hr.valvaza.yubercore.db.imdb.PaymentTypeDbStore;
import hr.valvaza.yubercore.db.imdb.PromocodesDbStore;
import hr.valvaza.yubercore.db.imdb.ZonesDbStore;
import hr.valvaza.yubercore.db.model.CityPolygonDbObj;
import hr.valvaza.yubercore.db.model.DispatchSystemDbObj;
import hr.valvaza.yubercore.db.model.StatusMvDbObj;
import hr.valvaza.yubercore.enums.ApplicationStatusEnum;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.ConfigReqObj;
import hr.valvaza.yubercore.server.request.obj.CountryListResponseData;
import hr.valvaza.yubercore.server.request.obj.DispatchSystemListResponseData;
import hr.valvaza.yubercore.server.request.obj.InfoNotificationListResponseData;
import hr.valvaza.yubercore.server.request.obj.LanguageListResponseData;
import hr.valvaza.yubercore.server.request.obj.PaymentTypeListResponseNewData;
import hr.valvaza.yubercore.server.request.obj.PromocodeListResponseData;
import hr.valvaza.yubercore.server.resources.ServerClient;
import hr.valvaza.yubercore.server.response.obj.ConfigResObj;
import hr.valvaza.yubercore.utils.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigRequest {
	private static final String tag = "ConfigRequest";
	/**
	 * Message code set as msg.what when fetchConfigBackground posts its result, so a Handler that
	 * receives other messages can pick this one out.
	 */
	public static final int WHAT = 10000;

	/**
	 * List types still waiting for a result; only the keys matter, every value put is 0. Keys are
	 * removed either at once when local and server versions match, or by checkResponse when a
	 * request thread reports. The wait loop in updateDataIfNeeded ends when this map is empty. It
	 * is static, so all instances share it.
	 */
	private static ConcurrentHashMap<ListType, Integer> fetchItemsStatusMap = new ConcurrentHashMap<ListType, Integer>();

	/**
	 * Response objects keyed by list type, filled by checkResponse from the request threads and
	 * consumed by the save step; static and cleared at the start of each update round.
	 */
	private static ConcurrentHashMap<ListType, Object> responsesReceived = new ConcurrentHashMap<ListType, Object>();

	/**
	 * Set by the listener's error callback on a request thread, or by a failed save; when non-null
	 * after the update, fetchConfig returns it instead of a success result.
	 */
	private ConfigResObj errorRes;

	/**
	 * Returns at once and runs fetchConfig on a new thread named "fetchConfig". The result is
	 * posted with what = WHAT and obj = the ConfigResObj; with a null handler the work still runs
	 * but the result is dropped.
	 */
	public void fetchConfigBackground(final Context context, final Handler handler) {
		Log.d(tag, "---fetchConfigBackground ");

		Runnable fetchConfigRun = new Runnable() {
			@Override
			public void run() {
				ConfigResObj res = fetchConfig(context);

				if (handler != null) {
					Message msg = handler.obtainMessage(WHAT, res);
					handler.sendMessage(msg);
				}
			}
		};
		Thread fetchConfigThr = new Thread(fetchConfigRun, "fetchConfig");
		fetchConfigThr.start();
	}

	/**
	 * Blocking; must not run on the UI thread because it does network calls and sleeps while
	 * waiting for list requests. The result status is chosen in this order: HTTP status error,
	 * connection error, missing response, server status not OK, database failure, then OK.
	 */
	public ConfigResObj fetchConfig(Context context) {
		Log.d(tag, "---START GET CONF");
		DispatchSpHttpURLConnection dispatchSp = ServerClient.getNewDispatchSpHttpURLConnection(context);

		ConfResponse confResponse = null;
		try {
			confResponse = dispatchSp.getConf();
		} catch (StatusException e) {
			// StatusException carries the HTTP status code, which is passed on in the result; an
			// IOException yields -1 as the code.
			Log.e(tag, "StatusException message http status code:" + e.getHttpStatusCode());

			return new ConfigResObj(ResponseStatus.HTTP_STATS_CODE_ERROR, e.getHttpStatusCode(), null, null);
		} catch (IOException e) {
			Log.e(tag, "IOException:", e);

			return new ConfigResObj(ResponseStatus.INTERNET_CONN_PROBLEM, -1, null, null);
		}catch (Exception e) {
			// Other exceptions are only logged and fall through with confResponse still null, so
			// the check below reports them as a generic ERROR.
			Log.e(tag, "Exception:", e);
		}

		if (confResponse == null) {
			Log.e(tag, "generic error!");
			return new ConfigResObj(ResponseStatus.ERROR, -1, null, null);
		} else if (confResponse.s != ResourceStatus.OK.getIntValue()) {
			// A response whose s field differs from OK's integer value becomes SERVER_ERROR, and
			// the decoded ResourceStatus is attached so callers can see which server status came
			// back.
			Log.e(tag, "server error " + ResourceStatus.valueOf(confResponse.s));
			return new ConfigResObj(ResponseStatus.SERVER_ERROR, -1, ResourceStatus.valueOf(confResponse.s), null);
		}

		StatusMvDbObj statusMvDbObj;
		boolean defaultsSet;
		StatusDbAdapter statusDbAdapter = new StatusDbAdapter(context);
		statusDbAdapter.open();

		// Local list versions and the DefaultsSet flag are read before any update, so first-run
		// handling is decided on the state the app had before this sync.
		statusMvDbObj = statusDbAdapter.fetchMvData();
		defaultsSet = statusDbAdapter.fetchBooleanData("DefaultsSet", "_id=1");

		statusDbAdapter.close();

		//check needGetData
		try {

			// The map keys go into the static ConfigDbStore fields before the update, so they are
			// set even when the update below fails.
			ConfigDbStore.googleMapsApiKey = confResponse.googleMapsApiKey;
			ConfigDbStore.googleMapsClientId = confResponse.googleMapsClientId;

			updateDataIfNeeded(context, dispatchSp, statusMvDbObj, confResponse);
			if (errorRes != null) {
				return errorRes;
			}

		} catch (Exception e) {
			// Any exception from the update, including one while waiting, becomes DATABASE_ERROR
			// with HTTP 200 and status OK, and the server response is still attached.
			return new ConfigResObj(ResponseStatus.DATABASE_ERROR, 200, ResourceStatus.OK, confResponse);
		}

		//is first time startup
		if (!defaultsSet) {
			// Runs after the lists were saved, because setDefaults reads the country, city and
			// language tables filled by that save; it fails only when no country row is flagged as
			// default.
			if (!setDefaults(context)) {
				return new ConfigResObj(ResponseStatus.DATABASE_ERROR, 200, ResourceStatus.OK, confResponse);
			}
		} else {
			Log.d(tag, "defaultsSet already: true ");
		}

		// Success carries HTTP 200, status OK and the raw server response for the caller.
		return new ConfigResObj(ResponseStatus.OK, 200, ResourceStatus.OK, confResponse);
	}

	/**
	 * Runs on the calling thread and blocks until every started list request has reported.
	 * Exceptions thrown here propagate to fetchConfig, which maps them to DATABASE_ERROR.
	 */
	private void updateDataIfNeeded(Context context, DispatchSpHttpURLConnection dispatchSp, StatusMvDbObj statusMvDbObj, ConfResponse confResponse) throws Exception {

		// Missing inputs end the update quietly; fetchConfig then continues as if nothing needed
		// updating.
		if (statusMvDbObj == null || confResponse == null) {
			Log.e(tag, "ERROR updateDataIfNeeded NULL VALUES statusMvDbObj:" + statusMvDbObj + " confResponse:" + confResponse);
			return;
		}

		if (confResponse.lmv == null || confResponse.lmv.size() == 0) {
			Log.w(tag, "WARNING updateDataIfNeeded modification list is empty!");
		}

		ContentValues values = new ContentValues();
		// A zero refresh interval leaves the stored value unchanged rather than overwriting it
		// with 0.
		if (confResponse.orderRefreshInterval != 0) {
			values.put("OrderInfoRefreshInterval", confResponse.orderRefreshInterval);
		}
		values.put("RegMandatory", confResponse.registrationOrLoginMandatory ? 1 : 0);
		values.put("RegUsernameIsEmailFormat", confResponse.registrationUsernameIsEmail ? 1 : 0);
		values.put("ScheduledOrderInterval", confResponse.scheduledOrderInterval);
		values.put("VehiclesAutoRefreshRateNew", confResponse.mapVehicleRefreshInterval);
		// VIP ETA is written only when positive, e.g. 0 or -1 keeps the stored value.
		if (confResponse.etaSecondsForVIP.intValue() > 0) {
			values.put("EtaSecondsForVip", confResponse.etaSecondsForVIP);
		}

		values.put("VehiclesShownOnMainMap", confResponse.showCarsOnMap ? 1 : 0 );
		// Example of the inversion: a server value of true is stored as 0, false as 1.
		values.put("RouteByLengthForPriceCalculation", !confResponse.routeByLengthForPriceCalculation ? 1 : 0 ); //stored value is flipped! Be careful
		values.put("RouteByLengthForDisplay", confResponse.routeByLengthForDisplay ? 1 : 0 );

		ConfigDbAdapter configDbAdapter = new ConfigDbAdapter(context);
		configDbAdapter.open();

		// Only the single config row _id=1 is updated; reloadConfiguration then refreshes the
		// in-memory copy so readers see the new values.
		boolean updated = configDbAdapter.updateValues(values, "_id= 1");
		configDbAdapter.close();
		ConfigDbStore.reloadConfiguration(context);
		Log.d(tag, " CONFIG updated:"+ updated+" orderRefreshInterval:"+ confResponse.orderRefreshInterval+" registrationOrLoginMandatory:"+ confResponse.registrationOrLoginMandatory+
		" scheduledOrderInterval:"+ confResponse.scheduledOrderInterval +" mapVehicleRefreshInterval:"+ confResponse.mapVehicleRefreshInterval  );

		ArrayList<ListType> needCheck = new ArrayList<>();

		// Clearing both shared maps drops pending keys and unsaved responses left from an earlier
		// run before new requests are registered.
		fetchItemsStatusMap.clear();
		responsesReceived.clear();

		//fill needCheck
		for (Integer lmvId : confResponse.lmv.keySet()) {

			try {
				// List ids that ListType cannot map are logged and skipped; UNDEFINED is skipped
				// without a request.
				ListType listType = ListType.valueOf(lmvId);
				if(!listType.equals(ListType.UNDEFINED)){
					needCheck.add(listType);
					// Every pending key is registered here, before any request thread starts, so a
					// fast response cannot empty the map while later types are still unregistered
					// and end the wait early.
					fetchItemsStatusMap.put(listType, 0);

					Log.v(tag, "needUpdate addedType:"+listType);
				}

			} catch (Exception e) {
				Log.e(tag, "key-ListType Exception: ", e);
			}
		}

		// With no known list types the method returns after the config row update, skipping the
		// wait, the save, the zone refresh and the store reloads.
		if (needCheck.size() == 0) {
			Log.w(tag, "WARNING updateDataIfNeeded needCheck list is empty!");
			return;
		}

		//check versions
		for (ListType listType : needCheck) {

			int serverVersion;
			// lmv is keyed by the list type's integer id, so the version is read with that id and
			// unboxed to int.
			serverVersion = confResponse.lmv.get(listType.getIntegerValue());

			// Every case follows one pattern: if the server version differs from the local one in
			// any direction, a request is started on its own thread with a ConfigReqObj built from
			// 1, the server version and the list type, reporting to requestFinishedListener; if
			// equal, the type leaves the pending map. Example: server COUNTRY_LIST 8 against local
			// 7 starts GetCountriesRequest, while 7 against 7 only removes the key.
			switch (listType) {
				case ADD_SERVICE_GROUP_LIST:
					Log.d(tag, "CHECK: "+listType+" serverVersion:"+ serverVersion +" myVersion:"+statusMvDbObj.addServicesGroupMv);
					if(serverVersion != statusMvDbObj.addServicesGroupMv) {
						ConfigReqObj configReqObj = new ConfigReqObj(1, serverVersion, listType);
						GetAdditionalServiceGroupsRequest task = new GetAdditionalServiceGroupsRequest(context, requestFinishedListener, configReqObj);
						Thread thr = new Thread(task, GetAdditionalServiceGroupsRequest.class.getSimpleName());
						thr.start();
					}else{
						fetchItemsStatusMap.remove(listType);
					}
					break;
				case ADD_SERVICE_LIST: {
					Log.d(tag, "CHECK: "+listType+" serverVersion:"+ serverVersion +" myVersion:"+statusMvDbObj.addSrvicesMv);
					if(serverVersion != statusMvDbObj.addSrvicesMv) {
						ConfigReqObj configReqObj = new ConfigReqObj(1, serverVersion, listType);
						GetAdditionalServicesRequest task = new GetAdditionalServicesRequest(context, requestFinishedListener, configReqObj);
						Thread thr = new Thread(task, GetAdditionalServicesRequest.class.getSimpleName());
						thr.start();
					}else{
						fetchItemsStatusMap.remove(listType);
					}
					break;
				}
				case CITY_DISPATCH_SYSTEM_LIST:
					Log.d(tag, "CHECK: "+listType+" serverVersion:"+ serverVersion +" myVersion:"+statusMvDbObj.cityDspSysMv);
					if(serverVersion != statusMvDbObj.cityDspSysMv) {
						ConfigReqObj configReqObj = new ConfigReqObj(1, serverVersion, listType);
						GetCityDispatchSystemsRequest task = new GetCityDispatchSystemsRequest(context, requestFinishedListener, configReqObj);
						Thread thr = new Thread(task, GetCityDispatchSystemsRequest.class.getSimpleName());
						thr.start();
					}else{
						fetchItemsStatusMap.remove(listType);
					}
					break;
				case CITY_LIST:
					Log.d(tag, "CHECK: "+listType+" serverVersion:"+ serverVersion +" myVersion:"+statusMvDbObj.citiesMv);
					if(serverVersion != statusMvDbObj.citiesMv) {
						ConfigReqObj configReqObj = new ConfigReqObj(1, serverVersion, listType);
						GetCitiesRequest task = new GetCitiesRequest(context, requestFinishedListener, configReqObj);
						Thread thr = new Thread(task, GetCitiesRequest.class.getSimpleName());
						thr.start();
					}else{
						fetchItemsStatusMap.remove(listType);
					}
					break;
				case COUNTRY_LIST:
					Log.d(tag, "CHECK: "+listType+" serverVersion:"+ serverVersion +" myVersion:"+statusMvDbObj.countryMv);
					if(serverVersion != statusMvDbObj.countryMv) {
						ConfigReqObj configReqObj = new ConfigReqObj(1, serverVersion, listType);
						GetCountriesRequest task = new GetCountriesRequest(context, requestFinishedListener, configReqObj);

						Thread thr = new Thread(task, GetCountriesRequest.class.getSimpleName());
						thr.start();
					}else{
						fetchItemsStatusMap.remove(listType);
					}
					break;
				case DISPATCH_SYSTEM_LIST:
					Log.d(tag, "CHECK: "+listType+" serverVersion:"+ serverVersion +" myVersion:"+statusMvDbObj.dspSysMv);
					if(serverVersion != statusMvDbObj.dspSysMv) {
						ConfigReqObj configReqObj = new ConfigReqObj(1, serverVersion, listType);
						GetDispatchSystemsRequest task = new GetDispatchSystemsRequest(context, requestFinishedListener, configReqObj);
						Thread thr = new Thread(task, GetDispatchSystemsRequest.class.getSimpleName());
						thr.start();
					}else{
						fetchItemsStatusMap.remove(listType);
					}
					break;
				case LANGUAGE_LIST:
					Log.d(tag, "CHECK: "+listType+" serverVersion:"+ serverVersion +" myVersion:"+statusMvDbObj.lngMv);
					if(serverVersion != statusMvDbObj.lngMv) {
						ConfigReqObj configReqObj = new ConfigReqObj(1, serverVersion, listType);
						GetLanguagesRequest task = new GetLanguagesRequest(context, requestFinishedListener, configReqObj);
						Thread thr = new Thread(task, GetLanguagesRequest.class.getSimpleName());
						thr.start();
					}else{
						fetchItemsStatusMap.remove(listType);
					}
					break;
				case CUSTOMER_PROPERTY_LIST:
					Log.d(tag, "CHECK: "+listType+" serverVersion:"+ serverVersion +" myVersion:"+statusMvDbObj.customerPropertyMv);
					if(serverVersion != statusMvDbObj.customerPropertyMv) {
						ConfigReqObj configReqObj = new ConfigReqObj(1, serverVersion, listType);
						GetCustomerPropertiesRequest task = new GetCustomerPropertiesRequest(context, requestFinishedListener, configReqObj);
						Thread thr = new Thread(task, GetCustomerPropertiesRequest.class.getSimpleName());
						thr.start();
					}else{
						fetchItemsStatusMap.remove(listType);
					}
					break;
				case PAYMENT_TYPE_LIST:
					Log.d(tag, "CHECK: "+listType+" serverVersion:"+ serverVersion +" myVersion:"+statusMvDbObj.paymentTypeMv);
					if(serverVersion != statusMvDbObj.paymentTypeMv) {
						ConfigReqObj configReqObj = new ConfigReqObj(1, serverVersion, listType);
						GetPaymentTypesRequest task = new GetPaymentTypesRequest(context, requestFinishedListener, configReqObj);
						Thread thr = new Thread(task, GetPaymentTypesRequest.class.getSimpleName());
						thr.start();
					}else{
						fetchItemsStatusMap.remove(listType);
					}
					break;
				case TERMS_AND_CONDITIONS:
					Log.d(tag, "CHECK: "+listType+" serverVersion:"+ serverVersion +" myVersion:"+statusMvDbObj.termsAndConditionsMv);
					if(serverVersion != statusMvDbObj.termsAndConditionsMv) {
						ConfigReqObj configReqObj = new ConfigReqObj(1, serverVersion, listType);
						TermsAndConditionsRequest task = new TermsAndConditionsRequest(context, requestFinishedListener, configReqObj);
						Thread thr = new Thread(task, TermsAndConditionsRequest.class.getSimpleName());
						thr.start();
					}else{
						fetchItemsStatusMap.remove(listType);
					}
					break;
				case INFO_NOTIFICATIONS:
					Log.d(tag, "CHECK: "+listType+" serverVersion:"+ serverVersion +" myVersion:"+statusMvDbObj.notificationsMv);
					if(serverVersion != statusMvDbObj.notificationsMv) {
						ConfigReqObj configReqObj = new ConfigReqObj(1, serverVersion, listType);
						GetInfoNotificationsRequest task = new GetInfoNotificationsRequest(context, requestFinishedListener, configReqObj);
						Thread thr = new Thread(task, GetInfoNotificationsRequest.class.getSimpleName());
						thr.start();
					}else{
						fetchItemsStatusMap.remove(listType);
					}
					break;
				case PROMOCODES:
					Log.d(tag, "CHECK: "+listType+" serverVersion:"+ serverVersion +" myVersion:"+statusMvDbObj.promocodesMv);
					if(serverVersion != statusMvDbObj.promocodesMv) {
						ConfigReqObj configReqObj = new ConfigReqObj(1, serverVersion, listType);
						GetPromoCodesRequest task = new GetPromoCodesRequest(context, requestFinishedListener, configReqObj);
						Thread thr = new Thread(task, GetPromoCodesRequest.class.getSimpleName());
						thr.start();
					}else{
						fetchItemsStatusMap.remove(listType);
					}
					break;
				default:
					break;
			}
		}

		//wait for all responses to finish
		while (!fetchItemsStatusMap.isEmpty()) {
			// Polls each second until the pending map is empty; the loop has no deadline of its
			// own, so it waits as long as the request threads take to report.
			Thread.sleep(1000L);
			Log.v(tag, "---WAIT FOR RESPONSES");
		}

		// Saving is skipped when any list request reported an error, so none of the received lists
		// are written in that case.
		if (errorRes == null && responsesReceived.size() > 0) {
			DbAdapter dbAdapter = new DbAdapter(context);
			// All lists are written inside one transaction; if any saveData throws,
			// setTransactionSuccessful is never reached, the batch is not marked successful and
			// errorRes becomes DATABASE_ERROR.
			dbAdapter.openBeginTransaction();
			try {
				//countries, cities and dispatch systems are saved first
				if (responsesReceived.containsKey(ListType.COUNTRY_LIST)) {
					// Each of these three is removed after saving so the loop below does not save
					// it a second time.
					CountryListResponseData countryListResponse = (CountryListResponseData) responsesReceived.get(ListType.COUNTRY_LIST);
					GetCountriesRequest.saveData(dbAdapter, countryListResponse);
					responsesReceived.remove(ListType.COUNTRY_LIST);
				}
				if (responsesReceived.containsKey(ListType.CITY_LIST)) {
					CityListResponse cityListResponse = (CityListResponse) responsesReceived.get(ListType.CITY_LIST);
					GetCitiesRequest.saveData(dbAdapter, cityListResponse);
					responsesReceived.remove(ListType.CITY_LIST);
				}
				if (responsesReceived.containsKey(ListType.DISPATCH_SYSTEM_LIST)) {
					DispatchSystemListResponseData dispatchSystemListResponse = (DispatchSystemListResponseData) responsesReceived.get(ListType.DISPATCH_SYSTEM_LIST);
					GetDispatchSystemsRequest.saveData(dbAdapter, dispatchSystemListResponse);
					responsesReceived.remove(ListType.DISPATCH_SYSTEM_LIST);
				}

				if (responsesReceived.size() > 0) {
					// The remaining types are saved in the map's iteration order, which is not
					// fixed, so none of them may depend on another being saved first.
					for (ListType listType : responsesReceived.keySet()) {
						Object responseData = responsesReceived.get(listType);

						switch (listType) {

							case ADD_SERVICE_GROUP_LIST:
								GetAdditionalServiceGroupsRequest.saveData(dbAdapter, (AdditionalServiceGroupsResponse) responseData);
								break;
							case ADD_SERVICE_LIST:
								GetAdditionalServicesRequest.saveData(dbAdapter, (AdditionalServicesResponse) responseData);
								break;
							case CITY_DISPATCH_SYSTEM_LIST:
								GetCityDispatchSystemsRequest.saveData(dbAdapter, (CityDispatchSystemsResponse) responseData);
								break;
							case LANGUAGE_LIST:
								GetLanguagesRequest.saveData(dbAdapter, (LanguageListResponseData) responseData);
								break;
							case CUSTOMER_PROPERTY_LIST:
								GetCustomerPropertiesRequest.saveData(dbAdapter, (CustomerPropertiesResponse) responseData);
								break;
							case PAYMENT_TYPE_LIST:
								GetPaymentTypesRequest.saveData(dbAdapter, (PaymentTypeListResponseNewData) responseData);
								break;
							case INFO_NOTIFICATIONS:
								GetInfoNotificationsRequest.saveData(dbAdapter, (InfoNotificationListResponseData) responseData);
								break;
							case PROMOCODES:
								GetPromoCodesRequest.saveData(dbAdapter, (PromocodeListResponseData) responseData);
								break;
							case TERMS_AND_CONDITIONS:
								TermsAndConditionsRequest.saveData(dbAdapter, (TermsAndConditionsResponse) responseData);
								break;
							default:
								break;
						}
					}
				}

				dbAdapter.setTransactionSuccessful();

			} catch (Exception e) {
				Log.e(tag, "save responses err", e);
				errorRes = new ConfigResObj(ResponseStatus.DATABASE_ERROR, 200, ResourceStatus.OK, confResponse);
			}
			dbAdapter.close();
		}

		//refresh zones of dispatch systems whose zone hash changed
		if(confResponse.dsZoneHash != null && confResponse.dsZoneHash.size() > 0){
			DispatchSysDbAdapter dispatchSysDbAdapter = new DispatchSysDbAdapter(context);
			dispatchSysDbAdapter.open();

			GetZonesOfDispSysRequest zonesRequest = new GetZonesOfDispSysRequest();

			//loop DispSys zones
			for (Integer dispSysId : confResponse.dsZoneHash.keySet()) {

				// Zones are refreshed only for dispatch systems that already exist locally and
				// have uz set; others are logged and skipped.
				DispatchSystemDbObj dbObj = dispatchSysDbAdapter.fetchData("DispSysId=" + dispSysId);
				if(dbObj != null){
					if(dbObj.uz) {

						// A missing local hash, or one that differs from the server's, triggers a
						// refetch; an equal hash leaves the stored zones untouched.
						if(dbObj.getZoneHash()== null || !dbObj.getZoneHash().equals(confResponse.dsZoneHash.get(dispSysId))){

							Log.w(tag, "local hash:"+dbObj.getZoneHash()+" hashGot:"+confResponse.dsZoneHash.get(dispSysId));
							try{
								// The zone request runs synchronously on this thread. Old zones
								// for the id are deleted before the new ones are inserted, and the
								// new hash is stored only after that, so a failure leaves the old
								// hash and a later run tries again. Failures are logged per id and
								// do not set errorRes.
								ZoneListResponse zoneListResponse = zonesRequest.getDispatchSystemZones(dispatchSp, dispSysId);

								//delete old zones for dispSysId
								dispatchSysDbAdapter.delete("tDispSysZones", "DispSysId=" + dispSysId);
								//add zones
								if(zoneListResponse.l != null && zoneListResponse.l.size() > 0) {
									for (Integer zoneId : zoneListResponse.l.keySet()) {
										DispatchSysZonesDbAdapter.insertNewRow(dispatchSysDbAdapter.mDb, zoneListResponse.l.get(zoneId));
									}
								}else{
									Log.w(tag, "zoneListResponse is empty for dispSysId:"+dispSysId);
								}

								//update lastUsedZoneHash
								dispatchSysDbAdapter.updateStringRowValue("ZoneHash",
										confResponse.dsZoneHash.get(dispSysId), "DispSysId=" + dispSysId);

							} catch (Exception e) {
								Log.e(tag, "Exception:", e);
							}

						}else{
							Log.v(tag, "dsZoneHash NO NEED TO UPDATE ZONE DISP SYS id:" + dispSysId);
						}
					}else{
						Log.v(tag, "dsZoneHash NOT USING ZONES DISP SYS id:" + dispSysId+" usingZones: false");
					}
				}else{
					Log.e(tag, "dsZoneHash ERROR MISSING DISP SYS id:" + dispSysId);
				}
			}

			dispatchSysDbAdapter.close();
		}else {
			Log.w(tag, "dsZoneHash empty");
		}

		Log.d(tag, "---START CHECKING CONFIG LIST STATUSES");
		// The in-memory stores are reloaded only without an error; zone changes written above stay
		// in the database either way.
		if(errorRes == null) {
			AdditionalServicesDbStore.reloadAdditionalServicesDbStore(context);
			CityDispatchSysDbStore.reloadInstance(context);
			CityPolygonDbStore.reloadCityDbStore(context);
			CountryDbStore.reloadCountryDbStore(context);
			DispatchSysDbStore.reloadInstance(context);
			LanguageDbStore.reloadLanguageDbStore(context);
			PaymentTypeDbStore.reloadInstance(context);
			PromocodesDbStore.reloadInstance(context);
			ZonesDbStore.reload(context);
		}
		Log.d(tag, "---END CONFIG");
	}

	/**
	 * Synchronized so that concurrent request threads update the two maps one at a time. The list
	 * type is chosen by the runtime class of the data, and both success and error results remove
	 * the pending key and keep the data; after an error, errorRes prevents that data from being
	 * saved.
	 */
	private synchronized void checkResponse(@NonNull Object data, boolean isSuccess) {

		if (data instanceof AdditionalServicesResponse) {
			fetchItemsStatusMap.remove(ListType.ADD_SERVICE_LIST);
			responsesReceived.put(ListType.ADD_SERVICE_LIST, data);

		} else if (data instanceof CityDispatchSystemsResponse) {
			fetchItemsStatusMap.remove(ListType.CITY_DISPATCH_SYSTEM_LIST);
			responsesReceived.put(ListType.CITY_DISPATCH_SYSTEM_LIST, data);

		} else if (data instanceof CityListResponse) {
			fetchItemsStatusMap.remove(ListType.CITY_LIST);
			responsesReceived.put(ListType.CITY_LIST, data);

		} else if (data instanceof CountryListResponseData) {
			fetchItemsStatusMap.remove(ListType.COUNTRY_LIST);
			responsesReceived.put(ListType.COUNTRY_LIST, data);

		} else if (data instanceof DispatchSystemListResponseData) {
			fetchItemsStatusMap.remove(ListType.DISPATCH_SYSTEM_LIST);
			responsesReceived.put(ListType.DISPATCH_SYSTEM_LIST, data);

		} else if (data instanceof LanguageListResponseData) {
			fetchItemsStatusMap.remove(ListType.LANGUAGE_LIST);
			responsesReceived.put(ListType.LANGUAGE_LIST, data);

		} else if (data instanceof CustomerPropertiesResponse) {
			fetchItemsStatusMap.remove(ListType.CUSTOMER_PROPERTY_LIST);
			responsesReceived.put(ListType.CUSTOMER_PROPERTY_LIST, data);

		} else if (data instanceof PaymentTypeListResponseNewData) {
			fetchItemsStatusMap.remove(ListType.PAYMENT_TYPE_LIST);
			responsesReceived.put(ListType.PAYMENT_TYPE_LIST, data);

		} else if (data instanceof AdditionalServiceGroupsResponse) {
			fetchItemsStatusMap.remove(ListType.ADD_SERVICE_GROUP_LIST);
			responsesReceived.put(ListType.ADD_SERVICE_GROUP_LIST, data);

		} else if (data instanceof TermsAndConditionsResponse) {
			fetchItemsStatusMap.remove(ListType.TERMS_AND_CONDITIONS);
			responsesReceived.put(ListType.TERMS_AND_CONDITIONS, data);

		} else if (data instanceof PromocodeListResponseData) {
			fetchItemsStatusMap.remove(ListType.PROMOCODES);
			responsesReceived.put(ListType.PROMOCODES, data);

		} else if (data instanceof InfoNotificationListResponseData) {
			fetchItemsStatusMap.remove(ListType.INFO_NOTIFICATIONS);
			responsesReceived.put(ListType.INFO_NOTIFICATIONS, data);

		} else {
			Log.e(tag, "not handled response data: " + data + " isSuccess: " + isSuccess);
		}
	}

	/**
	 * One listener is shared by all request threads of this instance. In error, errorRes is set
	 * before checkResponse removes the pending key, so when the wait loop sees an empty map the
	 * error is already recorded.
	 */
	private RequestFinishedListener requestFinishedListener = new RequestFinishedListener() {
		@Override
		public void success(@NonNull Object responseData) {
			checkResponse(responseData, true);
		}

		@Override
		public void error(Object responseData) {
			Log.e(tag, "error > data: " + responseData);
			errorRes = new ConfigResObj(ResponseStatus.ERROR, -1, null, null);

			checkResponse(responseData, false);
		}
	};

	/**
	 * Returns false only when no country row has isDefault=1; later steps that find nothing still
	 * return true.
	 */
	private boolean setDefaults(Context context) {
		Log.d(tag, "---setDefaults START");

		CountryListDbAdapter countryListDbAdapter = new CountryListDbAdapter(context);
		countryListDbAdapter.open();

		CountryObj customerCountry;

		customerCountry = countryListDbAdapter.fetchCountryData("isDefault=1");
		if (customerCountry == null) {
			countryListDbAdapter.close();
			return false;
		}

		//update defaults
		boolean updatedCountry = countryListDbAdapter.updateIntRowValue("UserDefault", 0, "UserDefault=1");

		// The previous UserDefault flag was cleared first, so after this update only the default
		// country carries UserDefault=1.
		updatedCountry = countryListDbAdapter.updateIntRowValue("UserDefault", 1, "CountryId=" + customerCountry.id);
		Log.v(tag, "customerCountry updated:" + updatedCountry + " name: " + customerCountry.name);

		countryListDbAdapter.close();

		CityPolygonListDbAdapter cityPolygonListDbAdapter = new CityPolygonListDbAdapter(context);
		cityPolygonListDbAdapter.open();
		// The default city is looked up within the chosen country by DefInCountryNew=1; without
		// one, no city is flagged and no start coordinates are written.
		CityPolygonDbObj defaultCity = cityPolygonListDbAdapter.fetchData("CountryId=" + customerCountry.id + " AND DefInCountryNew=1");

		if (defaultCity != null) {
			boolean updatedCity = cityPolygonListDbAdapter.updateIntRowValue("UserDefault", 1, "CityId=" + defaultCity.id);
			Log.v(tag, "defaultCity: " + defaultCity.name + " updatedDefaultCity:" + updatedCity);
		}

		cityPolygonListDbAdapter.close();

		//get device language id
		int defaultLanguageId = AppUtils.getDeviceLanguageId(context);
		//reset tLanguage
		ConfigDbAdapter configDbAdapter = new ConfigDbAdapter(context);
		configDbAdapter.open();

		// Language default is reset the same way and then set on the device language's id; if no
		// row has that id, updateLngId is false and no language is flagged.
		configDbAdapter.updateIntRowValue("tLanguage", "UserDefault", 0, "UserDefault=1");
		boolean updateLngId = configDbAdapter.updateIntRowValue("tLanguage", "UserDefault", 1, "LngId=" + defaultLanguageId);

		Log.v(tag, "setDefaultLng:" + updateLngId + " defaultLanguageId:" + defaultLanguageId);

		//set default coordinates if not null and not empty
		ContentValues values = new ContentValues();
		if (defaultCity != null && defaultCity.gpsLat != null && defaultCity.gpsLon != null && defaultCity.gpsLat.length() > 0 && defaultCity.gpsLon.length() > 0) {
			// Decimal commas become dots, e.g. "45,81" is stored as "45.81".
			values.put("InitialLat", defaultCity.gpsLat.replace(",", "."));
			values.put("InitialLon", defaultCity.gpsLon.replace(",", "."));
		}
		// Without usable coordinates nothing is written, keeping the existing InitialLat and
		// InitialLon.
		if (values.size() > 0) {

			configDbAdapter.updateValues(values, "_id=1");
		}

		//set app status
		configDbAdapter.close();
		// values is reused for the status row, so it is cleared to keep the coordinates out of
		// that update.
		values.clear();
		values.put("DefaultsSet", 1);

		// The country's ca_type selects the registration status; UNDEFINED and any unlisted type
		// fall back to activation without SMS.
		CustomerActivationType customerActivationType = CustomerActivationType.valueOf(customerCountry.ca_type);
		Log.d(tag, "---setDefaults customerActivationType:" + customerActivationType);

		switch (customerActivationType) {
			case NO_ACTIVATION:
				values.put("RegisterStatus", ApplicationStatusEnum.ACTIVATION_NEEDED_NO_SMS.getIntValue());
				break;

			case SMS_RECEIVE_FROM_CUSTOMER:
				values.put("RegisterStatus", ApplicationStatusEnum.ACTIVATION_NEEDED_SMS_RECEIVE_FROM_CUSTOMER.getIntValue());
				break;

			case SMS_SEND_TO_CUSTOMER:
				values.put("RegisterStatus", ApplicationStatusEnum.ACTIVATION_NEEDED_SMS_SEND_TO_CUSTOMER.getIntValue());
				break;

			case UNDEFINED:
				values.put("RegisterStatus", ApplicationStatusEnum.ACTIVATION_NEEDED_NO_SMS.getIntValue());
				break;

			default:
				values.put("RegisterStatus", ApplicationStatusEnum.ACTIVATION_NEEDED_NO_SMS.getIntValue());
				break;
		}

		StatusDbAdapter statusDbAdapter = new StatusDbAdapter(context);
		statusDbAdapter.open();

		// Setting DefaultsSet=1 on status row _id=1 makes later runs skip setDefaults; the method
		// returns true even when this update reports false.
		boolean updated = statusDbAdapter.updateValues(values, "_id=1");
		statusDbAdapter.close();

		Log.d(tag, "---setDefaults END updated:" + updated);
		return true;
	}

}
