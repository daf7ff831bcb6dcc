/*
 * Holds the vehicles returned for a dispatch system's zones and turns the ones to display into map
 * markers. The caller passes in the raw nested map plus the prepared display list, closest list
 * and id lookup. Three constructors cover a status-only result, a full result and a no-zones
 * result with the queried dispatch system and position. getMarkers reads only vehiclesToDisplay
 * and imageIdentifier.
 */
package hr.valvaza.yubercore.server.response.obj;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.m4b.maps.model.MarkerOptions;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.VehicleObj;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Used in serialization and deserialization of response object received from server
 */
public class GetVehiclesInDsZonesResObj extends BaseResObj implements Serializable
{
	private static final long						serialVersionUID	= -4244545297086115441L;

	/**
	 * Two levels of integer keys lead to vehicle lists. This field stays null with the first and
	 * third constructors.
	 */
	public Map<Integer, Map<Integer, List<VehicleObj>>>		data;

	private ArrayList<VehicleObj>					vehiclesToDisplay;

	private ArrayList<VehicleObj>					closestVehicles;

	private HashMap<String, VehicleObj>					vehicleIdVehicleObj;

	private int										dispatchSysId;
	private double									latitude;
	private double									longitude;

	private String									imageIdentifier;

	private boolean									noZonesAvailable;

	private int										requestId;

	//** constructors
	public GetVehiclesInDsZonesResObj(ResponseStatus status, int httpStatus, ResourceStatus serverStatus, int requestId)
	{
		super(status, httpStatus, serverStatus);
		// Status-only form: the vehicle collections stay null, and dispatchSysId and the
		// coordinates stay 0, so getMarkers adds nothing.
		this.requestId = requestId;
	}

	public GetVehiclesInDsZonesResObj(ResponseStatus status, int httpStatus, ResourceStatus serverStatus, int requestId, Map<Integer, Map<Integer, List<VehicleObj>>> data,
			ArrayList<VehicleObj> vehiclesToDisplay, ArrayList<VehicleObj> closestVehicles, HashMap<String, VehicleObj> vehicleIdVehicleObj, int dispatchSysId, double latitude,
			double longitude, String imageIdentifier)
	{
		super(status, httpStatus, serverStatus);
		this.requestId = requestId;
		this.data = data;
		this.vehiclesToDisplay = vehiclesToDisplay;
		this.closestVehicles = closestVehicles;
		this.vehicleIdVehicleObj = vehicleIdVehicleObj;
		this.dispatchSysId = dispatchSysId;
		this.latitude = latitude;
		this.longitude = longitude;
		this.imageIdentifier = imageIdentifier;
	}

	public GetVehiclesInDsZonesResObj(ResponseStatus status, int httpStatus, ResourceStatus serverStatus, int requestId, boolean noZonesAvailable, int dispatchSysId, double latitude,
			double longitude)
	{
		super(status, httpStatus, serverStatus);
		this.requestId = requestId;
		// The vehicle collections stay null here, so getMarkers does nothing for a no-zones
		// result. Only the flag, the dispatch system and the position are kept.
		this.noZonesAvailable = noZonesAvailable;
		this.dispatchSysId = dispatchSysId;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	//** getter setter
	public Map<Integer, Map<Integer, List<VehicleObj>>> getData()
	{
		return data;
	}

	public void setData(Map<Integer, Map<Integer, List<VehicleObj>>> data)
	{
		this.data = data;
	}

	//** helpers
	public void getMarkers(Context context, @NonNull ArrayList<MarkerOptions> markerOptions, @NonNull HashMap<String, MarkerOptions> vehicleIdMarkerOptions)
	{
		// A null or empty vehiclesToDisplay leaves both output collections untouched. Otherwise
		// markers are appended, so entries already in the caller's list and map remain.
		if (vehiclesToDisplay != null && vehiclesToDisplay.size() > 0)
		{
			for (VehicleObj vehicleObj : vehiclesToDisplay)
			{
				// Any exception while building one vehicle's marker is printed and that vehicle is
				// skipped, and the loop continues with the next one.
				try
				{
					MarkerOptions mo = AppUtils.getMarkerOptions(context, Double.valueOf(vehicleObj.v_gps_lat), Double.valueOf(vehicleObj.v_gps_lng), Float.valueOf(vehicleObj.v_gps_bearing), true, imageIdentifier);
					markerOptions.add(mo);
					// The id becomes a string key by concatenation, so id 42 gives key "42". A
					// repeated id replaces the earlier map entry, while both markers stay in the
					// list.
					vehicleIdMarkerOptions.put("" + vehicleObj.v_id, mo);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public ArrayList<VehicleObj> getVehiclesToDisplay()
	{
		return vehiclesToDisplay;
	}

	public boolean isNoZonesAvailable()
	{
		return noZonesAvailable;
	}

	public int getRequestId()
	{
		return requestId;
	}

	public ArrayList<VehicleObj> getClosestVehicles()
	{
		return closestVehicles;
	}

	public HashMap<String, VehicleObj> getVehicleIdVehicleObj()
	{
		return vehicleIdVehicleObj;

	}

	public int getDispatchSysId()
	{
		return dispatchSysId;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public double getLatitude()
	{
		return latitude;
	}
}
