/*
 * Client configuration from the server: refresh intervals, app versions, map settings and feature
 * flags, as plain public fields.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;
import java.util.Map;

public class ConfResponse extends RootResponse implements Serializable {
	private static final long serialVersionUID = 1259041525520388395L;

	public int orderRefreshInterval;
	/**
	 * Integer rather than int, so these version ids and the VIP ETA can be null when absent,
	 * whereas orderRefreshInterval reads 0.
	 */
	public Integer currentAppVersionId;
	public Integer newAppVersionId;
    public Integer etaSecondsForVIP;
	
	public Map<Integer,Integer> lmv; // location max vertexes
	public Map<Integer,String> dsZoneHash;
    public long mapVehicleRefreshInterval;
    public boolean showCarsOnMap;
	
	public boolean registrationOrLoginMandatory = false;
	public boolean registrationUsernameIsEmail = false;
	public boolean callDispatchEnabled = false;
    public boolean routeByLengthForPriceCalculation;
    public boolean routeByLengthForDisplay;
	/**
	 * 30*60*1000 evaluates to 1,800,000, thirty minutes counted in milliseconds.
	 */
	public int scheduledOrderInterval = 30*60*1000;

    public String googleMapsApiKey;
    public String googleMapsClientId;
	
}
