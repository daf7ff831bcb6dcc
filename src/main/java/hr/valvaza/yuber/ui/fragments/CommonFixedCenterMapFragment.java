/*
 * Abstract base fragment that puts a map into a subclass-chosen layout container and links it to a
 * touch wrapper once the map has loaded. onCreateView calls initMap, which builds a child
 * MapFragment, attaches it to the container and requests the map asynchronously. onMapReady stores
 * the map, runs the subclass setup, initialises the wrapper, may register for location updates,
 * and only then calls mapIsReady. Location-service callbacks are passed on to abstract hooks, and
 * log calls are routed to Logf by priority.
 */
package hr.valvaza.yuber.ui.fragments;

import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.GoogleMapOptions;
import com.google.android.m4b.maps.MapFragment;
import com.google.android.m4b.maps.OnMapReadyCallback;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;

import hr.valvaza.fragmentappmodule.ui.fragments.BaseFragment;
import hr.valvaza.fragmentappmodule.ui.interfaces.ActionBarInterface;
import hr.valvaza.fragmentappmodule.ui.interfaces.RequestListener;
import hr.valvaza.googleutilsmodule.location.GoogleLocationService;
import hr.valvaza.googleutilsmodule.maputils.FixCenterOnZoomWrapper;
import hr.valvaza.loggingmodule.Logf;

import java.io.Serializable;

public abstract class CommonFixedCenterMapFragment extends BaseFragment implements GoogleLocationService.UserLocationListener, OnMapReadyCallback, CommonFragmentInterface, RequestListener<Serializable>, ActionBarInterface {
    /**
     * Public constant; initMap writes its own literal 15.0F rather than reading this field.
     */
    public static final float defaultZoomLVL = 15f;
    private static final String tag = "CommonFixedCenterMapFragment";
    private MapFragment mapFragment;
    /**
     * Stays null until onMapReady finds the container view, so the methods that use it catch the
     * resulting exceptions.
     */
    private FixCenterOnZoomWrapper mapTouchLayer;
    public GoogleMap googleMap;
    public float currentZoomLvl = 0.0F;
    public double currentMapLat = 0.0D;
    public double currentMapLon = 0.0D;

    public CommonFixedCenterMapFragment() {
    }

