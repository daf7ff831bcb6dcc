/*
 * Stand-in for com.google.android.m4b.maps.OnMapReadyCallback (Google Maps for Business SDK, not
 * served): told when MapFragment.getMapAsync has a map to hand over.
 */
package com.google.android.m4b.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
