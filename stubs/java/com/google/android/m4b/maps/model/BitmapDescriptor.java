/*
 * Stand-in for com.google.android.m4b.maps.model.BitmapDescriptor (Google Maps for Business SDK,
 * not served): the image of a marker, here the drawable resource it was made from.
 */
package com.google.android.m4b.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
