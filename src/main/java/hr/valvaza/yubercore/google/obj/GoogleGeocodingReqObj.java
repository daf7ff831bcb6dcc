/*
 * Serializable request wrapper that pairs a GeocodingReqObj with a geocodeId and an isPickup flag.
 * The matching GoogleGeocodingResponseObj carries the same two values, so a result can be tied
 * back to the request that produced it.
 */
package hr.valvaza.yubercore.google.obj;

import hr.valvaza.googleutilsmodule.requestobj.GeocodingReqObj;
import hr.valvaza.yubercore.location.PlaceObject;

import java.io.Serializable;

public class GoogleGeocodingReqObj implements Serializable {
	
	private static final long serialVersionUID = 6428625430917084156L;
	private GeocodingReqObj geocodingReqObj;
	/**
	 * Declared as Integer, but both constructors take an int, so it is never null after
	 * construction here.
	 */
	private Integer geocodeId;
	private boolean isPickup;
	/**
	 * Set only by the four-argument constructor; it stays null when the three-argument constructor
	 * is used.
	 */
	private PlaceObject pickupObject;
		
	public GoogleGeocodingReqObj(GeocodingReqObj geocodingReqObj, int geocodeId, boolean isPickup) {
		this.geocodingReqObj = geocodingReqObj;
		this.geocodeId = geocodeId;
		this.isPickup = isPickup;
	}	
	
	public GoogleGeocodingReqObj(GeocodingReqObj geocodingReqObj, int geocodeId, boolean isPickup, PlaceObject pickupObject){
		this.geocodingReqObj = geocodingReqObj;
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

	/**
	 * isPickup is the only field that can change after construction.
	 */
	public void setPickup(boolean isPickup) {
		this.isPickup = isPickup;
	}

	public GeocodingReqObj getGeocodingReqObj() {
		return geocodingReqObj;
	}

	public PlaceObject getPickupObject() {
		return pickupObject;
	}

}
