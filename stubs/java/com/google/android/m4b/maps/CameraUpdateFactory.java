/*
 * Stand-in for com.google.android.m4b.maps.CameraUpdateFactory (Google Maps for Business SDK, not
 * served): camera moves to a point, to a point and zoom, or to the centre of a box. The stand-in
 * map has no drawn size, so a box move keeps the zoom and the padding has no effect.
 */
package com.google.android.m4b.maps;

import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate(current -> new CameraPosition(latLng, current.zoom));
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(current -> new CameraPosition(latLng, zoom));
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, int paddingPx) {
        return new CameraUpdate(current -> new CameraPosition(centre(bounds), current.zoom));
    }

    private static LatLng centre(LatLngBounds bounds) {
        double lat = (bounds.southwest.latitude + bounds.northeast.latitude) / 2.0;
        double west = bounds.southwest.longitude;
        double east = bounds.northeast.longitude;
        if (east < west) {
            // the box crosses the 180th meridian
            east += 360.0;
        }
        return new LatLng(lat, (west + east) / 2.0);
    }
}
