/*
 * Stand-in for com.google.android.gms.location.LocationCallback (play-services-location, a client
 * of the Google Play services app, which this machine lacks): gets the updates asked for with
 * FusedLocationProviderClient.requestLocationUpdates.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
