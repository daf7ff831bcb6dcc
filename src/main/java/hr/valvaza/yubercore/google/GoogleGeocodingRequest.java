/*
 * Geocodes a typed address with the geocoding library, either inline through execute or on a
 * worker through run, which posts the result to a Handler as message WHAT. Before the request it
 * takes the first word that starts with a digit as the house number. A successful response is
 * parsed once without field hints to find the country. It is parsed again with that country's city
 * fields when the country database lists any. Each place is then checked and converted into the
 * app's PlaceObject, and the library and HTTP outcomes are mapped to ResponseStatus values.
 */
package hr.valvaza.yubercore.google;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import hr.valvaza.googleutilsmodule.PlaceObject;
import hr.valvaza.googleutilsmodule.enums.GoogleGeocodingStatusEnum;
import hr.valvaza.googleutilsmodule.enums.RequestResponseCodes;
import hr.valvaza.googleutilsmodule.requests.GeocodingRequest;
import hr.valvaza.googleutilsmodule.responseobj.GeocodingResponseObj;
import hr.valvaza.googleutilsmodule.responseobj.GoogleGeocodingResponse;
import hr.valvaza.yubercore.db.imdb.CountryDbStore;
import hr.valvaza.yubercore.db.model.CountryDbObj;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.google.obj.GoogleGeocodingReqObj;
import hr.valvaza.yubercore.google.obj.GoogleGeocodingResponseObj;
import hr.valvaza.yubercore.utils.AppUtils;

import java.util.ArrayList;

public class GoogleGeocodingRequest implements Runnable {
	private static final String tag = "GoogleGeocodingRequest";
	/**
	 * The message code used by run to post the result to the handler.
	 */
	public static final int WHAT = 10160;
	private Handler handler;
	private GoogleGeocodingReqObj reqObj;
	private Context context;
	/**
	 * The search address split on whitespace; castAll compares its first word with each result's
	 * street.
	 */
	private String[] searchParts;
	/**
	 * The house number parsed from the search address, or null if no word starts with a digit.
	 */
	private String searchHouseNumber;

	public GoogleGeocodingRequest(GoogleGeocodingReqObj reqObj) {
		this.reqObj = reqObj;
	}

	public GoogleGeocodingRequest(Context context, Handler handler, GoogleGeocodingReqObj reqObj) {
		this.context = context;
		this.handler = handler;
		this.reqObj = reqObj;
	}

