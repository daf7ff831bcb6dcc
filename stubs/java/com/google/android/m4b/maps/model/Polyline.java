/*
 * Stand-in for com.google.android.m4b.maps.model.Polyline (Google Maps for Business SDK, not
 * served): a line kept by the stand-in GoogleMap until removed.
 */
package com.google.android.m4b.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {
    private final Collection<Polyline> map;
    private final List<LatLng> points;

    /**
     * Made by the stand-in GoogleMap.addPolyline, which keeps its lines in {@code map}.
     */
    public Polyline(PolylineOptions options, Collection<Polyline> map) {
        this.map = map;
        this.points = new ArrayList<>(options.getPoints());
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void remove() {
        map.remove(this);
    }
}
