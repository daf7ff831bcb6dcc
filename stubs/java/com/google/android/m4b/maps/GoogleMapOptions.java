/*
 * Stand-in for com.google.android.m4b.maps.GoogleMapOptions (Google Maps for Business SDK, not
 * served): the options a MapFragment is made with; here only the starting camera.
 */
package com.google.android.m4b.maps;

import com.google.android.m4b.maps.model.CameraPosition;

public final class GoogleMapOptions {
    CameraPosition camera;

    public GoogleMapOptions() {
    }

    public GoogleMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }
}
