/*
 * Resolves a place id to an address synchronously, using the dispatch server's proxied
 * place-details call. Each outcome comes back as a GoogleGetPlaceByIdResObj. On success, the
 * proxied result is copied into a place object. AppUtils.checkResponsePlaceObj then checks that
 * object against the request's pickup object and the result coordinates to decide whether the
 * place is supported. Every result, errors included, carries the request's geocode id and pickup
 * flag, so the caller can match it to the lookup that produced it.
 */
package hr.valvaza.yubercore.server.request;

import android.content.Context;
import android.util.Log;

import hr.valvaza.dispatchsp.client.DispatchSpHttpURLConnection;
import hr.valvaza.dispatchsp.client.StatusException;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.ProxiedGooglePlacesResponse;
import hr.valvaza.googleutilsmodule.PlaceObject;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.GoogleGetPlaceByIdReqObj;
import hr.valvaza.yubercore.server.request.obj.GoogleGetPlaceByIdResObj;
import hr.valvaza.yubercore.server.resources.ServerClient;
import hr.valvaza.yubercore.utils.AppUtils;

import java.io.IOException;

public class GoogleGetPlaceByIdRequest {
    private static final String tag = GoogleGetPlaceByIdRequest.class.getSimpleName();

    private GoogleGetPlaceByIdReqObj reqObj;

    public GoogleGetPlaceByIdRequest(GoogleGetPlaceByIdReqObj reqObj) {
	this.reqObj = reqObj;
    }

    public GoogleGetPlaceByIdResObj execute(Context appContext) {

	try {
	    Log.v(tag, "---START proxy: " + reqObj.toString());
	    ProxiedGooglePlacesResponse geoResult = null;
	    try {
		DispatchSpHttpURLConnection client = ServerClient.getNewDispatchSpHttpURLConnection(appContext);
		geoResult = client.getGoogleMapsPlaceDetails(String.valueOf(reqObj.getPlaceId()));
	    } catch (StatusException e) {
		Log.e(tag, "StatusException message http status code:" + e.getHttpStatusCode());
		return new GoogleGetPlaceByIdResObj(ResponseStatus.HTTP_STATS_CODE_ERROR, e.getHttpStatusCode(), null,
			reqObj.getGeocodeId(), reqObj.isPickup(), null);
	    } catch (IOException e) {
		Log.e(tag, "IOException:", e);
		return new GoogleGetPlaceByIdResObj(ResponseStatus.INTERNET_CONN_PROBLEM, -1, null,
			reqObj.getGeocodeId(), reqObj.isPickup(), null);
	    }

	    if (geoResult == null) {
		Log.e(tag, "generic error!");
		return new GoogleGetPlaceByIdResObj(ResponseStatus.ERROR, -1, null, reqObj.getGeocodeId(),
			reqObj.isPickup(), null);
	    } else {
		// A reply whose status field is not OK is reported as SERVER_ERROR with the matching
		// ResourceStatus and no place.
		if (geoResult.s != ResourceStatus.OK.getIntValue()) {
		    Log.e(tag, "server error " + ResourceStatus.valueOf(geoResult.s));
		    return new GoogleGetPlaceByIdResObj(ResponseStatus.SERVER_ERROR, -1, ResourceStatus
			    .valueOf(geoResult.s), reqObj.getGeocodeId(), reqObj.isPickup(), null);
		} else {
		    Log.v(tag, "geoResult: " + geoResult.result.toString());
		    // The yubercore PlaceObject is created but held through the googleutilsmodule
		    // PlaceObject type. Only coordinates, country, street-level fields and the city (added
		    // as a locality) are copied.
		    PlaceObject geoObj = new hr.valvaza.yubercore.location.PlaceObject();
		    geoObj.setLat(geoResult.result.lat);
		    geoObj.setLon(geoResult.result.lon);
		    geoObj.setCountry(geoResult.result.country);
		    geoObj.setCountryShortCode(geoResult.result.countryShortCode);
		    geoObj.setHouseNumber(geoResult.result.houseNumber);
		    geoObj.setStreet(geoResult.result.street);
		    geoObj.setPostalCode(geoResult.result.postalCode);
		    geoObj.addLocality(geoResult.result.city);

		    hr.valvaza.yubercore.location.PlaceObject placeObj = AppUtils.checkResponsePlaceObj(appContext, geoObj,
			    reqObj.isPickup(), geoResult.result.lat, geoResult.result.lon, reqObj.getPickupObject());
		    // When the checked object is not marked supported, the result carries a new
		    // PlaceObject built from the raw geoObj instead of the checked object, with status
		    // NOT_SUPPORTED.
		    if (placeObj.supported) {
			return new GoogleGetPlaceByIdResObj(ResponseStatus.OK, -1, null, reqObj.getGeocodeId(),
				reqObj.isPickup(), placeObj);
		    } else {
			return new GoogleGetPlaceByIdResObj(ResponseStatus.NOT_SUPPORTED, -1, null,
				reqObj.getGeocodeId(), reqObj.isPickup(),
				new hr.valvaza.yubercore.location.PlaceObject(geoObj));
		    }
		}
	    }
	} catch (Exception e) {
	    // The outer catch turns any other failure into ERROR, for example a null geoResult.result
	    // on the OK path. As a result, execute hands back a result object rather than throwing.
	    Log.e(tag, "Exception:", e);
	    return new GoogleGetPlaceByIdResObj(ResponseStatus.ERROR, -1, null, reqObj.getGeocodeId(), reqObj.isPickup(),
		    null);
	}
    }

}
