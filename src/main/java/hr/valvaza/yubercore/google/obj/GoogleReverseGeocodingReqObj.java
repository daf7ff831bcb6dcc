/*
 * Serializable request wrapper for reverse geocoding. It pairs a ReverseGeocodingReqObj holding
 * the coordinates with a geocodeId and an isPickup flag, which are echoed in
 * GoogleReverseGeocodingResponseObj to link a result to its request. An optional PlaceObject is
 * stored only through the four-argument constructor.
 */
package hr.valvaza.yubercore.google.obj;

import hr.valvaza.googleutilsmodule.requestobj.ReverseGeocodingReqObj;
import hr.valvaza.yubercore.location.PlaceObject;

import java.io.Serializable;

public class GoogleReverseGeocodingReqObj implements Serializable {

	private static final long serialVersionUID = -9028534251738165850L;
	private ReverseGeocodingReqObj reverseGeocodingReqObj;
	/**
	 * Declared as Integer, but both constructors take an int, so it is non-null once constructed.
	 */
	private Integer geocodeId;
	private boolean isPickup;
	private PlaceObject pickupObject;

	
	/**
	 * Guards against a null reverseGeocodingReqObj before reading its coordinates. For example,
	 * geocodeId 3 and isPickup true with no inner object print "geocodeId: 3 isPickup: true lat
	 * lng: null" instead of throwing.
	 */
	@Override
	public String toString() {
		if(reverseGeocodingReqObj != null) {
			return "geocodeId: " + geocodeId +
					" isPickup: " + isPickup +
					" lat: " + reverseGeocodingReqObj.getLat() +
					" lng: " + reverseGeocodingReqObj.getLng();
		}
		else {
			return "geocodeId: " + geocodeId +
					" isPickup: " + isPickup +
					" lat lng: " +
					null;	
		}
	}
	
	public GoogleReverseGeocodingReqObj(
			ReverseGeocodingReqObj reverseGeocodingReqObj, int geocodeId,
			boolean isPickup) {
		this.reverseGeocodingReqObj = reverseGeocodingReqObj;
		this.geocodeId = geocodeId;
		this.isPickup = isPickup;
	}

	/**
	 * Same as the three-argument form but also stores pickupObject; with the other constructor
	 * that field stays null.
	 */
	public GoogleReverseGeocodingReqObj(
			ReverseGeocodingReqObj reverseGeocodingReqObj, int geocodeId,
			boolean isPickup, PlaceObject pickupObject) {
		this.reverseGeocodingReqObj = reverseGeocodingReqObj;
		this.geocodeId = geocodeId;
		this.isPickup = isPickup;
		this.pickupObject = pickupObject;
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

	public ReverseGeocodingReqObj getReverseGeocodingReqObj() {
		return reverseGeocodingReqObj;
	}

	public PlaceObject getPickupObject() {
		return pickupObject;
	}

}
