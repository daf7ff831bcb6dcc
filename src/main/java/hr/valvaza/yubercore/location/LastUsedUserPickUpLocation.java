/*
 * Keeps a single process-wide pick-up location in a static field. The setter creates the Location
 * on its first call and after that only overwrites the coordinates.
 */
package hr.valvaza.yubercore.location;

import android.location.Location;

public class LastUsedUserPickUpLocation {

    private static Location lastUsedUserPickUpLocation;

    static public void setLastUsedUserPickUpLocation(double gpsLat, double gpsLon) {
        if (lastUsedUserPickUpLocation == null) {
            lastUsedUserPickUpLocation = new Location("LAST_USED_LOCATION");
        }
        lastUsedUserPickUpLocation.setLatitude(gpsLat);
        lastUsedUserPickUpLocation.setLongitude(gpsLon);
    }

    /**
     * Returns null until the setter has been called once.
     */
    static public Location getLastUsedUserPickUpLocation() {
        return lastUsedUserPickUpLocation;
    }
}
