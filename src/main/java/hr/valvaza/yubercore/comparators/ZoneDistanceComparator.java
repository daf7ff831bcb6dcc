/*
 * Sorts zones by straight-line distance from a reference point, nearest first, with null zones
 * placed after all others. The reference point comes from a constructor or setMyLocation. Each
 * compare reuses two Location objects for the zone coordinates, so one instance should not serve
 * two sorts at once.
 */
package hr.valvaza.yubercore.comparators;

import android.location.Location;

import hr.valvaza.yubercore.db.model.ZoneDbObj;

import java.util.Comparator;

public class ZoneDistanceComparator implements Comparator<ZoneDbObj> {

    private Location myLocation = new Location("MY_LOCATION");
    private Location lhsLocation;
    private Location rhsLocation;

    public ZoneDistanceComparator(double lat, double lng) {

        myLocation.setLatitude(lat);
        myLocation.setLongitude(lng);

        lhsLocation = new Location("lhsLocation");
        rhsLocation = new Location("rhsLocation");
    }

    public ZoneDistanceComparator(Location location) {

        // Copies the fields of the given location instead of keeping a reference to it.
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
    public int compare(ZoneDbObj lhs, ZoneDbObj rhs) {

        // A null lhs returns 1, so nulls sort last; when both are null the result is still 1,
        // because lhs is checked first.
        if (lhs == null) {
            return 1;
        }

        if (rhs == null) {
            return -1;
        }

        lhsLocation.setLatitude(lhs.getGps_lat());
        lhsLocation.setLongitude(lhs.getGps_lng());
        rhsLocation.setLatitude(rhs.getGps_lat());
        rhsLocation.setLongitude(rhs.getGps_lng());

        // Float.compareTo gives a positive result for distances of 120.5 m and 80.0 m, so the
        // nearer second zone sorts first.
        return Float.valueOf(myLocation.distanceTo(lhsLocation)).compareTo(Float.valueOf(myLocation.distanceTo(rhsLocation)));
    }
}
