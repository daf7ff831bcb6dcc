/*
 * Serializable request wrapper that GoogleRouteRequest consumes. It holds the RouteRequestObj sent
 * to RouteRequest.getData, ids that are copied into the resulting GoogleRouteResponseObj, and a
 * flag that controls how the returned routes are ordered.
 */
package hr.valvaza.yubercore.google.obj;

import hr.valvaza.googleutilsmodule.requestobj.RouteRequestObj;

import java.io.Serializable;

public class GoogleRouteReqObj implements Serializable {

	private static final long serialVersionUID = -6165678962256528791L;
	private RouteRequestObj routeRequestObj;
	private int requestId;
	/**
	 * Stays null when the three-argument constructor is used, and is then passed through as null
	 * into the response.
	 */
	private String uniqueId;
	/**
	 * Passed to GoogleRequestRouteComparator in GoogleRouteRequest.execute. Changing it through
	 * the setter only takes effect if it is changed before execute runs.
	 */
	private boolean sortRoutesByLength;

	/**
	 * Includes routeRequestObj through string concatenation, so its appearance depends on that
	 * class's own toString.
	 */
	@Override
	public String toString() {
		return 	"requestId: " + requestId + 
				" uniqueId: " + uniqueId + 
				" sortRoutesByLength: " + sortRoutesByLength +
				" routeRequestObj: " + routeRequestObj;
	}
	
	public GoogleRouteReqObj(RouteRequestObj routeRequestObj, int requestId, boolean sortRoutesByLength) {
		this.routeRequestObj = routeRequestObj;
		this.requestId = requestId;
		this.sortRoutesByLength = sortRoutesByLength;
	}

	public GoogleRouteReqObj(RouteRequestObj routeRequestObj, int requestId, String uniqueId,
			boolean sortRoutesByLength) {
		this.routeRequestObj = routeRequestObj;
		this.requestId = requestId;
		this.uniqueId = uniqueId;
		this.sortRoutesByLength = sortRoutesByLength;
	}

	public RouteRequestObj getRouteRequestObj() {
		return routeRequestObj;
	}

	public int getRequestId() {
		return requestId;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public boolean isSortRoutesByLength() {
		return sortRoutesByLength;
	}

	public void setSortRoutesByLength(boolean sortRoutesByLength) {
		this.sortRoutesByLength = sortRoutesByLength;
	}

}
