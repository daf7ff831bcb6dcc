/*
 * Stand-in for com.google.android.m4b.maps.MapFragment (Google Maps for Business SDK, not served):
 * a platform fragment that shows a plain view where the map would be drawn and hands its GoogleMap
 * stand-in to getMapAsync callers on the main looper. The map starts at the options' camera and
 * puts its info windows on that view.
 */
package com.google.android.m4b.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {
    private GoogleMapOptions options;
    private GoogleMap map;

    public MapFragment() {
    }

    public static MapFragment newInstance(GoogleMapOptions options) {
        MapFragment fragment = new MapFragment();
        fragment.options = options;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(0xffe5e3df);
        return view;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (map == null) {
                map = new GoogleMap(options != null ? options.camera : null, (FrameLayout) getView());
            }
            callback.onMapReady(map);
        });
    }
}
