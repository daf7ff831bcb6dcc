/*
 * Stand-in for com.google.android.gms.maps.model.LatLngBounds (play-services-maps; only used to give
 * the Places stand-in its bounds): a latitude/longitude box.
 */
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
