/*
 * Response to a place-by-id lookup. On top of the status fields held by BaseResObj, it carries the
 * same geocode id and pickup fields as GoogleGetPlaceByIdReqObj, plus the resolved PlaceObject.
 * toString appends these three fields to the base text.
 */
package hr.valvaza.yubercore.server.request.obj;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.location.PlaceObject;
import hr.valvaza.yubercore.server.response.obj.BaseResObj;

import java.io.Serializable;

public class GoogleGetPlaceByIdResObj extends BaseResObj implements Serializable {
	private static final long serialVersionUID = 1863335307662338004L;
	private Integer geocodeId;
	private boolean isPickup;
	/**
	 * May be null, because the constructor stores whatever is passed.
	 */
	private PlaceObject placeObj;
	
	public GoogleGetPlaceByIdResObj(ResponseStatus responseStatus, int msgCode, ResourceStatus resourceStatus, Integer geocodeId, boolean isPickup, PlaceObject placeObj) {
		super(responseStatus, msgCode, resourceStatus);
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
	
	/**
	 * The pickup flag is the only field with a setter, so it can change after the response is
	 * built.
	 */
	public void setPickup(boolean isPickup) {
		this.isPickup = isPickup;
	}
	
	public PlaceObject getPlaceObj() {
		return placeObj;
	}

	@Override
	public String toString() {
		return super.toString() + " geocodeId: " + geocodeId + " isPickup: " + isPickup + " placeObj: " + placeObj;

	}
}