	/**
	 * Runs execute with the context given to the constructor; the single-argument constructor
	 * leaves both context and handler null.
	 */
	@Override
	public void run() {
		Log.v(tag, "---START " + tag + " id:" + reqObj.getGeocodeId());
		GoogleGeocodingResponseObj respObj = execute(context);

		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, WHAT, respObj));
		} else {
			Log.w(tag, "NO ResponseHandler set to receive response!");
		}
	}

	public GoogleGeocodingResponseObj execute(Context context) {
		// Both fields are reset on each call, so a reused instance never carries a house number
		// over from an earlier address.
		searchParts = null;
		searchHouseNumber = null;
		this.context = context;
		// PARSE HOUSE NUMBER: the first word starting with a digit
		if (!TextUtils.isEmpty(reqObj.getGeocodingReqObj().getAddress())) {
			searchParts = reqObj.getGeocodingReqObj().getAddress().split("\\s+");
			if (searchParts.length > 0) {
				for (String item : searchParts) {
					try {
						// The value is discarded and the call serves only as a digit test. A
						// non-digit first character throws NumberFormatException, and an empty
						// word from leading whitespace throws on charAt(0). Either exception is
						// caught below and the loop moves to the next word.
						Integer.valueOf(String.valueOf(item.charAt(0)));
						// For "Ilica 10, Zagreb" the word "10," splits to ["10"] and gives "10"
						// through the else branch; "10,5" splits to ["10","5"] and keeps "10".
						String[] split = item.split(",");
						if (split.length > 1) {
							searchHouseNumber = split[0].replace(",", "");
						} else {
							searchHouseNumber = item.replace(",", "");
						}

						Log.d(tag, " set searchHouseNumber:" + searchHouseNumber);
						break;
					} catch (Exception e) {
						Log.e(tag, "NOT A HOUSE NUMBER! " + e.getMessage());
					}
				}
			}
		}

		GeocodingResponseObj resp = GeocodingRequest.getData(reqObj.getGeocodingReqObj());
		if (RequestResponseCodes.OK.equals(resp.getRequestResponseCode())) {
			GoogleGeocodingResponse googleRespObj = resp.getGoogleGeocodingResponse();
			if (GoogleGeocodingStatusEnum.OK.toString().equals(googleRespObj.getStatus())) {
				// This first parse, with no field hints, is needed to learn the first result's
				// country code for the database lookup.
				ArrayList<PlaceObject> placeObject = resp.getGoogleGeocodingResponse().getPlaceObjects(null);
				if (placeObject != null) {
					// use the country's city fields when it defines any
					ArrayList<String> gmFields = null;
					CountryDbObj dbCountry = CountryDbStore.getInstance(context)
							.getCountryByCode(placeObject.get(0).getCountryShortCode());
					if (dbCountry != null) {
						if (dbCountry.getGmCityFields() != null && dbCountry.getGmCityFields().size() > 0) {
							gmFields = dbCountry.getGmCityFields();
						}
					}
					// The response is parsed a second time with the country's own field list, so
					// the city is taken from the fields that country uses.
					if (gmFields != null)
						placeObject = resp.getGoogleGeocodingResponse().getPlaceObjects(gmFields);

					ArrayList<hr.valvaza.yubercore.location.PlaceObject> ppData = castAll(placeObject);
					// castAll returns null when no place is supported, so a usable result counts
					// as NOT_SUPPORTED rather than OK.
					if (ppData != null && ppData.size() > 0) {
						return new GoogleGeocodingResponseObj(ResponseStatus.OK, resp.getHttpStatusCode(), null,
								reqObj.getGeocodeId(), reqObj.isPickup(), ppData);
					} else {
						return new GoogleGeocodingResponseObj(ResponseStatus.NOT_SUPPORTED, resp.getHttpStatusCode(),
								null, reqObj.getGeocodeId(), reqObj.isPickup(), null);
					}
				} else {
					Log.e(tag, "placeObject IS NULL!");
					return new GoogleGeocodingResponseObj(ResponseStatus.NOT_SUPPORTED, resp.getHttpStatusCode(), null,
							reqObj.getGeocodeId(), reqObj.isPickup(), null);
				}
			} else {
				Log.e(tag, "status:" + googleRespObj.getStatus() + " google errorMessage:"
						+ googleRespObj.getError_message());
				// Only OVER_QUERY_LIMIT gets its own status; every other non-OK Google status
				// becomes ERROR.
				if (GoogleGeocodingStatusEnum.OVER_QUERY_LIMIT.toString().equals(googleRespObj.getStatus())) {
					return new GoogleGeocodingResponseObj(ResponseStatus.QUERY_OVER_LIMIT, resp.getHttpStatusCode(),
							null, reqObj.getGeocodeId(), reqObj.isPickup(), null);
				} else {
					return new GoogleGeocodingResponseObj(ResponseStatus.ERROR, resp.getHttpStatusCode(), null,
							reqObj.getGeocodeId(), reqObj.isPickup(), null);
				}
			}

		} else if (RequestResponseCodes.INTERNET_CONNECTION_PROBLEM.equals(resp.getRequestResponseCode())) {
			Log.w(tag, "Error INTERNET_CONNECTION_PROBLEM extraMsg:" + resp.getExtraMessage());
			// There is no HTTP exchange to report, so the status code is given as -1.
			return new GoogleGeocodingResponseObj(ResponseStatus.INTERNET_CONN_PROBLEM, -1, null, reqObj.getGeocodeId(),
					reqObj.isPickup(), null);
		} else if (RequestResponseCodes.HTTP_STATUS_ERROR.equals(resp.getRequestResponseCode())) {
			Log.w(tag, "Error HTTP_STATUS_ERROR httpStatusCode:" + resp.getHttpStatusCode() + " extraMsg:"
					+ resp.getExtraMessage());
			return new GoogleGeocodingResponseObj(ResponseStatus.HTTP_STATS_CODE_ERROR, resp.getHttpStatusCode(), null,
					reqObj.getGeocodeId(), reqObj.isPickup(), null);
		} else {
			// if this happens it is generic error!
			Log.w(tag, "Error happened httpStatusCode:" + resp.getHttpStatusCode() + " requestResponseCode:"
					+ resp.getRequestResponseCode() + " extraMsg:" + resp.getExtraMessage());
			return new GoogleGeocodingResponseObj(ResponseStatus.ERROR, resp.getHttpStatusCode(), null,
					reqObj.getGeocodeId(), reqObj.isPickup(), null);
		}
	}

	/**
	 * Converts library places into app places and keeps only those that AppUtils marks as
	 * supported. A coordinate of exactly 0 is passed as null. An exception on one place is logged,
	 * and that place is skipped without stopping the rest.
	 */
	private ArrayList<hr.valvaza.yubercore.location.PlaceObject> castAll(ArrayList<PlaceObject> googlePlaceObjects) {
		ArrayList<hr.valvaza.yubercore.location.PlaceObject> intendaPlaceObjects = new ArrayList<hr.valvaza.yubercore.location.PlaceObject>();
		if (googlePlaceObjects != null && googlePlaceObjects.size() > 0) {
			for (int i = 0; i < googlePlaceObjects.size(); i++) {
				try {
					hr.valvaza.yubercore.location.PlaceObject ppObj = AppUtils.checkResponsePlaceObj(context,
							googlePlaceObjects.get(i), reqObj.isPickup(),
							googlePlaceObjects.get(i).getLat() != 0 ? Double.valueOf(googlePlaceObjects.get(i).getLat()) : null,
							googlePlaceObjects.get(i).getLon() != 0 ? Double.valueOf(googlePlaceObjects.get(i).getLon()) : null,
							reqObj.getPickupObject());
					// when the result's street contains the first searched word,
					// use the house number parsed from the search address
					if (searchHouseNumber != null && searchParts != null && searchParts.length > 0
							&& googlePlaceObjects.get(i).getStreet().contains(searchParts[0])) {
						Log.w(tag, "House Number replaced old:" + googlePlaceObjects.get(i).getHouseNumber() + " new:"
								+ searchHouseNumber);
						ppObj.setHouseNumber(searchHouseNumber);
					}

					if (ppObj.isSupported()) {
						intendaPlaceObjects.add(ppObj);
					}
				} catch (Exception e) {
					Log.e(tag, "Exception " + e.getMessage(), e);
				}
			}
		}
		// An empty list becomes null, so callers must check for null as well as for size.
		if (intendaPlaceObjects.size() <= 0) {
			return null;
		}

		return intendaPlaceObjects;
	}
}
