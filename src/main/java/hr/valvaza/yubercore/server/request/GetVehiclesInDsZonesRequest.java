/*
 * Finds vehicles near a passenger position for one dispatch system and picks a few representative
 * nearby ones. execute() looks up the zone pairs covering the position in the local zone store,
 * makes one server call for vehicles in those zones, and maps each kind of failure to its own
 * ResponseStatus. On success, setResultData() flattens the vehicles of the requested dispatch
 * system into a list and an id-keyed map. getClosestVehicles() then groups those vehicles by
 * distance and returns up to two group leaders. All of this runs synchronously on the calling
 * thread, including the network call.
 */
package hr.valvaza.yubercore.server.request;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import hr.valvaza.commonutilsmodule.android.AndroidUtilsLocation;
import hr.valvaza.dispatchsp.client.StatusException;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.DsZonePair;
import hr.valvaza.dispatchsp.services.obj.VehicleObj;
import hr.valvaza.dispatchsp.services.obj.VehiclesInDsZonesResponse;
import hr.valvaza.yubercore.comparators.VehicleDistanceComparator;
import hr.valvaza.yubercore.db.imdb.ZonesDbStore;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.GetVehiclesInZonesReqObj;
import hr.valvaza.yubercore.server.resources.ServerClient;
import hr.valvaza.yubercore.server.response.obj.GetVehiclesInDsZonesResObj;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GetVehiclesInDsZonesRequest
{
	private static final String tag = GetVehiclesInDsZonesRequest.class.getSimpleName();
	public static final int WHAT = 10260;
	private GetVehiclesInZonesReqObj reqObj;

	public GetVehiclesInDsZonesRequest(GetVehiclesInZonesReqObj reqObj)
	{
		this.reqObj = reqObj;

	}

	public GetVehiclesInDsZonesResObj execute(Context context)
	{
		VehiclesInDsZonesResponse vehiclesResponse;
		ResponseStatus responseStatus = null;
		int httpStatusCode = -1;
		Log.d(tag, "---START dispatchSystem:" + reqObj.getDispatchSysId() + " lat:" + reqObj.getLatitude() + " lon:" + reqObj.getLongitude()
				+ " addServices:" + Arrays.toString(reqObj.getAddServices()));

		// Zone pairs come from the local zone store for the requested dispatch system and
		// coordinates; when none match, no server call is made.
		DsZonePair[] dsZonePairs = ZonesDbStore.getInstance(context).getZonePairs(reqObj.getDispatchSysId(), reqObj.getLatitude(),
				reqObj.getLongitude());
		if (dsZonePairs == null || dsZonePairs.length == 0)
		{
			// Having no covering zone still counts as OK, with -1 as the HTTP code and no vehicle
			// data.
			return new GetVehiclesInDsZonesResObj(ResponseStatus.OK, -1, null, reqObj.getRequestId(), true, reqObj.getDispatchSysId(),
					reqObj.getLatitude(), reqObj.getLongitude());
		}
		else
		{
			try
			{
				// This is a single attempt with no retries; the coordinates are formatted by
				// AndroidUtilsLocation before being sent.
				vehiclesResponse = ServerClient.getNewDispatchSpHttpURLConnection(context).getVehiclesInDsZones(dsZonePairs, reqObj.getAddServices(),
						AndroidUtilsLocation.getCoordinateFormatted(reqObj.getLatitude()),
						AndroidUtilsLocation.getCoordinateFormatted(reqObj.getLongitude()));
			}
			catch (StatusException e)
			{
				// StatusException carries the HTTP status the server returned, and passing it back
				// lets callers tell HTTP failures apart from connection failures.
				httpStatusCode = e.getHttpStatusCode();
				Log.e(tag, "StatusException message http status code:" + e.getHttpStatusCode());
				return new GetVehiclesInDsZonesResObj(ResponseStatus.HTTP_STATS_CODE_ERROR, httpStatusCode, null, reqObj.getRequestId());
			}
			catch (IOException e)
			{
				Log.e(tag, "IOException:", e);
				httpStatusCode = -1;
				return new GetVehiclesInDsZonesResObj(ResponseStatus.INTERNET_CONN_PROBLEM, httpStatusCode, null, reqObj.getRequestId());
			}
			catch (Exception e)
			{
				Log.e(tag, "Exception:", e);
				httpStatusCode = -1;
				// Any other exception falls through to the null check below and is reported as a
				// generic ERROR.
				vehiclesResponse = null;
			}

			if (vehiclesResponse == null)
			{
				Log.e(tag, "generic error!");
				responseStatus = ResponseStatus.ERROR;

				return new GetVehiclesInDsZonesResObj(responseStatus, httpStatusCode, null, reqObj.getRequestId());
			}

			// A parsed response with a non-OK resource status is returned as SERVER_ERROR together
			// with that status, and without vehicles.
			if (vehiclesResponse.s != ResourceStatus.OK.getIntValue())
			{
				Log.e(tag, "server error " + ResourceStatus.valueOf(vehiclesResponse.s));
				responseStatus = ResponseStatus.SERVER_ERROR;

				return new GetVehiclesInDsZonesResObj(responseStatus, httpStatusCode, ResourceStatus.valueOf(vehiclesResponse.s), reqObj.getRequestId());
			}

			ArrayList<VehicleObj> allVehiclesInDsAndZones = new ArrayList<>();
			HashMap<String, VehicleObj> resultMap = new HashMap<>();
			setResultData(vehiclesResponse, reqObj, resultMap, allVehiclesInDsAndZones);
			//maxResults = 2, groupRadius = 30m
			ArrayList<VehicleObj> closestVehicles = getClosestVehicles(2, 30.0f, allVehiclesInDsAndZones, reqObj.getLatitude(), reqObj.getLongitude());

			Log.d(tag, "--END resStatus:" + ResourceStatus.valueOf(vehiclesResponse.s));
			// On this path the HTTP code passed is the constant 200, not httpStatusCode.
			return new GetVehiclesInDsZonesResObj(ResponseStatus.OK, 200, ResourceStatus.valueOf(vehiclesResponse.s), reqObj.getRequestId(),
					vehiclesResponse.l, allVehiclesInDsAndZones, closestVehicles, resultMap, reqObj.getDispatchSysId(),
					reqObj.getLatitude(), reqObj.getLongitude(), reqObj.getImageIdentifier());
		}
	}


	/**
	 * Fills the two collections supplied by the caller in place. Every vehicle of the requested
	 * dispatch system, across all its zones, goes into the list, and the map indexes the same
	 * objects by the text form of v_id. A vehicle id that appears in two zones is listed twice but
	 * kept once in the map, where the later one wins.
	 */
	private void setResultData(VehiclesInDsZonesResponse vehiclesResponse, GetVehiclesInZonesReqObj requestObj, HashMap<String, VehicleObj> resultMap,
							   ArrayList<VehicleObj> allVehiclesInDsAndZones)
	{
		if (vehiclesResponse.l != null && vehiclesResponse.l.size() != 0)
		{
			// only vehicles of the requested dispatch system are taken
			for (Integer dsId : vehiclesResponse.l.keySet())
			{
				if(dsId != requestObj.getDispatchSysId()){
					continue;
				}

				Map<Integer, List<VehicleObj>> vehiclesByZone = vehiclesResponse.l.get(dsId);
				if (vehiclesByZone != null && vehiclesByZone.size() != 0)
				{
					for (Integer zoneId : vehiclesByZone.keySet())
					{
						List<VehicleObj> vehicles = vehiclesByZone.get(zoneId);
						if (vehicles != null && vehicles.size() != 0)
						{

							for (VehicleObj vehicle : vehicles)
							{
								Log.d(tag, "setMarker for vehicle id:" + vehicle.v_id + " driverName:" + vehicle.v_driver_name + " bearing:" + vehicle.v_gps_bearing
										+ " lat:" + vehicle.v_gps_lat + " lng:" + vehicle.v_gps_lng + " vNum:" + vehicle.v_num);
								allVehiclesInDsAndZones.add(vehicle);
								resultMap.put("" + vehicle.v_id, vehicle);
							}
						}
						else
						{
							Log.w(tag, "setMarkersForResult NO RESULTS in dispatchSystemId:" + dsId + " in zoneId:" + zoneId);
						}
					}
				}
				else
				{
					Log.w(tag, "setMarkersForResult NO RESULTS for dispatchSystemId:" + dsId);
				}
			}
		}
		else
		{
			Log.w(tag, "resObj map is empty!");
		}
	}



	/**
	 * Returns null for an empty or null input, and otherwise at most maxResults vehicles, one per
	 * distance group. allListVehicles is sorted in place, so the caller's list ends up in
	 * comparator order.
	 */
	private ArrayList<VehicleObj> getClosestVehicles(int maxResults, float groupRadius, ArrayList<VehicleObj> allListVehicles, double latitude, double longitude)
	{
		if(allListVehicles == null || allListVehicles.size() == 0)
		{
			return null;
		}

		Location passangerlocation = new Location("MY LOCATION");
		passangerlocation.setLatitude(latitude);
		passangerlocation.setLongitude(longitude);

		VehicleDistanceComparator compare = new VehicleDistanceComparator(passangerlocation.getLatitude(),
				passangerlocation.getLongitude());

		// The first pass relies on this order, walking vehicles in the sequence the distance
		// comparator built from the passenger's coordinates gives.
		Collections.sort(allListVehicles, compare);

		// A ConcurrentHashMap lets the second pass add groups while iterating its key set without
		// a ConcurrentModificationException. Groups added then may or may not be visited, and a
		// new group holds only one vehicle, so visiting it changes nothing.
		ConcurrentHashMap<Integer, ArrayList<VehicleObj>> groups = new ConcurrentHashMap<>();

		int groupCounter = 0;

		float startingRadius = 0;

		Location vehicleLocation = new Location("VEHICLE_LOC");

		int lastGroupIndex = 0;

		for (VehicleObj vehicle : allListVehicles)
		{

			if(groupCounter == 0)
			{
				groupCounter++;
				ArrayList<VehicleObj> vehiclesInGroup = new ArrayList<>();
				vehiclesInGroup.add(vehicle);

				groups.put(groupCounter, vehiclesInGroup);


				vehicleLocation.setLatitude(Double.valueOf(vehicle.v_gps_lat));
				vehicleLocation.setLongitude(Double.valueOf(vehicle.v_gps_lng));

				startingRadius = passangerlocation.distanceTo(vehicleLocation);
				Log.d(tag, "no groups created -> create one group:" + groupCounter + " startingRadius:" + startingRadius);

				lastGroupIndex = groupCounter;
			}
			else
			{
				vehicleLocation.setLatitude(Double.valueOf(vehicle.v_gps_lat));
				vehicleLocation.setLongitude(Double.valueOf(vehicle.v_gps_lng));


				float vehicleDistance = passangerlocation.distanceTo(vehicleLocation);

				Log.d(tag, "distanceToVehicle:" + vehicleDistance + " startingRadius:" + startingRadius + " groupRadius:" + groupRadius);

				// Each vehicle is compared with the previous vehicle's distance from the
				// passenger, not with the group's first vehicle, so groups can chain. With
				// groupRadius 30 and distances 100, 120, 145, 200: 120 ≤ 130 and 145 ≤ 150 join
				// group 1, while 200 > 175 starts group 2.
				float diff = startingRadius + groupRadius;

				if (diff < vehicleDistance)
				{
					groupCounter++;

					ArrayList<VehicleObj> vehiclesInGroup = new ArrayList<>();
					vehiclesInGroup.add(vehicle);

					groups.put(groupCounter, vehiclesInGroup);

					Log.d(tag, "car is in new group id:" + groupCounter + " vId:" + vehicle.v_id);
					lastGroupIndex = groupCounter;
				}
				else
				{
					groups.get(lastGroupIndex).add(vehicle);

					Log.d(tag, "car is in same group as previous previousGroupId:" + lastGroupIndex + " vId:" + vehicle.v_id);
				}

				startingRadius = vehicleDistance;
			}
		}


		// the first vehicle of each group is its representative; vehicles too far from it get a group of their own
		Location vehicleRepresentativeLocation = new Location("VEHICLE_REPRESENTATIVE");
		Location vehicleVehicleLocation = new Location("VEHICLE");

		Iterator it = groups.keySet().iterator();
		while(it.hasNext())
		{
			Integer groupKey = (Integer) it.next();
			ArrayList<VehicleObj> groupOfVehicles = groups.get(groupKey);

			int counter = 0;

			for(VehicleObj groupVehicle : groupOfVehicles)
			{
				if(counter == 0)
				{
					Log.d(tag,"---SET REPRESENTATIVE VEHICLE LOCATION:"+groupVehicle.v_id);
					vehicleRepresentativeLocation.setLatitude(Double.valueOf(groupVehicle.v_gps_lat));
					vehicleRepresentativeLocation.setLongitude(Double.valueOf(groupVehicle.v_gps_lng));
				}
				else
				{
					vehicleVehicleLocation.setLatitude(Double.valueOf(groupVehicle.v_gps_lat));
					vehicleVehicleLocation.setLongitude(Double.valueOf(groupVehicle.v_gps_lng));

					// Distances from the passenger only measure rings around them, so this checks
					// the real separation from the representative. Two vehicles 100 m and 120 m
					// from the passenger on opposite sides are about 220 m apart and get split
					// here.
					float vehicleDistance = vehicleVehicleLocation.distanceTo(vehicleRepresentativeLocation);

					Log.d(tag,"---vehicleDistance:"+vehicleDistance);

					if(vehicleDistance > groupRadius)
					{
						// groupCounter continues from the first pass, so new keys never collide
						// with existing ones. The vehicle also stays in its old group, but only
						// each group's first vehicle is read afterwards.
						groupCounter++;

						ArrayList<VehicleObj> vehiclesInGroup = new ArrayList<>();
						vehiclesInGroup.add(groupVehicle);

						groups.put(groupCounter, vehiclesInGroup);

						Log.d(tag,"---NOT BELONGING TO THIS GROUP:"+groupVehicle.v_id+" added group ID:"+groupCounter);
					}
					else
					{
						Log.d(tag,"---OK GROUP:"+groupVehicle.v_id);
					}

				}

				counter++;
			}
		}

		ArrayList<VehicleObj> closeVehiclesUnsorted = new ArrayList<>();
		it = groups.keySet().iterator();
		while(it.hasNext())
		{
			Integer groupKey = (Integer) it.next();
			ArrayList<VehicleObj> groupOfVehicles = groups.get(groupKey);

			if(groupOfVehicles != null && groupOfVehicles.size() > 0)
			{
				//get only the first one from the group(the closest one)
				closeVehiclesUnsorted.add(groupOfVehicles.get(0));
			}
		}

		// Leaders are collected in key-set order, which a hash map does not tie to group number,
		// so they are sorted again before the first maxResults are taken.
		Collections.sort(closeVehiclesUnsorted,compare);

		ArrayList<VehicleObj> returnList = new ArrayList<>();
		int counter = 0;
		// Takes the first maxResults leaders, or all of them when fewer exist; with maxResults 2
		// and three leaders, the first two in sorted order are returned.
		while(counter < maxResults)
		{
			if(closeVehiclesUnsorted.size()>counter)
			{
				returnList.add(closeVehiclesUnsorted.get(counter));

				Log.d(tag,"---RETURNED RESULT vehicleId:"+closeVehiclesUnsorted.get(counter).v_id);
			}
			counter++;
		}

		return returnList;
	}

}
