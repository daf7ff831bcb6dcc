/*
 * Reverse geocodes a coordinate through the dispatch server proxy and not by calling Google
 * directly. It runs inline through execute or on a worker through run, which posts the result to a
 * Handler as message WHAT. The first proxy result is copied into a PlaceObject with the requested
 * coordinates and is checked through AppUtils. Transport, server and parsing failures are each
 * mapped to a ResponseStatus, and any HTTP code the server did not give is reported as -1.
 */
package hr.valvaza.yubercore.google;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import hr.valvaza.dispatchsp.client.StatusException;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.GeoResult;
import hr.valvaza.dispatchsp.services.obj.ProxiedReverseGeocodeResponse;
import hr.valvaza.googleutilsmodule.PlaceObject;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.google.obj.GoogleReverseGeocodingReqObj;
import hr.valvaza.yubercore.google.obj.GoogleReverseGeocodingResponseObj;
import hr.valvaza.yubercore.server.resources.ServerClient;
import hr.valvaza.yubercore.utils.AppUtils;

import java.io.IOException;

/**
 * Executor of reverse geocoding request through the dispatch server proxy
 */
public class GoogleReverseGeocodingRequest implements Runnable {
	private static final String tag = "GoogleReverseGeocodingRequest";
	/**
	 * The message code used by run to post the result to the handler.
	 */
	public static final int WHAT = 10170;
	private Handler handler;
	private GoogleReverseGeocodingReqObj reqObj;
	private Context context;

	public GoogleReverseGeocodingRequest(GoogleReverseGeocodingReqObj reqObj) {
		this.reqObj = reqObj;
	}

	public GoogleReverseGeocodingRequest(Context context, Handler handler, GoogleReverseGeocodingReqObj reqObj) {
		this.context = context;
		this.handler = handler;
		this.reqObj = reqObj;
	}

	@Override
	public void run() {
		Log.v(tag, "---START " + tag + " id:" + reqObj.getGeocodeId());
		GoogleReverseGeocodingResponseObj respObj = execute(context);

		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, WHAT, respObj));
		} else {
			Log.w(tag, "NO ResponseHandler set to receive response!");
		}
	}

	/**
	 * The outer catch turns any exception not handled below into ERROR, so this method returns a
	 * response object rather than throwing.
	 */
	public GoogleReverseGeocodingResponseObj execute(Context context) {
		try {
			Log.v(tag, "---START proxy: " + reqObj.toString());
			ProxiedReverseGeocodeResponse respObj;
			try {
				// A new proxy connection is made for each request, and the coordinates are sent as
				// decimal strings.
				respObj = ServerClient.getNewDispatchSpHttpURLConnection(context).reverseGeocode(
						String.valueOf(reqObj.getReverseGeocodingReqObj().getLat()),
						String.valueOf(reqObj.getReverseGeocodingReqObj().getLng()));
			} catch (StatusException e) {
				Log.e(tag, "StatusException message http status code:" + e.getHttpStatusCode());
				return new GoogleReverseGeocodingResponseObj(ResponseStatus.HTTP_STATS_CODE_ERROR,
						e.getHttpStatusCode(), null, reqObj.getGeocodeId(), reqObj.isPickup(), null);
			} catch (IOException e) {
				Log.e(tag, "IOException:", e);
				return new GoogleReverseGeocodingResponseObj(ResponseStatus.INTERNET_CONN_PROBLEM, -1, null,
						reqObj.getGeocodeId(), reqObj.isPickup(), null);
			}

			if (respObj == null) {
				Log.e(tag, "generic error!");
				return new GoogleReverseGeocodingResponseObj(ResponseStatus.ERROR, -1, null, reqObj.getGeocodeId(),
						reqObj.isPickup(), null);
			} else {
				// The proxy reports its own status in field s; any value other than OK is passed
				// back as a ResourceStatus with SERVER_ERROR.
				if (respObj.s != ResourceStatus.OK.getIntValue()) {
					Log.e(tag, "server error " + ResourceStatus.valueOf(respObj.s));
					return new GoogleReverseGeocodingResponseObj(ResponseStatus.SERVER_ERROR, -1,
							ResourceStatus.valueOf(respObj.s), reqObj.getGeocodeId(), reqObj.isPickup(), null);
				}
			}

			Log.v(tag, "respObj results: " + respObj.reverseGeocodeResults.size());
			// Only the first result is used; an empty list throws here and ends up as ERROR
			// through the outer catch.
			GeoResult geoResult = respObj.reverseGeocodeResults.get(0);
			Log.v(tag, "geoResult: " + geoResult.toString());

			// The declared type is the library PlaceObject, but an app PlaceObject is created, so
			// the app class extends the library one.
			PlaceObject placeObject = new hr.valvaza.yubercore.location.PlaceObject();
			// The requested coordinates are used instead of any coordinates from the proxy result,
			// so the place stays where the user asked.
			placeObject.setLat(reqObj.getReverseGeocodingReqObj().getLat());
			placeObject.setLon(reqObj.getReverseGeocodingReqObj().getLng());
			placeObject.setCountry(geoResult.country);
			placeObject.setCountryShortCode(geoResult.countryShortCode);
			placeObject.setHouseNumber(geoResult.houseNumber);
			placeObject.setStreet(geoResult.street);
			placeObject.setPostalCode(geoResult.postalCode);
			placeObject.addLocality(geoResult.city);

			hr.valvaza.yubercore.location.PlaceObject ppObj = AppUtils.checkResponsePlaceObj(context, placeObject,
					reqObj.isPickup(), reqObj.getReverseGeocodingReqObj().getLat(), reqObj
							.getReverseGeocodingReqObj().getLng(), reqObj.getPickupObject());

			if (ppObj.isSupported()) {
				return new GoogleReverseGeocodingResponseObj(ResponseStatus.OK, -1, null, reqObj.getGeocodeId(),
						reqObj.isPickup(), ppObj);
			} else {
				// An unsupported place still returns a copy of the raw place, letting the caller
				// show it while the status says NOT_SUPPORTED.
				return new GoogleReverseGeocodingResponseObj(ResponseStatus.NOT_SUPPORTED, -1, null,
						reqObj.getGeocodeId(), reqObj.isPickup(), new hr.valvaza.yubercore.location.PlaceObject(placeObject));
			}
		} catch (Exception e) {
			Log.e(tag, "Exception:", e);
			return new GoogleReverseGeocodingResponseObj(ResponseStatus.ERROR, -1, null, reqObj.getGeocodeId(),
					reqObj.isPickup(), null);
		}
	}
}
