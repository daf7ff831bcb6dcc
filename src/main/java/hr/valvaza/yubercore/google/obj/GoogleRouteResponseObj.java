/*
 * Result of a route lookup, built by GoogleRouteRequest.execute. It extends BaseResObj with the
 * status fields and keeps the raw GoogleRouteResponse. Distance and duration are copied from the
 * route at index 0 when the object is built, which is why execute sorts the routes first. The
 * requestId and uniqueId echoed from the request let a caller match the result to its request.
 */
package hr.valvaza.yubercore.google.obj;

import android.content.Context;

import com.google.android.m4b.maps.model.PolylineOptions;

import hr.valvaza.commonutilsmodule.android.AndroidUtilsResources;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.googleutilsmodule.responseobj.GoogleRouteResponse;
import hr.valvaza.googleutilsmodule.responseobj.GoogleRouteRoute;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.response.obj.BaseResObj;
import hr.valvaza.yubercore.utils.AppUtils;

import java.io.Serializable;

public class GoogleRouteResponseObj extends BaseResObj implements Serializable {

	private static final long serialVersionUID = 5091770437018421702L;
	private GoogleRouteResponse googleRouteResponse;
	private long distanceInMeters;
	private long durationInSeconds;
	private int requestId;
	private String uniqueId;
	
	@Override
	public String toString() {
		return super.toString() + 
				" uniqueId: " + uniqueId + 
				" durationInSeconds: " + durationInSeconds +
				" distanceInMeters: " + distanceInMeters +
				" requestId: " +requestId;
	}
	
	public GoogleRouteResponseObj(ResponseStatus status, int httpStatusCode, ResourceStatus resourceStatus, GoogleRouteResponse googleRouteResponse, int requestId, String uniqueId) {
		super(status, httpStatusCode, resourceStatus);
		
		this.googleRouteResponse = googleRouteResponse;
		
		// A null response or a null or empty route list leaves both values at 0. A zero distance
		// can therefore mean that no route was returned, not only a zero-length route.
		if (googleRouteResponse!=null){
			if (googleRouteResponse.getRoutes() != null && googleRouteResponse.getRoutes().size()>0){
				//params for first route
				this.distanceInMeters = ((GoogleRouteRoute) googleRouteResponse.getRoutes().get(0)).getRouteDistance();
				this.durationInSeconds = ((GoogleRouteRoute) googleRouteResponse.getRoutes().get(0)).getRouteTime();
			} else {
				this.distanceInMeters = 0;
				this.durationInSeconds = 0;
			}
		} else {
			this.distanceInMeters = 0;
			this.durationInSeconds = 0;
		}
		this.requestId = requestId;
		this.uniqueId = uniqueId;
	}

	/**
	 * Colours the first route's polyline with the same "polylineColor" resource that execute uses,
	 * and returns null when getFirstRoutePolyline yields none. The colour is looked up from the
	 * given Context on each call.
	 */
	public PolylineOptions getPolylineOptions(Context ctx) {
		final PolylineOptions polylineOptions = googleRouteResponse.getFirstRoutePolyline();
		if (polylineOptions != null) {
			polylineOptions.color(AndroidUtilsResources.getColor(ctx, AppUtils.getResourceId(ctx, "polylineColor", "color", ctx.getPackageName())));
		}
		return polylineOptions;
	}

	public long getDistanceInMeters() {
		return distanceInMeters;
	}

	public long getDurationInSeconds() {
		return durationInSeconds;
	}

	public int getRequestId() {
		return requestId;
	}

	public String getUniqueId() {
		return uniqueId;
	}

}
