/*
 * Stand-in for com.google.android.gms.location.LocationListener (play-services-location, a client
 * of the Google Play services app, which this machine lacks): told of a new location.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
