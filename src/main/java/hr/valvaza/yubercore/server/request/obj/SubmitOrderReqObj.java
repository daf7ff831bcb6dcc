/*
 * Holds the data for submitting a ride order: sender, pickup and drop-off places, schedule time,
 * passenger count, dispatch system, payment, extra services, note, ETA, distance and price. The
 * constructor sets every field at once. Afterwards only the note, the credit flag and the promo
 * code can change. The address getters read through the two PlaceObject fields and return 0 or
 * null when a place is missing, so toString can print an order that has no places set.
 */
package hr.valvaza.yubercore.server.request.obj;

import android.text.TextUtils;

import hr.valvaza.commonutilsmodule.android.AndroidUtilsLocation;
import hr.valvaza.yubercore.location.PlaceObject;

import java.io.Serializable;
import java.util.List;

public class SubmitOrderReqObj implements Serializable {
	
	/**
	 * Kept fixed so serialized instances stay readable after compatible edits to the class.
	 * Changing it makes earlier serialized forms fail to deserialize.
	 */
	private static final long	serialVersionUID	= 449817975417853733L;

	private String			senderId;
	
	/**
	 * Either place may be null. The pickup and drop-off getters then return 0 or null instead of
	 * throwing.
	 */
	private PlaceObject pickupPlaceObject; 
	private PlaceObject dropOffPlaceObject;
	
	private Long 			scheduleTimeStamp;
	private int 			numOfPersons = 0;				
	
	private Integer 		dispatchSystemId;
	private Integer			paymentTypeId;
	private List<Integer> 	additionalServicesSelected;
	private String			notice;
	/**
	 * The only constructor assigns this field and distanceInMeters, so the 0 initializers never
	 * survive; passing null stores null.
	 */
	private Integer 		etaInSeconds = 0;
	private Integer 		distanceInMeters = 0;
	private String			price;
	private String			currency;
	
	/**
	 * Public and also reachable through a getter and setter, so unlike most fields it can change
	 * after construction.
	 */
	public boolean useMyCredit;
	public String promocodeCode;
	
	/**
	 * Stores every argument as given, without validation. The services list is kept by reference,
	 * so later changes to the caller's list show through getAdditionalServicesSelected.
	 */
	public SubmitOrderReqObj(String senderId, PlaceObject pickupPlaceObject, PlaceObject dropOffPlaceObject,
			Long scheduleTimeStamp, int numOfPersons, Integer dispatchSystemId, Integer paymentTypeId,
			List<Integer> additionalServicesSelected, String notice, Integer etaInSeconds, Integer distanceInMeters,
			String price, String currency, boolean useMyCredit, String promocodeCode) {
		
		this.senderId		= senderId;	
		
		this.pickupPlaceObject = pickupPlaceObject; 
		this.dropOffPlaceObject = dropOffPlaceObject;

		this.scheduleTimeStamp = scheduleTimeStamp;
		
		this.numOfPersons = numOfPersons;
		
		this.dispatchSystemId = dispatchSystemId;
		this.paymentTypeId = paymentTypeId;
		this.additionalServicesSelected = additionalServicesSelected;
		this.notice = notice;
		this.etaInSeconds = etaInSeconds;
		this.distanceInMeters = distanceInMeters;	
		this.price = price;
		this.currency = currency;
		
		this.useMyCredit = useMyCredit;
		this.promocodeCode = promocodeCode;
	}
	
	public String getSenderId() {
		return senderId;
	}
	
	/**
	 * Returns 0 when no pickup place is set, so 0 also serves as the missing-id value.
	 */
	public int getPickupPoiId() {
		return pickupPlaceObject != null? pickupPlaceObject.getPoiId() : 0;
	}
	
	public String getPickupAddress() {
		return pickupPlaceObject != null? pickupPlaceObject.getStreet() : null;
	}
	
	public String getPickupHouseNr() {
		return pickupPlaceObject != null? pickupPlaceObject.getHouseNumber() : null;
	}
	
	public String getPickupPostalCode() {
		return pickupPlaceObject != null? pickupPlaceObject.getPostalCode() : null;
	}
	
	public String getPickupCity() {
		return pickupPlaceObject != null? pickupPlaceObject.getCityName() : null;
	}
	
	public int getPickupCityId() {
		return pickupPlaceObject != null? pickupPlaceObject.getCityPolygonId() : 0;
	}
	
	public String getPickupCountry() {
		return pickupPlaceObject != null? pickupPlaceObject.getCountry() : null;
	}

	/**
	 * Formats the raw latitude into a string with AndroidUtilsLocation. Returns null when no
	 * pickup place is set.
	 */
	public String getPickupGpsLat() {
		return pickupPlaceObject != null? AndroidUtilsLocation.getCoordinateFormatted(pickupPlaceObject.getLat()) : null;
	}
	
