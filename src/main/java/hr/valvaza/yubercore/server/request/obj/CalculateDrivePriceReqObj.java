/*
 * Collects the inputs for a drive price calculation: pickup and drop-off places, dispatch system
 * id, time, number of persons, the route's ETA and distance, payment type, the selected additional
 * services, the route response and a request id. Every field is set once in the constructor and
 * only read afterwards. The POI-id getters and toString accept null places.
 */
package hr.valvaza.yubercore.server.request.obj;

import hr.valvaza.yubercore.google.obj.GoogleRouteResponseObj;
import hr.valvaza.yubercore.location.PlaceObject;

import java.io.Serializable;
import java.util.List;

public class CalculateDrivePriceReqObj implements Serializable {
	private static final long serialVersionUID = -6276539140955306826L;

	private PlaceObject pickupAddress;
	private PlaceObject dropoffAddress;
	private int dispSysId;
	private long timeStamp;
	private int numOfPerson;
	private int etaInSeconds;
	private int distanceInMeters;
	private int paymentTypeId;
	/**
	 * The constructor stores the caller's list reference as-is and the getter hands the same
	 * reference back, so changes made through either reference are visible here.
	 */
	private List<Integer> additionalServicesSelected;
	private GoogleRouteResponseObj googleRouteResObj;
	private int requestId;

	public CalculateDrivePriceReqObj(PlaceObject pickupAddress,
			PlaceObject dropoffAddress, int dispSysId, long timeStamp,
			int numOfPerson, int etaInSeconds, int distanceInMeters,
			int paymentTypeId, List<Integer> additionalServicesSelected,
			GoogleRouteResponseObj googleRouteResObj, int requestId) {
		this.pickupAddress = pickupAddress;
		this.dropoffAddress = dropoffAddress;
		this.dispSysId = dispSysId;
		this.timeStamp = timeStamp;
		this.numOfPerson = numOfPerson;
		this.etaInSeconds = etaInSeconds;
		this.distanceInMeters = distanceInMeters;
		this.paymentTypeId = paymentTypeId;
		this.additionalServicesSelected = additionalServicesSelected;
		this.googleRouteResObj = googleRouteResObj;
		this.requestId = requestId;
	}

	public PlaceObject getPickupAddress() {
		return pickupAddress;
	}

	public PlaceObject getDropoffAddress() {
		return dropoffAddress;
	}

	public int getDispSysId() {
		return dispSysId;
	}

	/**
	 * Returns 0 when there is no pickup place, so callers get a number even before a pickup is
	 * chosen.
	 */
	public int getPickPoiId() {
		if (pickupAddress != null) {
			return pickupAddress.getPoiId();
		}
		else {
			return 0;
		}
	}

	/**
	 * Returns 0 for a missing drop-off, the same way as the pickup getter.
	 */
	public int getDropOffPoiId() {
		if (dropoffAddress != null) {
			return dropoffAddress.getPoiId();
		}
		else {
			return 0;
		}
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public int getNumOfPerson() {
		return numOfPerson;
	}

	public int getEtaInSeconds() {
		return etaInSeconds;
	}

	public int getDistanceInMeters() {
		return distanceInMeters;
	}

	public int getPaymentTypeId() {
		return paymentTypeId;
	}

	public List<Integer> getAdditionalServicesSelected() {
		return additionalServicesSelected;
	}

	public GoogleRouteResponseObj getGoogleRouteResObj() {
		return googleRouteResObj;
	}

	public int getRequestId() {
		return requestId;
	}

	@Override
	public String toString() {
		// Three branches handle missing places without calling toString on null. timeStamp and the
		// route response are not included in any branch.
		if (pickupAddress != null && dropoffAddress != null) {
			return "pickUp:" + pickupAddress.toString() + "\n" + 
					" PickPoiId:" + getPickPoiId() + 
					"  dropOff:" + dropoffAddress.toString() + "\n" + 
					" dropOffPoiId:" + getDropOffPoiId() + 
					" dispSysId:" + dispSysId + " numOfPerson:"
					+ numOfPerson + " etaInSeconds:" + etaInSeconds
					+ " distanceInMeters:" + distanceInMeters + " paymentTypeId:"
					+ paymentTypeId + " additionalServicesSelected:"
					+ additionalServicesSelected + " requestId:" + getRequestId();
		}
		else if (pickupAddress != null) {
			return "pickUp:" + pickupAddress.toString() + "\n" + 
					" PickPoiId:" + getPickPoiId() + 
					"  dropOff: null" +
					" dropOffPoiId:" + getDropOffPoiId() + 
					" dispSysId:" + dispSysId + " numOfPerson:"
					+ numOfPerson + " etaInSeconds:" + etaInSeconds
					+ " distanceInMeters:" + distanceInMeters + " paymentTypeId:"
					+ paymentTypeId + " additionalServicesSelected:"
					+ additionalServicesSelected + " requestId:" + getRequestId();
		}
		else {
			// Example: with both places null, this yields "pickUp: null PickPoiId:0  dropOff: null
			// dropOffPoiId:0 dispSysId:..." followed by the remaining values.
			return "pickUp: null" +
					" PickPoiId:" + getPickPoiId() + 
					"  dropOff:" + (dropoffAddress != null ? dropoffAddress.toString() + "\n" : " null") +
					" dropOffPoiId:" + getDropOffPoiId() + 
					" dispSysId:" + dispSysId + " numOfPerson:"
					+ numOfPerson + " etaInSeconds:" + etaInSeconds
					+ " distanceInMeters:" + distanceInMeters + " paymentTypeId:"
					+ paymentTypeId + " additionalServicesSelected:"
					+ additionalServicesSelected + " requestId:" + getRequestId();
		}
	}
	
}
