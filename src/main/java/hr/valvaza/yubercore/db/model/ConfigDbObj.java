/*
 * Holds one set of configuration values as a serializable object. The constructor fills all
 * thirteen fields in parameter order. After that, each field can be read directly, since all are
 * public, or through its getter. Nothing here validates, converts or derives a value, so ranges
 * and units are whatever the caller passed in.
 */
package hr.valvaza.yubercore.db.model;

import java.io.Serializable;

public class ConfigDbObj implements Serializable {

	/**
	 * Serialization compares this value with the one stored in the data, so changing it makes
	 * objects serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 3259784538752659865L;

	public int orderInfoRefreshInterval;
	public boolean regMandatory;
	public boolean usernameIsEmailFormat;
	public boolean googlePushTurnedOn;
	/**
	 * Together with initLng this is a plain double pair with no range check, and both hold 0.0
	 * unless the constructor or a setter supplies other values.
	 */
	public double initLat;
	public double initLng;
	public int scheduledOrderInterval;
	public int closestZoneCount;
	public int vehiclesAutorefreshRate;
	/**
	 * This is an Integer wrapper, unlike the other numeric fields, so it can hold null; assigning
	 * it to an int throws NullPointerException when it is null.
	 */
	public Integer etaSecondsForVIP;
	public boolean vehicleShownOnMap;
	public boolean routeByLengthForPriceCalculation;
	public boolean routeByLengthForDisplay;
	
	/**
	 * Many adjacent parameters share a type, so swapping two of them compiles silently. For
	 * example, the last two booleans are price first and then display, while their accessors below
	 * are declared display first and then price.
	 */
	public ConfigDbObj(int orderInfoRefreshInterval, boolean regMandatory, boolean usernameIsEmailFormat, boolean googlePushTurnedOn,
			double initLat, double initLng, int scheduledOrderInterval, int closestZoneCount, int vehiclesAutorefreshRate, 
			Integer etaSecondsForVIP, boolean vehicleShownOnMap, boolean routeByLengthForPriceCalculation, boolean routeByLengthForDisplay) {
		super();
		this.orderInfoRefreshInterval = orderInfoRefreshInterval;
		this.regMandatory = regMandatory;
		this.usernameIsEmailFormat = usernameIsEmailFormat;
		this.googlePushTurnedOn = googlePushTurnedOn;
		this.initLat = initLat;
		this.initLng = initLng;
		this.scheduledOrderInterval = scheduledOrderInterval;
		this.closestZoneCount = closestZoneCount;
		this.vehiclesAutorefreshRate = vehiclesAutorefreshRate;
		this.etaSecondsForVIP = etaSecondsForVIP;
		this.vehicleShownOnMap = vehicleShownOnMap;
		this.routeByLengthForPriceCalculation = routeByLengthForPriceCalculation;
		this.routeByLengthForDisplay = routeByLengthForDisplay;
	}

	public int getOrderInfoRefreshInterval() {
		return orderInfoRefreshInterval;
	}

	public void setOrderInfoRefreshInterval(int orderInfoRefreshInterval) {
		this.orderInfoRefreshInterval = orderInfoRefreshInterval;
	}

	public boolean isRegMandatory() {
		return regMandatory;
	}

	public void setRegMandatory(boolean regMandatory) {
		this.regMandatory = regMandatory;
	}

	public boolean isUsernameIsEmailFormat() {
		return usernameIsEmailFormat;
	}

	public void setUsernameIsEmailFormat(boolean usernameIsEmailFormat) {
		this.usernameIsEmailFormat = usernameIsEmailFormat;
	}

	public boolean isGooglePushTurnedOn() {
		return googlePushTurnedOn;
	}

	public void setGooglePushTurnedOn(boolean googlePushTurnedOn) {
		this.googlePushTurnedOn = googlePushTurnedOn;
	}

	public double getInitLat() {
		return initLat;
	}

	public void setInitLat(double initLat) {
		this.initLat = initLat;
	}

	public double getInitLng() {
		return initLng;
	}

	public void setInitLng(double initLng) {
		this.initLng = initLng;
	}

	public int getScheduledOrderInterval() {
		return scheduledOrderInterval;
	}

	public void setScheduledOrderInterval(int scheduledOrderInterval) {
		this.scheduledOrderInterval = scheduledOrderInterval;
	}

	public int getClosestZoneCount() {
		return closestZoneCount;
	}

	public void setClosestZoneCount(int closestZoneCount) {
		this.closestZoneCount = closestZoneCount;
	}

	public int getVehiclesAutorefreshRate() {
		return vehiclesAutorefreshRate;
	}

	public void setVehiclesAutorefreshRate(int vehiclesAutorefreshRate) {
		this.vehiclesAutorefreshRate = vehiclesAutorefreshRate;
	}

	public Integer getEtaSecondsForVIP() {
		return etaSecondsForVIP;
	}

	public void setEtaSecondsForVIP(Integer etaSecondsForVIP) {
		this.etaSecondsForVIP = etaSecondsForVIP;
	}

	/**
	 * There is no setter for this flag; because the field is public, code that needs to change it
	 * assigns the field directly.
	 */
	public boolean isVehicleShownOnMap() {
		return vehicleShownOnMap;
	}

	public boolean isRouteByLengthForDisplay() {
		return routeByLengthForDisplay;
	}

	public void setRouteByLengthForDisplay(boolean routeByLengthForDisplay) {
		this.routeByLengthForDisplay = routeByLengthForDisplay;
	}

	public boolean isRouteByLengthForPriceCalculation() {
		return routeByLengthForPriceCalculation;
	}

	public void setRouteByLengthForPriceCalculation(boolean routeByLengthForPriceCalculation) {
		this.routeByLengthForPriceCalculation = routeByLengthForPriceCalculation;
	}
	
	

}
