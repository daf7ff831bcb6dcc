/*
 * Sorts vehicles by straight-line distance from a reference location, nearest first. Either
 * constructor sets that point and setMyLocation can move it later. For each pair, compare writes
 * both vehicles' coordinates into two reused Location objects and compares their distanceTo
 * results in metres. Because those objects are shared mutable state, one instance should not serve
 * two sorts at the same time.
 */
package hr.valvaza.yubercore.comparators;

import android.location.Location;

import hr.valvaza.dispatchsp.services.obj.VehicleObj;

import java.util.Comparator;

public class VehicleDistanceComparator implements Comparator<VehicleObj> {

    /**
     * Location.set copies the fields of the passed location, so later changes to the caller's
     * object do not move this reference point.
     */
    private Location myLocation = new Location("MY_LOCATION");
    /**
     * Scratch objects that each compare call overwrites, so a sort does not allocate new
     * Locations.
     */
    private Location lhsLocation;
    private Location rhsLocation;

    public VehicleDistanceComparator(double lat, double lng) {

        myLocation.setLatitude(lat);
        myLocation.setLongitude(lng);

        lhsLocation = new Location("lhsLocation");
        rhsLocation = new Location("rhsLocation");
    }

    public VehicleDistanceComparator(Location location) {

        myLocation.set(location);

        lhsLocation = new Location("lhsLocation");
        rhsLocation = new Location("rhsLocation");
    }

    public void setMyLocation(Location loc) {

        myLocation.set(loc);
    }

    public void setMyLocation(double lat, double lng) {

        myLocation.setLatitude(lat);
        myLocation.setLongitude(lng);
    }

    @Override
    public int compare(VehicleObj lhs, VehicleObj rhs) {

        // Double.valueOf converts the vehicle coordinate fields before they are stored.
        lhsLocation.setLatitude(Double.valueOf(lhs.v_gps_lat));
        lhsLocation.setLongitude(Double.valueOf(lhs.v_gps_lng));
        rhsLocation.setLatitude(Double.valueOf(rhs.v_gps_lat));
        rhsLocation.setLongitude(Double.valueOf(rhs.v_gps_lng));

        float c1 = myLocation.distanceTo(lhsLocation);
        float c2 = myLocation.distanceTo(rhsLocation);

        // A vehicle 500 m away sorts before one 800 m away; equal distances return 0.
        if (c1 < c2) {
            return -1;
        } else if (c1 > c2) {
            return 1;
        }
        return 0;
    }
}
