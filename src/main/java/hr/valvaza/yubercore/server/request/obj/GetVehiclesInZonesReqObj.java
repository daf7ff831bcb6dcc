/*
 * Carries the parameters for looking up vehicles in zones: a request id, a dispatch system id,
 * extra services, a coordinate and an image identifier. Each field is set once in the constructor
 * and is only read through getters, since the class has no setters.
 */
package hr.valvaza.yubercore.server.request.obj;

import hr.valvaza.dispatchsp.services.obj.DsAddSrvList;

import java.io.Serializable;

public class GetVehiclesInZonesReqObj implements Serializable {
	private static final long serialVersionUID = 4864218728383848726L;
	
	private int requestId;
	private int dispatchSysId;
	/**
	 * The array reference is stored and returned as is, so edits to its elements after
	 * construction show through getAddServices.
	 */
	private DsAddSrvList[] addServices;
	/**
	 * No range check is made on the coordinates, so any double, including NaN, is stored.
	 */
	private double latitude;
	private double longitude;
	private String imageIdentifier;

	public GetVehiclesInZonesReqObj(int requestId, int dispatchSysId, DsAddSrvList[] addServices, double latitude, double longitude, String imageIdentifier) {
		this.requestId = requestId;
		this.dispatchSysId = dispatchSysId;
		this.addServices = addServices;
		this.latitude = latitude;
		this.longitude = longitude;
		this.imageIdentifier = imageIdentifier;
	}

	public int getRequestId() {
		return requestId;
	}

	public int getDispatchSysId() {
		return dispatchSysId;
	}

	public DsAddSrvList[] getAddServices() {
		return addServices;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getImageIdentifier() {
		return imageIdentifier;
	}
	
}