    /**
     * The map is created after the base view exists, because initMap needs the container id from
     * getMapFragmentId to be in that view.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        Log.v(tag, "onCreateView");
        this.initMap();
        return v;
    }

    /**
     * If initialMapPosition returns null, the map opens with default options and no starting
     * camera; otherwise it is centred on that location at zoom 15.
     */
    private void initMap() {
        Location userLocation = this.initialMapPosition();
        if(userLocation != null) {
            Log.v(tag, "MapFragment SET -------------------------------");
            CameraPosition initialPosition = (new CameraPosition.Builder()).target(new LatLng(userLocation.getLatitude(), userLocation.getLongitude())).zoom(15.0F).build();
            this.mapFragment = MapFragment.newInstance((new GoogleMapOptions()).camera(initialPosition));
        } else {
            Log.w(tag, "MapFragment no user location SET -------------------------------");
            this.mapFragment = MapFragment.newInstance(new GoogleMapOptions());
        }

        // Nested child fragment managers exist from API 17, so older devices fall back to the
        // activity's fragment manager.
        if(Build.VERSION.SDK_INT >= 17) {
            this.getChildFragmentManager().beginTransaction().replace(this.getMapFragmentId(), this.mapFragment).commit();
        } else {
            this.getFragmentManager().beginTransaction().replace(this.getMapFragmentId(), this.mapFragment).commit();
        }

        // Registers this fragment as the OnMapReadyCallback; onMapReady runs later, not during
        // this call.
        this.mapFragment.getMapAsync(this);
    }

    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The map fragment was created in onCreateView, which runs before this callback, so it is
        // not null here.
        this.mapFragment.onActivityCreated(bundle);
    }

    public void onDestroyView() {
        Log.v(tag, "onDestroyView()");
        super.onDestroyView();

        // Removal failures are logged and swallowed so that tearing down the view cannot crash.
        try {
            if(Build.VERSION.SDK_INT >= 17) {
                this.getChildFragmentManager().beginTransaction().remove(this.mapFragment).commit();
            } else {
                this.getFragmentManager().beginTransaction().remove(this.mapFragment).commit();
            }
        } catch (Exception e) {
            Log.e(tag, "onDestroyView Exception:" + e.getMessage());
        }

    }

    protected boolean tabFragment() {
        return false;
    }

    /**
     * Returns false both when the wrapper reports no movement and when it is not set yet, because
     * the exception from the null wrapper is caught.
     */
    public boolean userMovingMap() {
        try {
            return this.mapTouchLayer.userMovingMap();
        } catch (Exception e) {
            Log.e(tag, "userMovingMap Exception:" + e);
            return false;
        }
    }

    public void setMapMoveDisabled(boolean moveDisabled) {
        try {
            this.mapTouchLayer.setMapMoveDisabled(moveDisabled);
        } catch (Exception e) {
            Log.e(tag, "setMapMoveDisabled Exception:" + e);
        }

    }

    public GoogleMap getGoogleMap() {
        return this.googleMap;
    }

    /**
     * The order matters: setUpMap runs before the wrapper exists, and mapIsReady runs last, after
     * the wrapper is initialised and any location listener is set.
     */
    public void onMapReady(GoogleMap googleMap) {
        if(googleMap == null) {
            Logf.e(this.getMyTag(),"googleMap IS NULL!",1,this.getMyContext());
        } else {
            this.googleMap = googleMap;
            this.setUpMap(googleMap);
            if(this.getView() != null && this.getView().findViewById(this.getMapFragmentId()) != null) {
                // The same id that holds the map fragment must be a FixCenterOnZoomWrapper in the
                // layout, or this cast fails. If the view is missing, mapIsReady is never called.
                this.mapTouchLayer = (FixCenterOnZoomWrapper)this.getView().findViewById(this.getMapFragmentId());
                this.mapTouchLayer.init(googleMap);
                if(this.isTrackingUserLocation()) {
                    GoogleLocationService.getInstance(this.getActivity()).setListener(getMyContext(), this);
                }

                this.mapIsReady(googleMap);
            } else {
                Logf.e(this.getMyTag(),"NO R.id.map set on layout!",1,this.getMyContext());
            }

        }
    }

    public void userLocated(@NonNull Location location) {
        this.userIsLocated(location);
    }

    public void onConnected(Bundle bundle) {
        if(this.isTrackingUserLocation()) {
            Log.v(tag, "GoogleLocationService onConnected");
        }

    }

    public void onLocationChanged(@NonNull Location location) {
        this.locationChanged(location);
    }

    /**
     * 0 reports gps disabled, 1 gps enabled, 2 network enabled, and 3 both as "gps,network". Any
     * other value calls no hook.
     */
    public void providerLocationMode(int mode) {
        if(mode == 0) {
            this.onLocationProviderDisabled("gps");
        } else if(mode == 3) {
            this.onLocationProviderEnabled("gps,network");
        }

        if(mode == 1) {
            this.onLocationProviderEnabled("gps");
        }

        if(mode == 2) {
            this.onLocationProviderEnabled("network");
        }

    }

    /**
     * 3, 4, 5 and 6 match android.util.Log DEBUG, INFO, WARN and ERROR. Every other priority,
     * VERBOSE included, goes to Logf.v. Info and verbose pass 0 to Logf where the others pass 1.
     */
    public void log(int priority, @NonNull String tag, @NonNull String message, Throwable throwable) {
        switch(priority) {
            case 3:
                if(throwable != null) {
                    Logf.d(tag,message,throwable,1,this.getMyContext());
                } else {
                    Logf.d(tag,message,1,this.getMyContext());
                }
                break;
            case 4:
                if(throwable != null) {
                    Logf.i(tag,message,throwable,0,this.getMyContext());
                } else {
                    Logf.i(tag,message,0,this.getMyContext());
                }
                break;
            case 5:
                if(throwable != null) {
                    Logf.w(tag,message,throwable,1,this.getMyContext());
                } else {
                    Logf.w(tag,message,1,this.getMyContext());
                }
                break;
            case 6:
                if(throwable != null) {
                    Logf.e(tag,message,throwable,1,this.getMyContext());
                } else {
                    Logf.e(tag,message,1,this.getMyContext());
                }
                break;
            default:
                if(throwable != null) {
                    Logf.v(tag,message,throwable,0,this.getMyContext());
                } else {
                    Logf.v(tag,message,0,this.getMyContext());
                }
        }

    }

    public abstract boolean isTrackingUserLocation();

    public abstract void onLocationProviderDisabled(String provider);

    public abstract void onLocationProviderEnabled(String provider);

    public abstract int getMapFragmentId();

    public abstract Location initialMapPosition();

    public abstract void setUpMap(GoogleMap map);

    public abstract void userIsLocated(Location location);

    public abstract void locationChanged(Location location);

    public abstract void mapIsReady(GoogleMap map);
}
