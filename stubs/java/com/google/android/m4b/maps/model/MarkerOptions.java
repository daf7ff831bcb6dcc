/*
 * Stand-in for com.google.android.m4b.maps.model.MarkerOptions (Google Maps for Business SDK, not
 * served): what a marker added to the map starts with.
 */
package com.google.android.m4b.maps.model;

/**
 * Unlike the SDK class, which has a public getter for each option, these options sit in
 * package-private fields with no getters.
 */
public final class MarkerOptions {
    LatLng position;
    String title;
    float anchorU = 0.5f;
    float anchorV = 1.0f;
    BitmapDescriptor icon;
    boolean draggable;
    float rotation;
    float infoWindowAnchorU = 0.5f;
    float infoWindowAnchorV = 0.0f;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public MarkerOptions infoWindowAnchor(float u, float v) {
        this.infoWindowAnchorU = u;
        this.infoWindowAnchorV = v;
        return this;
    }
}
