/*
 * Serializable request to resolve a place id, tagged with a boxed geocode id and a pickup flag and
 * carrying a PlaceObject. toString joins all four fields into one labelled line.
 */
package hr.valvaza.yubercore.server.request.obj;

import hr.valvaza.yubercore.location.PlaceObject;

import java.io.Serializable;

public class GoogleGetPlaceByIdReqObj implements Serializable {
	private static final long serialVersionUID = 4890206950048198093L;
	/**
	 * Boxed, so a null id is kept and toString prints it as "null".
	 */
	private Integer geocodeId;
	private boolean isPickup;
	private String placeId;
	/**
	 * Stored without copying. String concatenation in toString uses its own toString, or prints
	 * "null" when absent.
	 */
	private PlaceObject pickupObject;

	public GoogleGetPlaceByIdReqObj(Integer geocodeId, boolean isPickup, String placeId, PlaceObject pickupObject) {
		this.geocodeId = geocodeId;
		this.isPickup = isPickup;
		this.placeId = placeId;
		this.pickupObject = pickupObject;
	}

	public Integer getGeocodeId() {
		return geocodeId;
	}

	public boolean isPickup() {
		return isPickup;
	}

	public String getPlaceId() {
		return placeId;
	}

	public PlaceObject getPickupObject() {
		return pickupObject;
	}

	@Override
	public String toString() {
		return "geocodeId: " + geocodeId + " isPickup: " + isPickup + " placeId: " + placeId + " pickupObject: "
				+ pickupObject;
	}

}
