/*
 * Stand-in for com.google.android.m4b.maps.GoogleMap (Google Maps for Business SDK, not served).
 * Draws nothing, but keeps a map's state: the camera (moved by moveCamera/animateCamera, after
 * which the camera-idle listener is told on the main looper, once for moves made together; told
 * once too when the map has loaded at its first camera), the markers and polylines added until
 * they are removed, the UI settings and the listeners set. The info window of the marker showing
 * one is the view the InfoWindowAdapter gives, put on the map's view.
 */
package com.google.android.m4b.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.google.android.m4b.maps.model.Polyline;
import com.google.android.m4b.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable cameraIdle = this::cameraIdle;
    private CameraPosition cameraPosition;
    private int nextMarkerId;
    private boolean myLocationEnabled;
    private OnCameraIdleListener onCameraIdleListener;
    private OnMarkerClickListener onMarkerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private final FrameLayout view;
    private View infoWindow;

    GoogleMap(CameraPosition initialCamera, FrameLayout view) {
        this.cameraPosition = initialCamera != null ? initialCamera : new CameraPosition(new LatLng(0, 0), 2.0f);
        this.view = view;
        mainHandler.post(cameraIdle);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + (nextMarkerId++), options, markers, this::showInfoWindow);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
        mainHandler.removeCallbacks(cameraIdle);
        mainHandler.post(cameraIdle);
    }

    /**
     * Nothing is drawn, so the animation ends at once, as a move does.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        this.onCameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    /**
     * Puts the info window of the marker showing one at the foot of the map's view, in place of
     * the last one (markers are not drawn, so it is not placed over its marker).
     */
    private void showInfoWindow() {
        if (view == null) {
            return;
        }
        if (infoWindow != null) {
            view.removeView(infoWindow);
            infoWindow = null;
        }
        for (Marker marker : markers) {
            if (marker.isInfoWindowShown() && infoWindowAdapter != null) {
                infoWindow = infoWindowAdapter.getInfoWindow(marker);
                if (infoWindow == null) {
                    infoWindow = infoWindowAdapter.getInfoContents(marker);
                }
                if (infoWindow != null) {
                    view.addView(infoWindow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
                }
            }
        }
    }

    private void cameraIdle() {
        if (onCameraIdleListener != null) {
            onCameraIdleListener.onCameraIdle();
        }
    }
}
