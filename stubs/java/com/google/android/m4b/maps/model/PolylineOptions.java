/*
 * Stand-in for com.google.android.m4b.maps.model.PolylineOptions (Google Maps for Business SDK,
 * not served): the points and colour of a line to add to the map. Parcelable, so a route can be
 * kept in saved instance state.
 */
package com.google.android.m4b.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions implements Parcelable {
    private final List<LatLng> points = new ArrayList<>();
    private int color = 0xff000000;

    public PolylineOptions() {
    }

    public PolylineOptions addAll(Iterable<LatLng> newPoints) {
        for (LatLng point : newPoints) {
            points.add(point);
        }
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the colour and the points are parcelled, each point as two doubles; the SDK class
        // also carries width, z-index, visibility and geodesic settings, which this one lacks.
        dest.writeInt(color);
        dest.writeInt(points.size());
        for (LatLng point : points) {
            dest.writeDouble(point.latitude);
            dest.writeDouble(point.longitude);
        }
    }

    public static final Creator<PolylineOptions> CREATOR = new Creator<PolylineOptions>() {
        @Override
        public PolylineOptions createFromParcel(Parcel in) {
            PolylineOptions options = new PolylineOptions();
            options.color = in.readInt();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                options.points.add(new LatLng(in.readDouble(), in.readDouble()));
            }
            return options;
        }

        @Override
        public PolylineOptions[] newArray(int size) {
            return new PolylineOptions[size];
        }
    };
}
