/*
 * Stand-in for com.google.android.m4b.maps.model.BitmapDescriptorFactory (Google Maps for Business
 * SDK, not served): makes marker images from drawable resources.
 */
package com.google.android.m4b.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
