/*
 * Runs the main map screen, where the user sets a pickup address and an optional drop-off address
 * by panning the map under a fixed center marker. When the camera stops, getLocationInfo raises
 * requestId, schedules the periodic vehicle refresh on the static handler, and starts reverse
 * geocoding and vehicle-zone requests. resultReturned drops any response whose id no longer
 * matches, passes addresses through setGeocodedData to setDispatchSystemMap and setDispatchSystem,
 * and reconciles vehicle markers across two id maps. State is kept both through the platform
 * save/restore bundles and through a snapshot stored in the fragment arguments before navigating
 * away. processArguments needs mapReady, which mapIsReady sets, and it runs once per view until
 * onDestroyView resets its flags.
 */
package hr.valvaza.yuber.ui.fragments;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;

import hr.valvaza.commonutilsmodule.android.AndroidUtilsImages;
import hr.valvaza.dispatchsp.enums.CityPolygonDispatchSystemChooseType;
import hr.valvaza.dispatchsp.services.obj.VehicleObj;
import hr.valvaza.fragmentappmodule.ui.activities.BaseFragmentActivity;
import hr.valvaza.fragmentappmodule.ui.dialogs.DialogData;
import hr.valvaza.fragmentappmodule.ui.interfaces.MenuConnectionInterface;
import hr.valvaza.fragmentappmodule.ui.interfaces.MenuItemInterface;
import hr.valvaza.googleutilsmodule.location.GoogleLocationService;
import hr.valvaza.googleutilsmodule.requestobj.ReverseGeocodingReqObj;
import hr.valvaza.googleutilsmodule.utils.GoogleUtils;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.enums.MenuButtonOptions;
import hr.valvaza.yuber.servercom.GetClosestVehicleTask;
import hr.valvaza.yuber.servercom.GetVehiclesInDsZonesTask;
import hr.valvaza.yuber.servercom.GoogleReverseGeocodingTask;
import hr.valvaza.yuber.servercom.obj.GetClosestVehicleReqObj;
import hr.valvaza.yuber.servercom.obj.GetClosestVehicleResObj;
import hr.valvaza.yuber.ui.activity.MainActivity;
import hr.valvaza.yuber.ui.dialogs.DispatchSystemListPickDialog;
import hr.valvaza.yuber.ui.dialogs.EnterHouseNrDialogFragment;
import hr.valvaza.yuber.ui.dialogs.OneButtonFragmentDialog;
import hr.valvaza.yuber.ui.dialogs.TwoButtonFragmentDialog;
import hr.valvaza.yuber.ui.dialogs.obj.HouseNrRes;
import hr.valvaza.yuber.utils.AppUtils;
import hr.valvaza.yubercore.db.imdb.AdditionalServicesDbStore;
import hr.valvaza.yubercore.db.imdb.CityDispatchSysDbStore;
import hr.valvaza.yubercore.db.imdb.CityPolygonDbStore;
import hr.valvaza.yubercore.db.imdb.ConfigDbStore;
import hr.valvaza.yubercore.db.imdb.DispatchSysDbStore;
import hr.valvaza.yubercore.db.imdb.LanguageDbStore;
import hr.valvaza.yubercore.db.model.CityDispatchSysDbObj;
import hr.valvaza.yubercore.db.model.CityPolygonDbObj;
import hr.valvaza.yubercore.db.model.DispatchSystemDbObj;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.google.obj.GoogleReverseGeocodingReqObj;
import hr.valvaza.yubercore.google.obj.GoogleReverseGeocodingResponseObj;
import hr.valvaza.yubercore.location.LastUsedUserPickUpLocation;
import hr.valvaza.yubercore.location.PlaceObject;
import hr.valvaza.yubercore.server.request.obj.GetVehiclesInZonesReqObj;
import hr.valvaza.yubercore.server.response.obj.GetVehiclesInDsZonesResObj;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class MainMapFragment extends CommonFixedCenterMapFragment implements MenuConnectionInterface {

    /**
     * Argument key under which saveMyState stores a snapshot bundle before this fragment opens
     * another screen; onCreateView restores it and removes the key so the snapshot is applied
     * once.
     */
    private static final String MY_SAVE_STATE = "mySavedState";

    @Override
    protected boolean enableDrawerIndicatorBack() {
        return false;
    }

    @Override
    protected boolean tabFragment() {
        return false;
    }

    /**
     * Fixed image at the map center that stands for the address being edited; focusAddress swaps
     * its drawable between the pickup and drop-off icons.
     */
    @ViewById ImageView centerMarker;

    /**
     * Banner that shows the joined text of msgsToShow; the GPS provider callbacks keep retrying
     * until this view is bound.
     */
    @ViewById TextView messageContainer;
    @ViewById(R.id.pickupAddress)
    TextView pickupAddressView;
    @ViewById(R.id.dropoffAddress)
    TextView dropOffAddressView;
    /**
     * Shown only when exactly one dispatch system is selected and its database row exists;
     * setDispatchSystem fills it with the stored icon bytes.
     */
    @ViewById ImageView dispatchSystemIcon;
    /**
     * Visible only while a drop-off place is set, so the user can clear it.
     */
    @ViewById ImageView dropoffAddressClear;
    /**
     * Clicked by the user and also programmatically by dialogActionPerformed after a house number
     * is entered, which reruns the whole validation in fab_nextClicked.
     */
    @ViewById
    FloatingActionButton fab_next;

    /**
     * Selects which address the map center edits. It starts true, so the first geocode fills the
     * pickup. It is sent with each geocoding request and decides where vehicles are queried.
     */
    private boolean isPickupFocused = true;

    /**
     * Set true by the first four branches of initialMapPosition. While true, userIsLocated ignores
     * device fixes so an already chosen start position is not overridden.
     */
    private boolean locationOnMapSet;
    /**
     * Set when userIsLocated accepts a device fix and cleared in onDestroyView; in this class it
     * is read only for logging.
     */
    private boolean userLocated;
    /**
     * Set by mapIsReady and cleared in onDestroyView; processArguments throws and
     * setStartingLocation returns early while it is false.
     */
    private boolean mapReady;
    /**
     * Cached result of processArguments: true when that step moved the camera or kept a saved
     * place, so callers skip their own default positioning.
     */
    private boolean mapMovedOnArgumentProcess;
    /**
     * Makes processArguments run once per view; a repeated call just returns the cached
     * mapMovedOnArgumentProcess.
     */
    private boolean argumentsProcessed;
    /**
     * When true, the next camera-idle event only records the camera position and does not geocode.
     * It is set before moving the camera to an already known place, so that place is not replaced
     * by a fresh reverse geocode.
     */
    private boolean skipOnCameraChange;

    /**
     * Null when no dispatch system is chosen or when several are available and none has been
     * picked; fab_nextClicked refuses to continue while it is null.
     */
    private Integer selectedDispatchSystem;
    /**
     * When true, the refresh handler recenters on the device location instead of refetching
     * vehicles; the camera-idle listener clears it once userMovingMap reports a user gesture.
     */
    private boolean needToTrackUser;
    /**
     * Starting position chosen by initialMapPosition or taken from a device fix; setLayout and
     * setStartingLocation move the camera to it at zoom 15.
     */
    private Location userLocation;
    /**
     * Incremented on each getLocationInfo call and sent with every request; responses carrying any
     * other id are treated as stale and ignored.
     */
    private int requestId = 0;

    //<VehicleId, MarkerId>
    private ConcurrentHashMap<String, String> vehicleMarkersOnMap = new ConcurrentHashMap<>();
    //<MarkerId, Marker>
    private ConcurrentHashMap<String, Marker> markersOnMap = new ConcurrentHashMap<>();
    /**
     * Current pickup and drop-off places; both are null until geocoded, chosen in autocomplete, or
     * restored. fab_nextClicked needs a supported pickup.
     */
    private PlaceObject pickupPlaceObj;
    private PlaceObject dropOffPlaceObj;

    /**
     * Toolbar buttons created in setActionBarItems. setDispatchSystem toggles imgCall, and
     * imgAdditionalServices is passed to MainActivity.setDrawerData whenever the selection
     * changes.
     */
    private ImageView imgCall;
    private ImageView imgAdditionalServices;
    /**
     * Dispatch systems serving the current place, keyed as returned by CityDispatchSysDbStore; its
     * size decides whether one system is selected automatically or the user must pick.
     */
    private HashMap<Integer, CityDispatchSysDbObj> availableDispatchSystems;

    /**
     * One handler for the class; each onCreate replaces it with a new one bound to the newest
     * fragment instance.
     */
    private static MyHandler handler;
    /**
     * Static markers for the address that is not being edited; focusAddress places one and removes
     * the other.
     */
    private Marker pickupMarker;
    private Marker dropOffMarker;
    /**
     * Filled from the closest-vehicle response and reset to 0 on every successful vehicle result.
     * The info window shows them, and etaSeconds is passed on to the order screen.
     */
    private long etaSeconds = 0;
    private long distance = 0;
    /**
     * Banner messages keyed by tag, such as "notification_gps_disabled", so each source can add or
     * remove its own line without touching the others.
     */
    private ConcurrentHashMap<String, String> msgsToShow = new ConcurrentHashMap<>();

    @NonNull
    @Override
    protected Class getFragmentClass() {
        return MainMapFragment_.class;
    }

    @Override
    public MenuItemInterface menuConnection() {
        return MenuButtonOptions.HOME;
    }

    @Override
    protected String actionBarTitle() {
        return getString(R.string.main_map_title);
    }

    /**
     * Background task beans injected by AndroidAnnotations; getLocationInfo and resultReturned
     * start them with request objects that carry requestId.
     */
    @Bean
    GoogleReverseGeocodingTask googleReverseGeocodingTask;
    @Bean
    GetVehiclesInDsZonesTask getVehiclesInDsZonesTask;
    @Bean
    GetClosestVehicleTask getClosestVehicleTask;

    /**
     * Rebuilds the toolbar from scratch with two image buttons. Both start hidden;
     * setDispatchSystem and MainActivity.setDrawerData decide later when they appear.
     */
    @Override
    public void setActionBarItems(@NonNull ViewGroup toolbarView) {
        Log.v(getMyTag(), "setActionBarItems > removeAllViews");
        toolbarView.removeAllViews();

        final MainMapFragment myFragment = this;

        LayoutInflater inflater = LayoutInflater.from(toolbarView.getContext());

        // Inflated with attachToRoot false and then added explicitly, so the layout parameters
        // from the toolbar are applied without attaching twice.
        imgAdditionalServices = (ImageView) inflater.inflate(R.layout.activity_main_actionbar_img, toolbarView, false);
        imgAdditionalServices.setImageResource(R.drawable.ic_actionbar_filter);
        imgAdditionalServices.setOnClickListener(view -> {
            Log.d(myFragment.getMyTag(), "actionBar imgAddSrv clicked");
            ((MainActivity) getActivity()).openRightDrawer();
        });
        toolbarView.addView(imgAdditionalServices);
        imgAdditionalServices.setVisibility(View.GONE);

        imgCall = (ImageView) inflater.inflate(R.layout.activity_main_actionbar_img, toolbarView, false);
        imgCall.setImageResource(R.drawable.ic_actionbar_call);
        // With a selected system, asks for confirmation before calling its stored phone number.
        // Without one, offers the list of available systems, or shows a toast when there are none.
        // Exceptions are only logged.
        imgCall.setOnClickListener(view -> {
            Log.d(myFragment.getMyTag(), "actionBar imgCall clicked");
            try {
                if (selectedDispatchSystem != null) {
                    DispatchSystemDbObj dispatchSystemDbObj = DispatchSysDbStore.getInstance(myFragment.getMyContext()).getDispatchSysById(selectedDispatchSystem);
                    if (dispatchSystemDbObj == null) {
                        Logf.e(myFragment.getMyTag(), "ic_actionbar_call dispatchSystemDbObj is null!", 1, myFragment.getMyContext());
                    } else {
                        TwoButtonFragmentDialog dialog = new TwoButtonFragmentDialog();
                        // Request code 3025 is shared with the list picker, so
                        // dialogActionPerformed treats a result from either the same way: with
                        // result code 2 and a DispatchSystemDbObj it stores that id and opens the
                        // dialer.
                        dialog.setMyArguments(new DialogData.Builder<Object, Object, Object>(3025, dispatchSystemDbObj)
                                .setDialogText(myFragment.getString(R.string.dialog_call_dispatch_system, dispatchSystemDbObj.tel))
                                .setPositiveBtnText(myFragment.getString(R.string.dialog_call_dispatch_system_positive))
                                .setNegativeBtnText(myFragment.getString(R.string.dialog_call_dispatch_system_negative))
                                .setDialogDismiss(true)
                                .build()
                        );
                        dialog.show(myFragment.getFragmentManager(), dialog.getDialogTag());
                    }
                } else {
                    if (myFragment.handleMultipleAvailablePickDispatchSystem(myFragment.getString(R.string.dialog_call_dispatch_system_select))) {
                        Log.v(myFragment.getMyTag(), "pick from multiple");
                    } else {
                        Toast.makeText(myFragment.getMyContext(), myFragment.getString(R.string.main_map_warning_must_choose_pickup_location), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                Log.e(myFragment.getMyTag(), "imgCall Err: " + e.getMessage());
            }
        });
        toolbarView.addView(imgCall);
        imgCall.setVisibility(View.GONE);
    }


    /**
     * Turns the available city dispatch entries into DispatchSystemDbObj rows, skipping ids with
     * no row, and shows a picker when at least one remains. For example, three entries with one
     * missing row give a dialog of two and return true. A null or empty map, or no rows found,
     * returns false so the caller can show its own toast.
     */
    private boolean handleMultipleAvailablePickDispatchSystem(String errorDialogTitle) {
        if (availableDispatchSystems != null && availableDispatchSystems.size() > 0) {
            ArrayList<DispatchSystemDbObj> displayList = new ArrayList<>();

            for (CityDispatchSysDbObj cityDispatchSysDbObj : availableDispatchSystems.values()) {
                DispatchSystemDbObj dispatchSystemDbObj = DispatchSysDbStore.getInstance(getMyContext()).getDispatchSysById(cityDispatchSysDbObj.getDispSysId());
                if (dispatchSystemDbObj != null) {
                    displayList.add(dispatchSystemDbObj);
                } else {
                    Log.e(getMyTag(), "NO DispatchSystemDbObj for cityPolygonId:" + cityDispatchSysDbObj.getId() +
                            " dispSysId:" + cityDispatchSysDbObj.getDispSysId());

                }
            }
            if (displayList.size() > 0) {
                DispatchSystemListPickDialog dialog = new DispatchSystemListPickDialog();
                dialog.setMyArguments(new DialogData.Builder<Object, DispatchSystemDbObj, DispatchSystemDbObj>(3025, displayList)
                        .setDialogText(errorDialogTitle)
                        .setDialogDismiss(true)
                        .build()
                );
                dialog.show(getFragmentManager(), dialog.getDialogTag());

                return true;
            }
        }
        return false;
    }

    /**
     * Adds this fragment's fields to the platform bundle after the superclass has written its own
     * state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.v(getMyTag(), "onSaveInstanceState");
        super.onSaveInstanceState(outState);

        saveState(outState);
    }

    /**
     * Writes object fields only when they are non-null, so restoreState reads them back as null.
     * selectedDispatchSystem is written as an int only when set, so that a missing key means no
     * selection. Map markers are not saved; they are rebuilt from the next vehicle response.
     */
    private void saveState(@NonNull Bundle outState) {
        Log.w(getMyTag(), "saveState");

        if (userLocation != null) {
            outState.putParcelable("userLocation", userLocation);
        }
        if (pickupPlaceObj != null) {
            outState.putSerializable("pickupPlaceObj", pickupPlaceObj);
        }
        if (dropOffPlaceObj != null) {
            outState.putSerializable("dropOffPlaceObj", dropOffPlaceObj);
        }
        if (availableDispatchSystems != null) {
            outState.putSerializable("availableDispatchSystems", availableDispatchSystems);
        }
        if (selectedDispatchSystem != null) {
            outState.putInt("selectedDispatchSystem", selectedDispatchSystem);
        }

        outState.putBoolean("isPickupFocused", isPickupFocused);
        outState.putBoolean("needToTrackUser", needToTrackUser);
        outState.putInt("requestId", requestId);
        outState.putLong("etaSeconds", etaSeconds);
        outState.putLong("distance", distance);
        if (msgsToShow != null) {
            outState.putSerializable("msgsToShow", msgsToShow);
        }
    }

    /**
     * Reverse of saveState for both the platform bundle and the snapshot kept in arguments.
     * Missing primitive keys fall back to false, 0 or 0L.
     */
    @SuppressWarnings("unchecked")
    private void restoreState(@NonNull Bundle savedInstanceState) {
        Log.w(getMyTag(), "restoreState");

        userLocation = savedInstanceState.getParcelable("userLocation");
        pickupPlaceObj = PlaceObject.class.cast(savedInstanceState.getSerializable("pickupPlaceObj"));
        dropOffPlaceObj = PlaceObject.class.cast(savedInstanceState.getSerializable("dropOffPlaceObj"));
        availableDispatchSystems = (HashMap<Integer, CityDispatchSysDbObj>) savedInstanceState.getSerializable("availableDispatchSystems");
        // Checking containsKey keeps "no selection" as null rather than the default that getInt
        // would otherwise return.
        if (savedInstanceState.containsKey("selectedDispatchSystem")) {
            selectedDispatchSystem = savedInstanceState.getInt("selectedDispatchSystem", -1);
        } else {
            selectedDispatchSystem = null;
        }
        isPickupFocused = savedInstanceState.getBoolean("isPickupFocused");
        needToTrackUser = savedInstanceState.getBoolean("needToTrackUser");
        requestId = savedInstanceState.getInt("requestId");
        etaSeconds = savedInstanceState.getLong("etaSeconds");
        distance = savedInstanceState.getLong("distance");
        // Accepts either the original ConcurrentHashMap or a plain HashMap, copying the latter
        // into a new ConcurrentHashMap. Any other type, or an exception, leaves the existing map
        // in place.
        if (savedInstanceState.containsKey("msgsToShow")) {
            try {
                Object obj = savedInstanceState.getSerializable("msgsToShow");
                if (obj instanceof ConcurrentHashMap) {
                    Log.v(getMyTag(), "restoreState msgsToShow ConcurrentHashMap");
                    msgsToShow = (ConcurrentHashMap<String, String>) obj;
                } else if (obj instanceof HashMap) {
                    Log.v(getMyTag(), "restoreState msgsToShow HashMap");
                    msgsToShow = new ConcurrentHashMap<>((HashMap<String, String>) obj);
                } else {
                    Log.e(getMyTag(), "restoreState msgsToShow no instance! obj: " + obj);
                }
            } catch (Exception e) {
                Logf.e(getMyTag(), "restoreState err", e, 1, getMyContext());
            }
        } else {
            Log.w(getMyTag(), "restoreState no msgsToShow");
        }
    }

    /**
     * Creates a fresh handler bound to this instance before restoring platform state, so later
     * postMessage and getLocationInfo calls have a handler to use.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new MyHandler(this);
        if (savedInstanceState != null) {
            Log.v(getMyTag(), "onCreate from onSaveInstanceState");
            restoreState(savedInstanceState);
        }
    }

    /**
     * Applies the snapshot left by saveMyState when this fragment's view is rebuilt after
     * returning from another screen, then removes it so a later rebuild does not reapply old
     * values.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().containsKey(MY_SAVE_STATE)) {
            Log.v(getMyTag(), "onCreateView from mySavedState");
            Bundle state = getArguments().getBundle(MY_SAVE_STATE);
            if (state != null) {
                restoreState(state);
            }
            getArguments().remove(MY_SAVE_STATE);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Stops the periodic vehicle refresh; the handler also ignores messages while the fragment is
     * paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        handler.removeMessages(MyHandler.HANDLER_ACTION_VEHICLES_REFRESH);
    }

    /**
     * Removes every marker and resets the map and argument flags. This lets the next view process
     * arguments again and rebuild the markers once the new map is ready.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pickupMarker != null) {
            pickupMarker.remove();
            pickupMarker = null;
        }
        if (dropOffMarker != null) {
            dropOffMarker.remove();
            dropOffMarker = null;
        }
        removeCarMarkers();
        locationOnMapSet = false;
        userLocated = false;

        mapReady = false;
        argumentsProcessed = false;
        mapMovedOnArgumentProcess = false;
    }

    /**
     * Runs after AndroidAnnotations binds the views. If processArguments did not move the camera,
     * it falls back to userLocation at zoom 15. Before the map is ready processArguments throws;
     * the exception is logged here, and mapIsReady repeats the work through setStartingLocation.
     */
    @AfterViews
    void setLayout() {
        AdditionalServicesDbStore.reloadAdditionalServicesDbStore(getActivity());
        try {
            if (!processArguments()) {
                if (userLocation != null) {
                    GoogleUtils.moveMapToLocation(getGoogleMap(), userLocation, 15.0F, false);
                }
            }
        } catch (Exception e) {
            Log.e(getMyTag(), "Exception:" + e.getMessage());
        }
    }

    /**
     * Left empty; map following is done by the refresh handler when needToTrackUser is set.
     */
    @Override
    public void locationChanged(Location location) {
    }

    /**
     * Receives the three response types. Geocoding and vehicle-zone responses are checked against
     * requestId first, so with requestId 5 a response tagged 4 is dropped. Closest-vehicle
     * responses are applied without that check.
     */
    @Override
    public void resultReturned(Serializable serializable) {
        if (serializable instanceof GoogleReverseGeocodingResponseObj) {
            GoogleReverseGeocodingResponseObj responseObj = (GoogleReverseGeocodingResponseObj) serializable;
            if (responseObj.getGeocodeId() != requestId) {
                Log.w(getMyTag(), "ReverseGeocodingRequest OLD REQUEST " + "id" + responseObj.getGeocodeId() + " should be:" + requestId);
                return;
            }
            // OK clears the "not supported" banner and applies the place. NOT_SUPPORTED shows that
            // banner but still applies the place. Any other status clears the banner, shows the
            // server error as a toast, and leaves the current place unchanged.
            if (ResponseStatus.OK.equals(responseObj.getStatus())) {
                //remove possible previous toaster for geocoding
                postMessage(false, null, -1, "place_not_supported_by_disp_sys");

                setGeocodedData(responseObj.isPickup(), responseObj.getPlaceObj());
            } else if (ResponseStatus.NOT_SUPPORTED.equals(responseObj.getStatus())) {
                //show toaster for geocoding
                postMessage(true, getString(R.string.place_not_supported_by_disp_sys), -1, "place_not_supported_by_disp_sys");

                setGeocodedData(responseObj.isPickup(), responseObj.getPlaceObj());
            } else {
                //remove possible previous toaster for geocoding
                postMessage(false, null, -1, "place_not_supported_by_disp_sys");
                //show error
                String errorMsg = AppUtils.getErrorMessageFromServerResponse(getMyContext(), responseObj);
                Toast.makeText(getMyContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        } else if (serializable instanceof GetVehiclesInDsZonesResObj) {
            final GetVehiclesInDsZonesResObj responseObj = (GetVehiclesInDsZonesResObj) serializable;
            if (responseObj.getRequestId() != requestId) {
                Log.w(getMyTag(), "GetVehiclesInDsZonesRequest OLD REQUEST " + "id" + responseObj.getRequestId() + " should be:" + requestId);
                return;
            }
            if (ResponseStatus.OK.equals(responseObj.getStatus())) {

                try {
                    // With no map or an empty vehicle list, all car markers are removed instead,
                    // through the else branch further down.
                    if (getGoogleMap() != null && responseObj.getVehiclesToDisplay() != null && responseObj.getVehiclesToDisplay().size() > 0) {

                        ArrayList<MarkerOptions> toAdd = new ArrayList<>();
                        HashMap<String, MarkerOptions> vehiclesFromResponse = new HashMap<>();

                        //Adapt GoogleMap markers from response
                        responseObj.getMarkers(getMyContext(), toAdd, vehiclesFromResponse);

                        //Iterate through vehicleId<->markerId (markers currently on map)
                        for (String vehicleId : ((AbstractMap<String, String>) vehicleMarkersOnMap).keySet()) {
                            String markerId = vehicleMarkersOnMap.get(vehicleId);
                            //If response contains veichle that is currently in markersOnMap
                            // then update lat/lng and rotation
                            if (vehiclesFromResponse.containsKey(vehicleId)) {
                                Log.d(getMyTag(), "vehicleId:" + vehicleId + " is on map and in response > move marker markerId:" + markerId);


                                // Coordinates and bearing arrive as strings and are parsed here; a
                                // parse failure jumps to the catch below and skips the remaining
                                // updates for this response.
                                double lat = Double.valueOf(((VehicleObj) responseObj.getVehicleIdVehicleObj().get(vehicleId)).v_gps_lat);
                                double lng = Double.valueOf(((VehicleObj) responseObj.getVehicleIdVehicleObj().get(vehicleId)).v_gps_lng);
                                markersOnMap.get(markerId).setRotation(hr.valvaza.yubercore.utils.AppUtils.calculateMarkerRotation(Float.valueOf(((VehicleObj) responseObj.getVehicleIdVehicleObj().get(vehicleId)).v_gps_bearing)));
                                markersOnMap.get(markerId).setPosition(new LatLng(lat, lng));
                            }
                            //Otherwise remove marker from map
                            else {
                                Log.d(getMyTag(), "vehicleId:" + vehicleId + " markerId:" + markerId + " is on map and NOT in response > " +
                                        "REMOVE marker with vehicleId:" + vehicleId);
                                markersOnMap.get(markerId).remove();
                                markersOnMap.remove(markerId);
                                vehicleMarkersOnMap.remove(vehicleId);
                            }
                        }

                        //Now iterate through vehicles from response
                        // and check if they are already displayed on map
                        // if not add them to map
                        for (String vehicleId : vehiclesFromResponse.keySet()) {
                            if (!vehicleMarkersOnMap.containsKey(vehicleId)) {
                                Log.d(getMyTag(), "vehicleId:" + vehicleId + " is NOT on map and should be put it!");
                                Marker marker = getGoogleMap().addMarker(vehiclesFromResponse.get(vehicleId));
                                markersOnMap.put(marker.getId(), marker);
                                vehicleMarkersOnMap.put(vehicleId, marker.getId());
                            }
                        }

                        DispatchSystemDbObj dispatchSystemDbObj = DispatchSysDbStore.getInstance(getMyContext()).getDispatchSysById(responseObj.getDispatchSysId());

                        // The ETA and distance are cleared before the closest-vehicle request, so
                        // the info window shows 0 until that result arrives. The request is made
                        // only when the system's calculate_eta flag is set and the response lists
                        // closest vehicles.
                        etaSeconds = 0;
                        distance = 0;
                        if (dispatchSystemDbObj != null && dispatchSystemDbObj.calculate_eta &&
                                responseObj.getClosestVehicles() != null && responseObj.getClosestVehicles().size() > 0) {
                            getClosestVehicleTask.executeTask(new GetClosestVehicleReqObj(responseObj.getLatitude(),
                                    responseObj.getLongitude(), responseObj.getClosestVehicles(), requestId));
                        }
                    } else {
                        removeCarMarkers();
                    }
                } catch (Exception e) {
                    Log.e(getMyTag(), "markersOnMap set ignored", e);
                }

            } else {
                removeCarMarkers();
                String errorMsg = AppUtils.getErrorMessageFromServerResponse(getMyContext(), responseObj);
                Log.d(getMyTag(), "errorMsg:" + errorMsg);
            }
        } else if (serializable instanceof GetClosestVehicleResObj) {
            // Stores the ETA and distance before opening the info window, because the adapter in
            // setUpMap builds the window from these fields when showInfoWindow is called.
            GetClosestVehicleResObj closestVehicleObj = (GetClosestVehicleResObj) serializable;
            etaSeconds = closestVehicleObj.getEtaSeconds();
            distance = closestVehicleObj.getDistance();

            String markerId = vehicleMarkersOnMap.get(closestVehicleObj.getVehicleId());
            if (markerId == null) {
                Log.w(getMyTag(), "markerId null for vehicleId:" + closestVehicleObj.getVehicleId());
            } else {
                Marker closestVehicle = markersOnMap.get(markerId);
                if (closestVehicle == null) {
                    Log.w(getMyTag(), "closestVehicle null for markerId:" + markerId);
                } else {
                    closestVehicle.showInfoWindow();
                }
            }
        }

    }

    /**
     * Removes every car marker from the map and empties both id maps, so the next vehicle response
     * adds all of its vehicles as new markers.
     */
    private void removeCarMarkers() {
        for (Marker marker : markersOnMap.values()) {
            if (marker != null) {
                marker.remove();
            }
        }
        markersOnMap.clear();
        vehicleMarkersOnMap.clear();
    }

    /**
     * Stores the place for the given side and updates its text, then recomputes the available
     * dispatch systems. A supported pickup is also saved as the last used pickup location, which
     * initialMapPosition uses later.
     */
    private void setGeocodedData(boolean isPick, PlaceObject placeObject) {
        if (isPick) {
            pickupPlaceObj = placeObject;
            pickupAddressView.setText(AppUtils.getAddressFormatted(placeObject));
            if (placeObject != null && placeObject.supported) {
                LastUsedUserPickUpLocation.setLastUsedUserPickUpLocation(
                        placeObject.lat,
                        placeObject.lon);
            }
        } else {
            dropOffPlaceObj = placeObject;
            if (placeObject != null) {
                dropOffAddressView.setText(AppUtils.getAddressFormatted(placeObject));
                dropoffAddressClear.setVisibility(View.VISIBLE);
            } else {
                dropOffAddressView.setText(getString(R.string.main_map_choose_destination));
                dropoffAddressClear.setVisibility(View.INVISIBLE);
            }
        }
        // Pickup: a null place, BY_DROP_OFF_LOCATION or an unsupported place gives no systems, and
        // a supported place gives its city polygon's systems. Drop-off: a pickup using
        // BY_PICKUP_LOCATION keeps the pickup polygon's systems; otherwise a null drop-off gives
        // none and a set drop-off gives its own polygon's systems.
        if (isPick) {
            if (placeObject == null) {
                setDispatchSystemMap(null);
            } else if (CityPolygonDispatchSystemChooseType.BY_DROP_OFF_LOCATION.equals(placeObject.dispatchSystemChooseType)) {
                Log.w(getMyTag(), "set dispatchSys NULL");
                setDispatchSystemMap(null);
            } else if (placeObject.supported) {
                HashMap<Integer, CityDispatchSysDbObj> systems = CityDispatchSysDbStore.getInstance(getMyContext())
                        .getCityDispatchSystemList(placeObject.cityPolygonId);
                setDispatchSystemMap(systems);
            } else {
                setDispatchSystemMap(null);
            }
        } else {
            if (pickupPlaceObj != null && CityPolygonDispatchSystemChooseType.BY_PICKUP_LOCATION.equals(pickupPlaceObj.dispatchSystemChooseType)) {
                HashMap<Integer, CityDispatchSysDbObj> systems = CityDispatchSysDbStore.getInstance(getMyContext())
                        .getCityDispatchSystemList(pickupPlaceObj.cityPolygonId);
                setDispatchSystemMap(systems);
            } else if (placeObject == null) {
                setDispatchSystemMap(null);
            } else {
                HashMap<Integer, CityDispatchSysDbObj> systems = CityDispatchSysDbStore.getInstance(getMyContext())
                        .getCityDispatchSystemList(placeObject.cityPolygonId);
                setDispatchSystemMap(systems);
            }
        }
    }

    /**
     * Keeps the map and selects a system only when the map holds exactly one entry. With one entry
     * the loop selects its dispSysId. With two or more, the first pass clears the selection and
     * breaks. A null or empty map also clears it.
     */
    private void setDispatchSystemMap(HashMap<Integer, CityDispatchSysDbObj> systems) {
        availableDispatchSystems = systems;
        if (availableDispatchSystems != null && availableDispatchSystems.size() > 0) {
            for (CityDispatchSysDbObj cityDispatchSysDbObj : systems.values()) {
                if (systems.size() == 1) {
                    setDispatchSystem(cityDispatchSysDbObj.dispSysId);
                } else {
                    setDispatchSystem(null);
                    break;
                }
            }
        } else {
            setDispatchSystem(null);
        }
    }

    /**
     * Updates the drawer first, then the selection, the icon and the call button. If setDrawerData
     * throws, the catch skips the rest and selectedDispatchSystem keeps its old value.
     */
    private void setDispatchSystem(Integer dispatchSystemId) {
        try {
            ((MainActivity) getActivity()).setDrawerData(dispatchSystemId, imgAdditionalServices);
            selectedDispatchSystem = dispatchSystemId;
            Log.d(getMyTag(), "selectedDispatchSystem:" + selectedDispatchSystem);
            if (selectedDispatchSystem != null) {
                DispatchSystemDbObj dispatchSystemDbObj = DispatchSysDbStore.getInstance(getMyContext()).getDispatchSysById(selectedDispatchSystem);
                if (dispatchSystemDbObj != null) {
                    dispatchSystemIcon.setVisibility(View.VISIBLE);
                    dispatchSystemIcon.setImageBitmap(AndroidUtilsImages.arrayToBitmap(dispatchSystemDbObj.getIconBytes()));
                    Log.v(getMyTag(), "dispSys:" + dispatchSystemDbObj.id + " tel: " + dispatchSystemDbObj.tel);
                    // The call button is shown only when the selected system has a non-empty phone
                    // number.
                    if (TextUtils.isEmpty(dispatchSystemDbObj.tel)) {
                        imgCall.setVisibility(View.GONE);
                    } else {
                        imgCall.setVisibility(View.VISIBLE);
                    }
                } else {
                    dispatchSystemIcon.setVisibility(View.INVISIBLE);
                    //noinspection ConstantConditions
                    Log.e(getMyTag(), "selectedDispatchSystem:" + selectedDispatchSystem + " NOT IN DispatchSystemDbObj!");
                    imgCall.setVisibility(View.GONE);
                }
            } else {
                imgCall.setVisibility(View.GONE);
                if (availableDispatchSystems != null && availableDispatchSystems.size() > 1) {
                    Log.d(getMyTag(), "multiple dispatch systems");
                    dispatchSystemIcon.setVisibility(View.INVISIBLE);
                } else {
                    dispatchSystemIcon.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            Log.e(getMyTag(), "setDispatchSystem err:" + e.getMessage());
        }
    }

    /**
     * Switches which address the center marker edits and moves the camera. For the other address
     * it places a static marker, while the marker of the focused address is removed because the
     * center marker now stands for it.
     */
    private void focusAddress(boolean focusPickup) {
        Log.d(getMyTag(), "focusAddress pickup:" + focusPickup);

        isPickupFocused = focusPickup;
        if (focusPickup) {
            centerMarker.setImageResource(R.drawable.ic_marker);
            // With no pickup yet, the camera is moved to where it already is with
            // skipOnCameraChange false, so the idle event geocodes the current center. With a
            // pickup, the camera goes to that place with skipping on, so the stored place is not
            // replaced by a new geocode.
            if (pickupPlaceObj == null) {
                skipOnCameraChange = false;
                GoogleUtils.moveMapToLocation(getGoogleMap(), getGoogleMap().getCameraPosition().target, 15.0F, false);
            } else {
                skipOnCameraChange = true;
                //pickupPlaceObj not null
                Log.d(getMyTag(), "current zoom lvl:" + getGoogleMap().getCameraPosition().zoom);
                // Zoom below 7 jumps to 15, otherwise the current zoom is kept; for example zoom 5
                // becomes 15 and zoom 12 stays 12.
                if (getGoogleMap().getCameraPosition().zoom < 7.0F) {
                    GoogleUtils.moveMapToLocation(getGoogleMap(), new LatLng(pickupPlaceObj.getLat(), pickupPlaceObj.getLon()),
                            15.0F, false);
                } else {
                    GoogleUtils.moveMapToLocation(getGoogleMap(), new LatLng(pickupPlaceObj.getLat(), pickupPlaceObj.getLon()),
                            getGoogleMap().getCameraPosition().zoom, false);
                }
            }
            if (dropOffMarker != null) {
                dropOffMarker.remove();
            }
            if (dropOffPlaceObj != null) {
                LatLng dropOffBingCoords = new LatLng(dropOffPlaceObj.getLat(), dropOffPlaceObj.getLon());
                dropOffMarker = GoogleUtils.placeMarker(googleMap, AppUtils.getDropOffMarkerOptions(dropOffBingCoords));
            }
            if (pickupMarker != null) {
                pickupMarker.remove();
            }
        } else {
            centerMarker.setImageResource(R.drawable.ic_marker_dropoff);
            if (dropOffPlaceObj == null) {
                skipOnCameraChange = false;
                // With no drop-off yet, the center starts 0.006 degrees of longitude east of the
                // pickup, for example pickup longitude 15.978 gives 15.984. The idle event then
                // geocodes that point as the new drop-off.
                if (pickupPlaceObj != null) {
                    GoogleUtils.moveMapToLocation(
                            getGoogleMap(), new LatLng(pickupPlaceObj.getLat(), pickupPlaceObj.getLon() + 0.006),
                            getGoogleMap().getCameraPosition().zoom, false);
                } else {
                    GoogleUtils.moveMapToLocation(getGoogleMap(), getGoogleMap().getCameraPosition().target,
                            getGoogleMap().getCameraPosition().zoom, false);
                }
            } else {
                //dropOffPlaceObj not null
                skipOnCameraChange = true;
                Log.d(getMyTag(), "current zoom lvl:" + getGoogleMap().getCameraPosition().zoom);
                if (getGoogleMap().getCameraPosition().zoom < 7.0F) {
                    GoogleUtils.moveMapToLocation(getGoogleMap(), new LatLng(dropOffPlaceObj.getLat(), dropOffPlaceObj.getLon()),
                            15.0F, false);
                } else {
                    GoogleUtils.moveMapToLocation(getGoogleMap(), new LatLng(dropOffPlaceObj.getLat(), dropOffPlaceObj.getLon()),
                            getGoogleMap().getCameraPosition().zoom, false);
                }
            }
            if (pickupMarker != null) {
                pickupMarker.remove();
            }
            if (pickupPlaceObj != null) {
                LatLng pickupBingCoords = new LatLng(pickupPlaceObj.getLat(), pickupPlaceObj.getLon());
                pickupMarker = GoogleUtils.placeMarker(googleMap, AppUtils.getPickUpMarkerOptions(pickupBingCoords));
            }
            if (dropOffMarker != null) {
                dropOffMarker.remove();
            }
        }
    }

    /**
     * Routes dialog results by request code: 3025 dials the chosen system, 3026 switches to
     * editing the drop-off after any action, and 3027 stores an entered house number.
     */
    @Override
    public void dialogActionPerformed(@NonNull DialogFragment dialog, int myRequestCode, int resultCode, Object result) {
        switch (myRequestCode) {
            case 3025: {
                dialog.dismiss();
                if (resultCode == 2 && result != null) {
                    DispatchSystemDbObj dispatchSystemDbObj = (DispatchSystemDbObj) result;
                    selectedDispatchSystem = dispatchSystemDbObj.id;
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + dispatchSystemDbObj.tel));
                    startActivity(intent);
                }
                break;
            }
            case 3026: {
                dialog.dismiss();
                focusAddress(false);
                break;
            }
            case 3027: {
                dialog.dismiss();
                if (resultCode == 2) {
                    HouseNrRes houseNrRes = (HouseNrRes) result;

                    // Address type 1 is sent by the pickup house-number dialog and 2 by the
                    // drop-off one in fab_nextClicked, so the entered value is written to the
                    // matching place.
                    if (houseNrRes != null && houseNrRes.getAddrType() == 1) {
                        if (pickupPlaceObj != null) {
                            pickupPlaceObj.setHouseNumber(houseNrRes.getHr());
                        }
                    } else if (houseNrRes != null && houseNrRes.getAddrType() == 2) {
                        if (dropOffPlaceObj != null) {
                            dropOffPlaceObj.setHouseNumber(houseNrRes.getHr());
                        }
                    }

                    // resetClicked is called before the programmatic click, which otherwise has to
                    // pass the clickNotAllowed check at the top of fab_nextClicked; the click then
                    // runs the whole validation again with the new house number.
                    MainActivity.resetClicked();
                    fab_next.callOnClick();
                }
                break;
            }
        }
    }

    /**
     * Applies a place returned from autocomplete, reapplies saved places, and picks the camera
     * target. The result is true when the camera was moved or kept on a known place. It throws
     * while the map is not ready, and after the first successful run it only returns the cached
     * flag until onDestroyView.
     */
    private boolean processArguments() throws Exception {
        Log.v(getMyTag(), "processArguments mapMovedOnArgumentProcess:" + mapMovedOnArgumentProcess);

        if (argumentsProcessed) {
            Log.w(getMyTag(), "processArguments skipp, argumentsProcessed! mapMovedOnArgumentProcess:" + mapMovedOnArgumentProcess);
            return mapMovedOnArgumentProcess;
        }
        if (!mapReady) {
            throw new Exception("processArguments skipp, map not ready still!");
        }

        Location location = null;
        if (getArguments() != null && getArguments().size() > 0) {
            if (getArguments().containsKey("BUNDLE_DATA_AUTOCOMPLETE_PLACE_OBJECT")) {
                PlaceObject placeObject = PlaceObject.class.cast(getArguments().getSerializable
                        ("BUNDLE_DATA_AUTOCOMPLETE_PLACE_OBJECT"));
                if (placeObject != null) {
                    // IS_PICKUP chooses which side receives the place; only a pickup updates the
                    // "not supported" banner.
                    if (getArguments().getBoolean("IS_PICKUP")) {
                        pickupPlaceObj = placeObject;
                    } else {
                        dropOffPlaceObj = placeObject;
                    }
                    Log.d(getMyTag(), "onResumeActions() have arguments isPickup:" + getArguments().getBoolean("IS_PICKUP") +
                            " address:" + AppUtils.getAddressFormatted(placeObject));

                    if (getArguments().getBoolean("IS_PICKUP")){
                        if (!placeObject.supported) {
                            postMessage(true, getString(R.string.place_not_supported_by_disp_sys), -1, "place_not_supported_by_disp_sys");
                        } else {
                            //remove possible previous toaster for geocoding
                            postMessage(false, null, -1, "place_not_supported_by_disp_sys");
                        }
                    }

                    // A place without a street is turned into a plain location. The camera is
                    // moved there further down without setting skipOnCameraChange, so the idle
                    // event reverse geocodes it.
                    if (placeObject.getStreet() == null) {
                        location = new Location("");
                        location.setLatitude(placeObject.getLat());
                        location.setLongitude(placeObject.getLon());
                    }
                } else {
                    Log.w(getMyTag(), "onResumeActions() no arguments as extra!");
                }
            } else {
                Log.w(getMyTag(), "onResumeActions() no BUNDLE_DATA_AUTOCOMPLETE_PLACE_OBJECT!");
            }
        } else {
            Log.w(getMyTag(), "onResumeActions() no arguments!");
        }
        // Restored or newly received places go through setGeocodedData again, which refreshes the
        // address texts and the dispatch system selection.
        if (pickupPlaceObj != null) {
            setGeocodedData(true, pickupPlaceObj);
        }
        if (dropOffPlaceObj != null) {
            setGeocodedData(false, dropOffPlaceObj);
        }

        mapMovedOnArgumentProcess = true;
        if (getArguments() != null && getArguments().containsKey("BUNDLE_DATA_AUTOCOMPLETE_PLACE_OBJECT")) {
            if (location != null) {
                Log.w(getMyTag(), "onResumeActions() do geocoding!");
                GoogleUtils.moveMapToLocation(getGoogleMap(), location, 15.0F, false);
            } else if (getArguments().getBoolean("IS_PICKUP")) {
                focusAddress(true);
                Log.w(getMyTag(), "onResumeActions() focusAddress pickup");
            } else {
                Log.w(getMyTag(), "onResumeActions() focusAddress dropoff");
                focusAddress(false);
            }
        } else if (getArguments() != null && getArguments().containsKey("ADD_DROP_OFF_LOCATION")) {
            Log.w(getMyTag(), "onResumeActions() add dropoff");
            focusAddress(false);
        } else if (isPickupFocused && pickupPlaceObj != null) {
            focusAddress(true);
            Log.w(getMyTag(), "onResumeActions() isPickupFocused true");
        } else if (!isPickupFocused && dropOffPlaceObj == null && pickupPlaceObj != null) {
            focusAddress(true);
            Log.w(getMyTag(), "onResumeActions() isPickupFocused true cuz no dropoff");
        } else if (!isPickupFocused && dropOffPlaceObj != null) {
            focusAddress(false);
            Log.w(getMyTag(), "onResumeActions() isPickupFocused false");
        } else {
            Log.w(getMyTag(), "onResumeActions() mapMoved FALSE getLocationInfo!");
            mapMovedOnArgumentProcess = false;
        }
        // Always calls getLocationInfo without geocoding at the current target; this starts the
        // vehicle refresh cycle and requests vehicles for the current selection.
        getLocationInfo(getGoogleMap().getCameraPosition().target.latitude, getGoogleMap().getCameraPosition().target.longitude, false);

        // Clears all arguments so the same place is not applied again when the view is rebuilt;
        // the snapshot key was already removed in onCreateView.
        if (getArguments() != null) {
            getArguments().clear();
        }
        argumentsProcessed = true;
        return mapMovedOnArgumentProcess;

    }

    /**
     * Validates the order in a fixed sequence and stops at the first failure. The order is: click
     * throttle, supported pickup, drop-off required by BY_DROP_OFF_LOCATION, a selected system,
     * drop-off required when the system's dm flag is set, then house numbers. Only after all of
     * these does it save a snapshot and open the order screen.
     */
    @Click(value = R.id.fab_next)
    void fab_nextClicked() {
        if (MainActivity.clickNotAllowed()) {
            Logf.w(getMyTag(), "click wait timeOut!", 1, getMyContext());
            return;
        }
        MainActivity.setClicked();

        //Check revers geocoded polygon for rules
        if (pickupPlaceObj != null && pickupPlaceObj.supported) {
            // If drop off chooseType must add drop off location
            if (CityPolygonDispatchSystemChooseType.BY_DROP_OFF_LOCATION.equals(pickupPlaceObj.dispatchSystemChooseType) && dropOffPlaceObj == null) {
                int requestCode = 3026;
                OneButtonFragmentDialog dialog = new OneButtonFragmentDialog();
                dialog.setMyArguments(new DialogData.Builder<>(requestCode)
                        .setDialogText(getString(R.string.main_map_dialog_destination_mandatory_title)
                                + "\n\n" + getString(R.string.main_map_dialog_destination_mandatory_text))
                        .setPositiveBtnText(getString(R.string.ok))
                        .setDialogDismiss(true)
                        .build()
                );
                dialog.show(getFragmentManager(), dialog.getDialogTag());
                return;
            }

            //Check if dispatch system is selected
            if (selectedDispatchSystem == null) {
                //Multiple dispatch system pick dialog or toaster
                if (handleMultipleAvailablePickDispatchSystem(getString(R.string.main_map_warning_choose_dispatch_system))) {
                    Logf.w(getMyTag(), "selectedDispatchSystem is NULL! > pick your dispatch system", 1, getMyContext());
                } else {//PickUpLocation not set
                    Logf.w(getMyTag(), "selectedDispatchSystem is NULL! pick location", 1, getMyContext());
                    Toast.makeText(getMyContext(), getString(R.string.main_map_warning_must_choose_pickup_location), Toast.LENGTH_SHORT).show();
                }
                return;
            }

            DispatchSystemDbObj dispatchSystemDbObj = DispatchSysDbStore.getInstance(getMyContext()).getDispatchSysById(selectedDispatchSystem);
            if (dropOffPlaceObj == null && dispatchSystemDbObj != null && dispatchSystemDbObj.dm) {
                OneButtonFragmentDialog dialog = new OneButtonFragmentDialog();
                dialog.setMyArguments(new DialogData.Builder<>(3026)
                        .setDialogText(getString(R.string.main_map_dialog_destination_mandatory_title)
                                + "\n\n" + getString(R.string.main_map_dialog_destination_mandatory_text))
                        .setPositiveBtnText(getString(R.string.ok))
                        .setDialogDismiss(true)
                        .build()
                );
                dialog.show(getFragmentManager(), dialog.getDialogTag());
                return;
            }

            // A poiId of -1 sends the pickup through the house-number rule of its city polygon.
            // When that polygon requires a number and none is set, dialog 3027 asks for one with
            // address type 1, and the result reruns this method.
            if (pickupPlaceObj.getPoiId() == -1) {
                CityPolygonDbObj cityPolygon = CityPolygonDbStore.getInstance(getMyContext()).getCityPolygon(String.valueOf(pickupPlaceObj.getCityPolygonId()));
                if (cityPolygon != null && cityPolygon.houseNumberForLocationMandatory) {
                    if (TextUtils.isEmpty(pickupPlaceObj.getHouseNumber())) {
                        Logf.w(getMyTag(), "pickup house number is mandatory >SET IT!", 1, getMyContext());
                        EnterHouseNrDialogFragment dialog = new EnterHouseNrDialogFragment();
                        dialog.setMyArguments(new DialogData.Builder<Integer, Object, HouseNrRes>(3027, 1)
                                .setDialogDismiss(true)
                                .build());
                        dialog.show(getFragmentManager(), dialog.getDialogTag());
                        return;
                    }
                } else {
                    Log.w(getMyTag(), "pickup house number not mandatory for this city polygon or is null:" + cityPolygon);
                }
            } else {
                Log.w(getMyTag(), "pickup house number not mandatory for POI poiId:" + pickupPlaceObj.getPoiId());
            }

            // Same rule for the drop-off with address type 2; a null drop-off skips the check.
            if (dropOffPlaceObj != null && dropOffPlaceObj.getPoiId() == -1) {
                CityPolygonDbObj cityPolygon = CityPolygonDbStore.getInstance(getMyContext()).getCityPolygon(String.valueOf(dropOffPlaceObj.getCityPolygonId()));
                if (cityPolygon != null && cityPolygon.houseNumberForLocationMandatory) {
                    if (TextUtils.isEmpty(dropOffPlaceObj.getHouseNumber())) {
                        Logf.w(getMyTag(), "drop off house number is mandatory >SET IT!", 1, getMyContext());
                        EnterHouseNrDialogFragment dialog = new EnterHouseNrDialogFragment();
                        dialog.setMyArguments(new DialogData.Builder<Integer, Object, HouseNrRes>(3027, 2)
                                .setDialogDismiss(true)
                                .build());
                        dialog.show(getFragmentManager(), dialog.getDialogTag());
                        return;
                    }
                } else {
                    Log.w(getMyTag(), "drop off house number not mandatory for this city polygon or is null:" + cityPolygon);
                }
            } else {
                Log.w(getMyTag(), "drop off house number not mandatory for POI or not existent:" + dropOffPlaceObj);
            }

            // The snapshot goes into the arguments before navigating, so onCreateView restores the
            // places and selection when the user comes back.
            saveMyState();

            Bundle extra = new Bundle();

            // selectedDispatchSystem was checked for null above, so unboxing it here cannot fail.
            // The distance is not passed on, only the ETA.
            extra.putInt("BUNDLE_DATA_SELECTED_DISP_SYSTEM", selectedDispatchSystem);
            extra.putSerializable("BUNDLE_DATA_PICKUP_PLACE_OBJECT", pickupPlaceObj);
            extra.putSerializable("BUNDLE_DATA_DROP_OFF_PLACE_OBJECT", dropOffPlaceObj);
            extra.putLong("BUNDLE_DATA_ETA_LONG", etaSeconds);

            ((MainActivity) getActivity()).showFragment(hr.valvaza.yuber.ui.fragments.OrderFragment_.class.getName(), extra, true);
        } else {
            Log.w(getMyTag(), "NOT SUPPORTED! > can be if no city polygon or no country");
            Toast.makeText(getMyContext(), getString(R.string.main_map_warning_must_choose_pickup_location), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores a saveState snapshot under MY_SAVE_STATE in the fragment arguments, which
     * onCreateView reads back when the view is rebuilt.
     */
    private void saveMyState() {
        Bundle mySavedState = new Bundle();
        saveState(mySavedState);
        getArguments().putBundle(MY_SAVE_STATE, mySavedState);
    }

    /**
     * Opens the picker for the available systems even when one is already selected, or shows the
     * "choose pickup" toast when none is available.
     */
    @Click(value = R.id.dispatchSystemIcon)
    void dispatchSystemIconClicked() {
        if (MainActivity.clickNotAllowed()) {
            Logf.w(getMyTag(), "click wait timeOut!", 1, getMyContext());
            return;
        }
        MainActivity.setClicked();

        //Multiple dispatch system pick dialog or toaster
        if (handleMultipleAvailablePickDispatchSystem(getString(R.string.main_map_warning_choose_dispatch_system))) {
            Logf.w(getMyTag(), "select one of dispatch systems", 1, getMyContext());
        } else {
            Toast.makeText(getMyContext(), getString(R.string.main_map_warning_must_choose_pickup_location), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A tap on an address that is not focused switches focus to it. A tap on the focused pickup
     * saves a snapshot and opens autocomplete with the current pickup under the same keys that
     * processArguments reads.
     */
    @Click(value = R.id.pickupAddress)
    void pickupAddressClicked() {
        if (MainActivity.clickNotAllowed()) {
            Logf.w(getMyTag(), "click wait timeOut!", 1, getMyContext());
            return;
        }
        MainActivity.setClicked();
        if (isPickupFocused) {
            saveMyState();

            Bundle extras = new Bundle();
            extras.putBoolean("IS_PICKUP", true);
            extras.putSerializable("BUNDLE_DATA_AUTOCOMPLETE_PLACE_OBJECT", pickupPlaceObj);
            ((BaseFragmentActivity) getActivity()).showFragment(hr.valvaza.yuber.ui.fragments.AutocompleteFragment_.class.getName(), extras, true);
        } else {
            focusAddress(true);
        }
    }

    /**
     * Mirror of pickupAddressClicked: the first tap focuses the drop-off, and a second tap opens
     * autocomplete for it with IS_PICKUP false.
     */
    @Click(value = R.id.dropoffAddress)
    void dropoffAddressClicked() {
        if (MainActivity.clickNotAllowed()) {
            Logf.w(getMyTag(), "click wait timeOut!", 1, getMyContext());
            return;
        }
        MainActivity.setClicked();
        if (isPickupFocused) {
            focusAddress(false);
        } else {
            saveMyState();

            Bundle extras = new Bundle();
            extras.putBoolean("IS_PICKUP", false);
            extras.putSerializable("BUNDLE_DATA_AUTOCOMPLETE_PLACE_OBJECT", dropOffPlaceObj);
            ((BaseFragmentActivity) getActivity()).showFragment(hr.valvaza.yuber.ui.fragments.AutocompleteFragment_.class.getName(), extras, true);
        }
    }

    /**
     * Clearing goes through setGeocodedData with null, which resets the text, hides the clear
     * button and recomputes the dispatch systems before focus returns to the pickup.
     */
    @Click(value = R.id.dropoffAddressClear)
    void dropoffAddressClearClicked() {
        if (MainActivity.clickNotAllowed()) {
            Logf.w(getMyTag(), "click wait timeOut!", 1, getMyContext());
            return;
        }
        MainActivity.setClicked();
        setGeocodedData(false, null);
        focusAddress(true);
    }

    /**
     * Animates to the last device fix and keeps the zoom; it replaces the built-in button that
     * setUpMap disables. Nothing happens when there is no fix.
     */
    @Click(value = R.id.myLocationButton)
    void myLocationClicked() {
        if (MainActivity.clickNotAllowed()) {
            Logf.w(getMyTag(), "click wait timeOut!", 1, getMyContext());
            return;
        }
        MainActivity.setClicked();
        Location currentLocation = GoogleLocationService.getInstance(getActivity()).getLastReceivedUserLocation();
        if (currentLocation != null) {
            GoogleUtils.moveMapToLocation(getGoogleMap(), currentLocation, getGoogleMap().getCameraPosition().zoom, true);
        } else {
            Log.d(getMyTag(), "NO USER Location");
        }
    }

    /**
     * Chooses the starting camera position in priority order: the focused pickup, the focused
     * drop-off, the last used pickup, the last device fix, then the center of the default city
     * polygon. It also stores the result in userLocation. The polygon branch leaves
     * locationOnMapSet unchanged, and a parse failure there falls through to null.
     */
    @Override
    public Location initialMapPosition() {
        if (pickupPlaceObj != null && isPickupFocused) {
            locationOnMapSet = true;
            userLocation = new Location("initialMapPosition");
            userLocation.setLatitude(pickupPlaceObj.getLat());
            userLocation.setLongitude(pickupPlaceObj.getLon());
            return userLocation;
        }
        if (dropOffPlaceObj != null && !isPickupFocused) {
            locationOnMapSet = true;
            userLocation = new Location("initialMapPosition");
            userLocation.setLatitude(dropOffPlaceObj.getLat());
            userLocation.setLongitude(dropOffPlaceObj.getLon());
            return userLocation;
        }
        if (LastUsedUserPickUpLocation.getLastUsedUserPickUpLocation() != null) {
            locationOnMapSet = true;
            userLocation = LastUsedUserPickUpLocation.getLastUsedUserPickUpLocation();
            return userLocation;
        }
        if (GoogleLocationService.getInstance(getActivity()).getLastReceivedUserLocation() != null) {
            locationOnMapSet = true;
            userLocation = GoogleLocationService.getInstance(getActivity()).getLastReceivedUserLocation();
            return userLocation;
        }
        if (CityPolygonDbStore.getInstance(getMyContext()).getUserDefaultCityPolygon() != null) {
            Log.w(getMyTag(), "initialMapPosition UserDefaultCityPolygon!");
            try {
                double lat = Double.valueOf(CityPolygonDbStore.getInstance(getMyContext()).getUserDefaultCityPolygon().getGpsLat());
                double lon = Double.valueOf(CityPolygonDbStore.getInstance(getMyContext()).getUserDefaultCityPolygon().getGpsLon());
                Log.w(getMyTag(), "initialMapPosition lat:" + lat + " lon:" + lon);
                userLocation = new Location("initialMapPosition");
                userLocation.setLatitude(lat);
                userLocation.setLongitude(lon);
                return userLocation;
            } catch (Exception e) {
                Log.e(getMyTag(), "initialMapPosition getUserDefaultCityPolygon Exception:" + e.getMessage(), e);
            }

        }
        locationOnMapSet = false;
        return null;
    }

    /**
     * Uses a device fix only when initialMapPosition found no starting position, so a chosen
     * address or a saved pickup is not overridden.
     */
    @Override
    public void userIsLocated(Location location) {
        if (!locationOnMapSet) {
            userLocation = location;
            userLocated = true;
            setStartingLocation();
        }
    }

    /**
     * Positions the camera only after the map is ready and only when processArguments did not
     * already do so. Without a location permission it uses the default city polygon, otherwise
     * userLocation at zoom 15. Exceptions, including the one processArguments throws, are logged.
     */
    private void setStartingLocation() {
        try {
            Log.d(getMyTag(), "setStartingLocation mapReady:" + mapReady);
            if (!mapReady) {
                return;
            }
            if (processArguments()) {
                return;
            }
            if (ActivityCompat.checkSelfPermission(getMyContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(getMyContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Log.e(getMyTag(), "setStartingLocation no PERMISSIONS!");
                CityPolygonDbObj userCityPolygonDbObj = CityPolygonDbStore.getInstance(getMyContext()).getUserDefaultCityPolygon();
                if (userCityPolygonDbObj != null) {
                    try {
                        Location location = new Location("");
                        location.setLatitude(Double.valueOf(userCityPolygonDbObj.getGpsLat()));
                        location.setLongitude(Double.valueOf(userCityPolygonDbObj.getGpsLon()));
                        GoogleUtils.moveMapToLocation(getGoogleMap(), location, 15.0F, false);
                    } catch (Exception e) {
                        Log.e(getMyTag(), "can't set user default location! Exception:" + e.getMessage());
                    }
                }
            } else {
                if (userLocation != null) {
                    GoogleUtils.moveMapToLocation(getGoogleMap(), userLocation, 15.0F, false);
                } else {
                    Log.w(getMyTag(), "setStartingLocation userLocated:" + userLocated + " mapReady:" + mapReady);
                }
            }
        } catch (Exception e) {
            Log.e(getMyTag(), "Exception:" + e.getMessage());
        }
    }

    /**
     * Static nested handler that holds the fragment through a WeakReference, so pending delayed
     * messages do not keep a destroyed fragment alive. Messages that arrive while the fragment is
     * gone or paused are dropped.
     */
    public static class MyHandler extends Handler {
        private static final int HANDLER_ACTION_VEHICLES_REFRESH = 1000;
        private static final int HANDLER_REMOVE_MSG = 1010;
        private WeakReference<MainMapFragment> mTarget;

        MyHandler(MainMapFragment fragment) {
            mTarget = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                final MainMapFragment fragment = mTarget.get();
                if (fragment == null || fragment.isPaused()) return;
                switch (msg.what) {
                    // Removes a banner message by its tag; postMessage schedules this when a
                    // removal delay other than -1 is given.
                    case HANDLER_REMOVE_MSG:
                        fragment.postMessage(false, null, -1, (String) msg.obj);
                        break;
                    // When tracking, the camera follows the device with skipOnCameraChange set, so
                    // the move is not reverse geocoded. Otherwise getLocationInfo runs without
                    // geocoding, which reschedules this message and refetches vehicles, forming
                    // the periodic refresh loop.
                    case HANDLER_ACTION_VEHICLES_REFRESH:
                        if (fragment.needToTrackUser) {
                            Log.v(fragment.getMyTag(), "TRACK ON MAP!");
                            fragment.skipOnCameraChange = true;
                            Location currentLocation = GoogleLocationService.getInstance(fragment.getActivity()).getLastReceivedUserLocation();
                            if (fragment.getGoogleMap() != null) {
                                GoogleUtils.moveMapToLocation(fragment.getGoogleMap(), currentLocation, fragment.getGoogleMap().getCameraPosition().zoom, true);
                            }
                        } else {
                            if (fragment.getGoogleMap() != null) {
                                fragment.getLocationInfo(fragment.getGoogleMap().getCameraPosition().target.latitude, fragment.getGoogleMap().getCameraPosition().target.longitude, false);
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                Log.e(MainMapFragment.class.getSimpleName(), "handler err", e);
            }
        }
    }

    /**
     * The provider callback can arrive before the views are bound; in that case it retries every
     * 1000 ms until messageContainer exists, then adds the GPS banner.
     */
    @Override
    public void onLocationProviderDisabled(String provider) {
        if (messageContainer == null) {
            Runnable runnable = () -> onLocationProviderDisabled(provider);
            handler.postDelayed(runnable, 1000);
            return;
        }

        postMessage(true, getString(R.string.notification_gps_disabled), -1, "notification_gps_disabled");

    }

    /**
     * Same retry as above, then removes the GPS banner by its tag.
     */
    @Override
    public void onLocationProviderEnabled(String provider) {
        if (messageContainer == null) {
            Runnable runnable = () -> onLocationProviderEnabled(provider);
            handler.postDelayed(runnable, 1000);
            return;
        }

        postMessage(false, null, -1, "notification_gps_disabled");

    }

    @Override
    public boolean isTrackingUserLocation() {
        return true;
    }

    /**
     * Reschedules the vehicle refresh and raises requestId before sending any request, so only the
     * newest geocoding and vehicle responses are accepted. For example, requestId 7 becomes 8,
     * both requests carry 8, and a late response tagged 7 is dropped.
     */
    private void getLocationInfo(double lat, double lon, boolean useGoogleMaps) {
        try {
            handler.removeMessages(MyHandler.HANDLER_ACTION_VEHICLES_REFRESH);
            // for getting vehicles
            handler.sendMessageDelayed(Message.obtain(handler, MyHandler.HANDLER_ACTION_VEHICLES_REFRESH,
                    useGoogleMaps), ConfigDbStore.getInstance(getMyContext()).getConfigDbObj().getVehiclesAutorefreshRate());
            requestId++;

            // Reverse geocoding runs only when requested by the camera-idle listener and never for
            // 0,0. The language comes from LanguageDbStore using the pickup's lowercased country
            // code or the device language, and falls back to the device language when there is no
            // pickup or no match.
            if (useGoogleMaps) {
                if (lat == 0 && lon == 0) {
                    Log.e(getMyTag(), "CANT GEOCODE 0,0!");
                    return;
                }

                String langGeo = null;
                if (pickupPlaceObj != null) {
                    langGeo = LanguageDbStore.getInstance(getActivity()).getLanguageCodeForReverseGeocoding(
                            getActivity(),
                            pickupPlaceObj.getCountryShortCode() == null ? Locale.getDefault().getLanguage() :
                                    pickupPlaceObj.getCountryShortCode().toLowerCase());
                }

                googleReverseGeocodingTask.executeTask(new GoogleReverseGeocodingReqObj(new ReverseGeocodingReqObj(lat,
                        lon, AppUtils.getGooglePremiumApiKey(getMyContext()), AppUtils.getGooglePremiumApiReferer(getMyContext()),
                        AppUtils.getGoogleClientId(getMyContext()), langGeo == null ? Locale.getDefault().getLanguage() : langGeo),
                        requestId, isPickupFocused, pickupPlaceObj));
            }
            // Vehicles are requested only when the config shows them and a system is selected.
            // With pickup focus they are queried around the given point. With drop-off focus they
            // are queried around the pickup, and not at all when there is no pickup.
            if (ConfigDbStore.getInstance(getMyContext()).getConfigDbObj().isVehicleShownOnMap()) {
                if (selectedDispatchSystem != null) {
                    if (isPickupFocused) {
                        getVehiclesInDsZonesTask.executeTask(new GetVehiclesInZonesReqObj(requestId,
                                                                                          selectedDispatchSystem,
                                                                                          AdditionalServicesDbStore.getInstance(getActivity()).getCheckedAddServicesByDispSysId(
                                                                                                  selectedDispatchSystem),
                                                                                          lat,
                                                                                          lon,
                                                                                          "ic_car_black"
                                                                                         ));
                    } else if (pickupPlaceObj != null) {
                        getVehiclesInDsZonesTask.executeTask(new GetVehiclesInZonesReqObj(requestId,
                                                                                          selectedDispatchSystem,
                                                                                          AdditionalServicesDbStore.getInstance(getActivity()).getCheckedAddServicesByDispSysId(
                                                                                                  selectedDispatchSystem),
                                                                                          pickupPlaceObj.getLat(),
                                                                                          pickupPlaceObj.getLon(),
                                                                                          "ic_car_black"
                                                                                         ));
                    }
                } else {
                    Log.w(getMyTag(), "NO DISPATCH SYSTEM ID!");
                }
            } else {
                Log.w(getMyTag(), "Do not show vehicles on map! > check config");
            }
        } catch (Exception e) {
            Log.e(getMyTag(), "getLocationInfo", e);
        }
    }

    /**
     * Shows the my-location layer only when a location permission is granted, disables rotate,
     * tilt, compass and the built-in location button, and installs the camera, marker and info
     * window listeners.
     */
    @Override
    public void setUpMap(GoogleMap googleMap) {
        if (ActivityCompat.checkSelfPermission(getMyContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getMyContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e(getMyTag(), "setUpMap, ACCESS_COARSE_LOCATION || ACCESS_FINE_LOCATION NOT GRANTED");
        } else {
            googleMap.setMyLocationEnabled(true);
        }

        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        googleMap.getUiSettings().setTiltGesturesEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        final MainMapFragment myFragment = this;
        googleMap.setOnCameraIdleListener(() -> {
            CameraPosition googleMapCameraPosition = myFragment.getGoogleMap().getCameraPosition();
            Log.v(myFragment.getMyTag(), "camera zoom:" + googleMapCameraPosition.zoom);
            // A skip request is used up by one idle event, which only records the camera position,
            // so the next user move is handled normally.
            if (myFragment.skipOnCameraChange) {
                myFragment.skipOnCameraChange = false;
                myFragment.currentZoomLvl = googleMapCameraPosition.zoom;
                myFragment.currentMapLat = googleMapCameraPosition.target.latitude;
                myFragment.currentMapLon = googleMapCameraPosition.target.longitude;
                Log.w(myFragment.getMyTag(), "skipOnCameraChange");
                return;
            }
            // Runs when the target latitude or longitude differs from the last recorded value, or
            // when the zoom equals the last recorded zoom. Only a pure zoom change at the same
            // target is skipped: for example, the same target with zoom going from 14 to 15 just
            // records 15.
            if ((myFragment.currentMapLat != googleMapCameraPosition.target.latitude) || (myFragment.currentMapLon != googleMapCameraPosition.target.longitude) || (myFragment.currentZoomLvl == googleMapCameraPosition.zoom)) {
                myFragment.currentZoomLvl = googleMapCameraPosition.zoom;
                myFragment.currentMapLat = googleMapCameraPosition.target.latitude;
                myFragment.currentMapLon = googleMapCameraPosition.target.longitude;

                // A user gesture ends tracking, so the refresh handler stops recentering the
                // camera on the device.
                if (myFragment.userMovingMap()) {
                    Log.w(myFragment.getMyTag(), "userMovingMap STOP TRACKING!");
                    myFragment.needToTrackUser = false;
                }

                Log.w(myFragment.getMyTag(), "filter message to prevent too much requests camera " +
                        "zoom:" + googleMapCameraPosition.zoom + " " +
                        googleMapCameraPosition.target.latitude + " " + googleMapCameraPosition.target.longitude);
                myFragment.getLocationInfo(googleMapCameraPosition.target.latitude, googleMapCameraPosition.target.longitude, true);
            } else {
                Log.w(myFragment.getMyTag(), "just zoom changed > not map position > do not get location info for it");
                myFragment.currentZoomLvl = googleMapCameraPosition.zoom;
            }
        });
        // Returning true consumes marker taps, so the map does not run its default marker click
        // behavior.
        googleMap.setOnMarkerClickListener(marker -> {
            Log.d(myFragment.getMyTag(), "onMarkerClick:" + marker.getId());
            return true;
        });
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                try {
                    View myContentsView;
                    myContentsView = LayoutInflater.from(myFragment.getMyContext()).inflate(R.layout.marker_info_window, null, false);

                    TextView title = ((TextView) myContentsView.findViewById(R.id.text));
                    // The window text is either whole kilometres or whole minutes, chosen by
                    // config and both using integer division: a distance of 2500 shows 2, and an
                    // ETA of 430 seconds shows 7.
                    title.setText(ConfigDbStore.getInstance(myFragment.getActivity()).getConfigDbObj().isRouteByLengthForDisplay() ? myFragment.getString(R.string.order_distance_km, String.valueOf(myFragment.distance / 1000)) :
                            myFragment.getString(R.string.map_marker_info_window_time, (myFragment.etaSeconds / 60)));


                    return myContentsView;
                } catch (Exception e) {
                    Log.e(myFragment.getMyTag(), "getInfoWindow err", e);
                }
                return null;
            }


            // Not used while getInfoWindow returns a view, because the map asks for a full custom
            // window first.
            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
    }

    /**
     * Marks the map ready before calling setStartingLocation, so processArguments does not throw
     * on this path.
     */
    @Override
    public void mapIsReady(GoogleMap googleMap) {
        mapReady = true;
        try {
            setStartingLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds or removes one tagged message, then rebuilds the banner from every stored message and
     * hides it when none remain. A removal is scheduled on the handler when removeAfterMs is not
     * -1. A null tag is rejected and logged. It is synchronized so concurrent calls do not
     * interleave their rebuilds.
     */
    private synchronized void postMessage(boolean addTag, String msg, final long removeAfterMs, final String msgTag) {
        try {
            if (msgTag == null) {
                Log.e(getMyTag(), "postMessage with null tag!!! showMsg:" + addTag + " msg:" + msg +
                        " removeAfter:" + removeAfterMs);
                return;
            }
            if (addTag) {
                String removedMsg = msgsToShow.put(msgTag, msg);
                Log.i(getMyTag(), "TOAST msgPutIntoMap:" + removedMsg + " msgTag:" +
                        msgTag + " msg:" + msg + " removeAfter:" + removeAfterMs);
            } else {
                String removedMsg = msgsToShow.remove(msgTag);
                Log.i(getMyTag(), "TOAST msgRemoved:" + removedMsg + " removeAfter:" + removeAfterMs);
            }

            if (msgsToShow.values().size() > 0) {
                StringBuilder message = new StringBuilder();
                int entryNo = 0;
                for (String msgToShow : msgsToShow.values()) {
                    entryNo++;
                    // Every message except the last gets a trailing newline, so one message gives
                    // "A" and two give "A\nB", in the map's iteration order.
                    if (msgsToShow.values().size() != 1 && entryNo != msgsToShow.values().size()) {
                        if (msgsToShow.values().size() > 1) {
                            message.append(msgToShow);
                            message.append("\n");
                        }
                    } else {
                        message.append(msgToShow);
                    }

                }

                messageContainer.setVisibility(View.VISIBLE);

                // From Android N the flag overload of Html.fromHtml is used; older versions use
                // the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    messageContainer.setText(Html.fromHtml(message.toString(), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    messageContainer.setText(Html.fromHtml(message.toString()));
                }
            } else {
                messageContainer.setVisibility(View.INVISIBLE);
                messageContainer.setText("");
            }
            if (removeAfterMs != -1) {
                handler.sendMessageDelayed(Message.obtain(handler, MyHandler.HANDLER_REMOVE_MSG, msgTag), removeAfterMs);
            }
        } catch (Exception e) {
            Logf.e(getMyTag(), "postMessage err", e, 1, getMyContext());
        }
    }

    /**
     * Forwards the logging callback to the base class log method unchanged.
     */
    @Override
    public void logger(int priority, @NonNull String tag, @NonNull String message, Throwable t) {
        log(priority, tag, message, t);
    }

    /**
     * Id of the map fragment in the layout, used by the base map fragment to find its map.
     */
    @Override
    public int getMapFragmentId() {
        return R.id.map;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_main_map;
    }

    @Override
    public boolean onToolbarBackArrowAction() {
        return false;
    }

    @Override
    protected void refreshLayout(Bundle bundle) {
    }
}
