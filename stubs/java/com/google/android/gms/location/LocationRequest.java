/*
 * Stand-in for com.google.android.gms.location.LocationRequest (play-services-location, a client of
 * the Google Play services app, which this machine lacks): how often and how precisely updates are
 * wanted. The stand-in fused provider picks LocationManager providers by the priority and asks them
 * for updates at the interval.
 */
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval;
    private long fastestInterval;
    private int priority;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        this.fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    int getPriority() {
        return priority;
    }
}
