/*
 * Stand-in for com.google.android.m4b.maps.model.Marker (Google Maps for Business SDK, not served):
 * a marker kept by the stand-in GoogleMap until removed. Nothing is drawn; the marker keeps its
 * position, rotation, icon, visibility and whether its info window is shown, and tells the map
 * when that changes.
 */
package com.google.android.m4b.maps.model;

import java.util.Collection;

public final class Marker {
    private final String id;
    private final Collection<Marker> map;
    private final Runnable infoWindowChanged;
    private LatLng position;
    private float rotation;
    private BitmapDescriptor icon;
    private boolean visible = true;
    private boolean infoWindowShown;

    /**
     * Made by the stand-in GoogleMap.addMarker, which keeps its markers in {@code map} and is told
     * by {@code infoWindowChanged} when an info window opens or closes.
     */
    public Marker(String id, MarkerOptions options, Collection<Marker> map, Runnable infoWindowChanged) {
        this.id = id;
        this.map = map;
        this.infoWindowChanged = infoWindowChanged;
        this.position = options.position;
        this.rotation = options.rotation;
        this.icon = options.icon;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible && infoWindowShown) {
            infoWindowShown = false;
            infoWindowChanged.run();
        }
    }

    /**
     * One info window at a time: showing this one hides the others on the map.
     */
    public void showInfoWindow() {
        if (!visible) {
            return;
        }
        for (Marker other : map) {
            other.infoWindowShown = false;
        }
        infoWindowShown = true;
        infoWindowChanged.run();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        infoWindowChanged.run();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        boolean shown = infoWindowShown;
        infoWindowShown = false;
        map.remove(this);
        if (shown) {
            infoWindowChanged.run();
        }
    }

    @Override
    public String toString() {
        return "Marker{" + id + " " + position + "}";
    }
}
