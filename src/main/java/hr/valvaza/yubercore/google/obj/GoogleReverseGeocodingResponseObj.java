/*
 * Result of a reverse geocoding lookup. It extends BaseResObj with the status fields and echoes
 * the request's geocodeId and isPickup so the caller can match it to its request.
 */
package hr.valvaza.yubercore.google.obj;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.location.PlaceObject;
import hr.valvaza.yubercore.server.response.obj.BaseResObj;

import java.io.Serializable;

public class GoogleReverseGeocodingResponseObj extends BaseResObj implements Serializable {
	
	private static final long serialVersionUID = 7026921315426328003L;
	private Integer geocodeId;
	private boolean isPickup;
	/**
	 * A single PlaceObject, unlike the list kept by the forward geocoding response. It may be
	 * null, since the constructor stores whatever it receives.
	 */
	private PlaceObject placeObj;
	
	public GoogleReverseGeocodingResponseObj(ResponseStatus status, int httpStatusCode, ResourceStatus resourceStatus, Integer geocodeId, boolean isPickup, PlaceObject placeObj) {
		super(status, httpStatusCode, resourceStatus);
		this.geocodeId = geocodeId;
		this.isPickup = isPickup;
		this.placeObj = placeObj;
	}

	public Integer getGeocodeId() {
		return geocodeId;
	}

	public boolean isPickup() {
		return isPickup;
	}

	public void setPickup(boolean isPickup) {
		this.isPickup = isPickup;
	}

	public PlaceObject getPlaceObj() {
		return placeObj;
	}
}
