/*
 * Result of a forward geocoding lookup. It extends BaseResObj with the status fields and echoes
 * the request's geocodeId and isPickup. A single address query can match several places, so the
 * result holds a list of PlaceObject candidates.
 */
package hr.valvaza.yubercore.google.obj;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.location.PlaceObject;
import hr.valvaza.yubercore.server.response.obj.BaseResObj;

import java.io.Serializable;
import java.util.ArrayList;

public class GoogleGeocodingResponseObj extends BaseResObj implements
		Serializable {
	private static final long serialVersionUID = 7199195103575696473L;
	private Integer geocodeId;
	private boolean isPickup;
	private ArrayList<PlaceObject> placeObjs;

	public GoogleGeocodingResponseObj(ResponseStatus status, int httpStatusCode, ResourceStatus resourceStatus, Integer geocodeId, boolean isPickup, ArrayList<PlaceObject> placeObjs) {
		super(status, httpStatusCode, resourceStatus);
		this.geocodeId = geocodeId;
		this.isPickup = isPickup;
		this.placeObjs = placeObjs;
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

	/**
	 * Returns the stored list itself rather than a copy, so a caller that changes it also changes
	 * this object. The value is null if the constructor received null.
	 */
	public ArrayList<PlaceObject> getPlaceObj() {
		return placeObjs;
	}

	/**
	 * Appends geocodeId and isPickup to the base description but leaves out the place list, which
	 * keeps log lines short however many places were found.
	 */
	@Override
	public String toString() {
		return super.toString() + 
				" geocodeId: " + geocodeId + 
				" isPickup: " + isPickup;
	}
}
