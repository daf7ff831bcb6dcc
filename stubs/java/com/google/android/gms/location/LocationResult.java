/*
 * Stand-in for com.google.android.gms.location.LocationResult (play-services-location, a client of
 * the Google Play services app, which this machine lacks): the locations one update brings.
 */
package com.google.android.gms.location;

import android.location.Location;

import java.util.Collections;
import java.util.List;

public final class LocationResult {
    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = Collections.unmodifiableList(locations);
    }

    public List<Location> getLocations() {
        return locations;
    }
}