	public String getPickupGpsLon() {
		return pickupPlaceObject != null? AndroidUtilsLocation.getCoordinateFormatted(pickupPlaceObject.getLon()) : null;
	}
	
	// drop-off
	public int getDropOffPoiId() {
		return dropOffPlaceObject != null? dropOffPlaceObject.getPoiId() : 0;
	}
	
	public String getDropOffAddress() {
		return dropOffPlaceObject != null? dropOffPlaceObject.getStreet() : null;
	}
	
	public String getDropOffHouseNr() {
		return dropOffPlaceObject != null? dropOffPlaceObject.getHouseNumber() : null;
	}
	
	public String getDropOffPostalCode() {
		return dropOffPlaceObject != null? dropOffPlaceObject.getPostalCode() : null;
	}
	
	public String getDropOffCity() {
		return dropOffPlaceObject != null? dropOffPlaceObject.getCityName() : null;
	}
	
	/**
	 * There is no drop-off city polygon id getter, so toString reports that id for the pickup
	 * only.
	 */
	public String getDropOffCountry() {
		return dropOffPlaceObject != null? dropOffPlaceObject.getCountry() : null;
	}

	public String getDropOffGpsLat() {
		return dropOffPlaceObject != null? AndroidUtilsLocation.getCoordinateFormatted(dropOffPlaceObject.getLat()) : null;
	}
	
	public String getDropOffGpsLon() {
		return dropOffPlaceObject != null? AndroidUtilsLocation.getCoordinateFormatted(dropOffPlaceObject.getLon()) : null;
	}
	
	public Integer getPaymentTypeId() {
		return paymentTypeId;
	}

	public int getNumOfPersons() {
		return numOfPersons;
	}

	public List<Integer> getAdditionalServicesSelected() {
		return additionalServicesSelected;
	}

	public Long getScheduleTimeStamp() {
		return scheduleTimeStamp;
	}
	
	public String getNotice() {
		return notice;
	}
	
	public Integer getEtaInSeconds() {
		return etaInSeconds;
	}

	public Integer getDistanceInMeters() {
		return distanceInMeters;
	}
	
	public Integer getDispatchSystemId() {
		return dispatchSystemId;
	}

	public String getPrice() {
		return price;
	}

	public String getCurrency() {
		return currency;
	}

	public PlaceObject getPickupPlaceObject() {
		return pickupPlaceObject;
	}

	public PlaceObject getDropOffPlaceObject() {
		return dropOffPlaceObject;
	}

	public boolean isUseMyCredit() {
		return useMyCredit;
	}

	public void setUseMyCredit(boolean useMyCredit) {
		this.useMyCredit = useMyCredit;
	}

	public String getPromocodeCode() {
		return promocodeCode;
	}

	public void setPromocodeCode(String promocodeCode) {
		this.promocodeCode = promocodeCode;
	}

	/**
	 * Null or empty input is ignored through TextUtils.isEmpty, so the current note is kept and
	 * cannot be cleared this way. For example, setNotice("") after construction with "ring twice"
	 * leaves "ring twice".
	 */
	public void setNotice(String notice) {
		if (!TextUtils.isEmpty(notice)) {
			this.notice = notice;
		}
	}

	@Override
	public String toString() {
		// Builds a three-line summary headed PICKUP, DROP and DETAILS from the getters, so missing
		// places print as null or 0. The sender id, credit flag and promo code are left out.
		return "PICKUP address:" + getPickupAddress() + " Hnr:" + getPickupHouseNr() +
				" city:" + getPickupCity() + " cityPolygonId:" + getPickupCityId() +
				" country:" + getPickupCountry() + " Lat:"	+ getPickupGpsLat() + " Lon:" + getPickupGpsLon() +
				" postalCode:" + getPickupPostalCode() + " POI id:" + getPickupPoiId() +	
				"\n DROP address:" + getDropOffAddress() + " Hnr:" + getDropOffHouseNr() +
				" city:" + getDropOffCity() + " country:" + getDropOffCountry() + " Lat:" + getDropOffGpsLat() + 
				" Lon:" + getDropOffGpsLon() + " postalCode:" + getDropOffPostalCode() + " POI id:" +  getDropOffPoiId() + 
				"\nDETAILS timeStamp:" + getScheduleTimeStamp() + " pearsonNum:" + getNumOfPersons() + 
				" addSrv:" + getAdditionalServicesSelected() + " notice:" + getNotice() +
				" dispatchSysId:" + getDispatchSystemId() + " ETA:" + getEtaInSeconds() + " distance:" + getDistanceInMeters() +
				" paymentTypeId:" + getPaymentTypeId() + " price:" + getPrice() + " currency:" + getCurrency();
	}
}
