/*
 * Looks up a route for the wrapped GoogleRouteReqObj by calling RouteRequest.getData and turns the
 * outcome into a GoogleRouteResponseObj. When the transport result is OK, it reorders the routes
 * with GoogleRequestRouteComparator, colours the first route's polyline, and maps Google's status
 * string onto a ResponseStatus. Connection problems, HTTP errors and any other transport outcome
 * map straight to their own statuses. Every result carries the request's requestId and uniqueId,
 * so a caller can match the answer to the request that produced it.
 */
package hr.valvaza.yubercore.google;

import android.content.Context;
import android.util.Log;

import com.google.android.m4b.maps.model.PolylineOptions;

import hr.valvaza.commonutilsmodule.android.AndroidUtilsResources;
import hr.valvaza.googleutilsmodule.enums.GoogleGeocodingStatusEnum;
import hr.valvaza.googleutilsmodule.enums.RequestResponseCodes;
import hr.valvaza.googleutilsmodule.requests.RouteRequest;
import hr.valvaza.googleutilsmodule.responseobj.GoogleRouteResponse;
import hr.valvaza.googleutilsmodule.responseobj.GoogleRouteRoute;
import hr.valvaza.googleutilsmodule.responseobj.RouteResponseObj;
import hr.valvaza.yubercore.comparators.GoogleRequestRouteComparator;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.google.obj.GoogleRouteReqObj;
import hr.valvaza.yubercore.google.obj.GoogleRouteResponseObj;
import hr.valvaza.yubercore.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;

public class GoogleRouteRequest {
	
	private GoogleRouteReqObj reqObj;
	
	private static final String tag = GoogleRouteRequest.class.getSimpleName();
	public final static int WHAT = 10150;
	
	public GoogleRouteRequest(GoogleRouteReqObj reqObj) {
		this.reqObj = reqObj;
	}
	
	/**
	 * Makes a single call to RouteRequest.getData and picks the returned status in two stages:
	 * first the transport-level RequestResponseCode, then, only when that code is OK, Google's own
	 * status string. Every return passes null as the ResourceStatus.
	 */
	public GoogleRouteResponseObj execute(Context context) {
		RouteResponseObj routeResponseObj = RouteRequest
				.getData(reqObj.getRouteRequestObj());
		if (RequestResponseCodes.OK.equals(routeResponseObj.getRequestResponseCode())) {

			final GoogleRouteResponse googleRouteResponse = routeResponseObj.getGoogleRouteResponse();
			//sorting routes so the preferred one comes first
			ArrayList<GoogleRouteRoute> routes = googleRouteResponse.getRoutes();
			// The sort has to come before getFirstRoutePolyline and before the response object is
			// built, because GoogleRouteResponseObj takes its distance and duration from the route
			// at index 0. The sortRoutesByLength flag from the request decides how the comparator
			// orders the routes.
			Collections.sort(routes, new GoogleRequestRouteComparator(reqObj.isSortRoutesByLength()));
			googleRouteResponse.setRoutes(routes);
			final PolylineOptions polylineOptions = googleRouteResponse.getFirstRoutePolyline();
			if (polylineOptions != null) {
				// The colour is looked up by resource name "polylineColor" of type "color" in the
				// app's own package, so the app must define that resource.
				polylineOptions.color(AndroidUtilsResources.getColor(context, AppUtils.getResourceId(context, "polylineColor", "color", context.getPackageName())));
			}
			// A transport OK can still carry a Google error status. For example, status
			// OVER_QUERY_LIMIT becomes QUERY_OVER_LIMIT, and any other non-OK status becomes
			// ERROR.
			if (GoogleGeocodingStatusEnum.OK.toString().equals(googleRouteResponse.getStatus())){
				return new GoogleRouteResponseObj(ResponseStatus.OK, routeResponseObj.getHttpStatusCode(), null, googleRouteResponse, reqObj.getRequestId(), reqObj.getUniqueId());
			} else {
				Log.e(tag, "status:" + googleRouteResponse.getStatus() + " google errorMessage:" + googleRouteResponse.getError_message());
				if (GoogleGeocodingStatusEnum.OVER_QUERY_LIMIT.toString().equals(googleRouteResponse.getStatus())){
					return new GoogleRouteResponseObj(ResponseStatus.QUERY_OVER_LIMIT, routeResponseObj.getHttpStatusCode(), null, googleRouteResponse, reqObj.getRequestId(), reqObj.getUniqueId());
				} else {
					return new GoogleRouteResponseObj(ResponseStatus.ERROR, routeResponseObj.getHttpStatusCode(), null, googleRouteResponse, reqObj.getRequestId(), reqObj.getUniqueId());
				}
			}
		} else if (RequestResponseCodes.INTERNET_CONNECTION_PROBLEM.equals(routeResponseObj.getRequestResponseCode())) {
			Log.w(tag, "Error INTERNET_CONNECTION_PROBLEM extraMsg:" + routeResponseObj.getExtraMessage());
			// No HTTP exchange completed here, so -1 is passed as the HTTP status code instead of
			// the value from routeResponseObj.
			return new GoogleRouteResponseObj(ResponseStatus.INTERNET_CONN_PROBLEM, -1, null, routeResponseObj.getGoogleRouteResponse(), reqObj.getRequestId(), reqObj.getUniqueId());
		} else if (RequestResponseCodes.HTTP_STATUS_ERROR.equals(routeResponseObj.getRequestResponseCode())) {
			Log.w(tag, "Error HTTP_STATUS_ERROR" +
					" httpStatusCode:" +  routeResponseObj.getHttpStatusCode()+ 
					" extraMsg:" +  routeResponseObj.getExtraMessage());
			return new GoogleRouteResponseObj(ResponseStatus.HTTP_STATS_CODE_ERROR, routeResponseObj.getHttpStatusCode(), null, routeResponseObj.getGoogleRouteResponse(), reqObj.getRequestId(), reqObj.getUniqueId());
		} else {
			Log.w(tag, "Error happened httpStatusCode:" +  routeResponseObj.getHttpStatusCode()+ 
					" requestResponseCode:" +  routeResponseObj.getRequestResponseCode() +
					" extraMsg:" +  routeResponseObj.getExtraMessage());
			return new GoogleRouteResponseObj(ResponseStatus.ERROR, routeResponseObj.getHttpStatusCode(), null, routeResponseObj.getGoogleRouteResponse(), reqObj.getRequestId(), reqObj.getUniqueId());
		}
	}
	
}
