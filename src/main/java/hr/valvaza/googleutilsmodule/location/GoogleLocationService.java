/*
 * Wraps the fused location provider in one process-wide instance that connects a GoogleApiClient,
 * fetches the last known location, streams periodic updates and reports them to a single
 * UserLocationListener. Construction builds the location request and starts connecting.
 * onConnected then fetches the last location if nothing has been reported yet, and restarts
 * updates if startLocationUpdates was called before the connection existed. Locations from
 * locationCallback or the last-location task are stored in lastReceivedLocation; the first is
 * reported through userLocated and later update results through onLocationChanged. While updates
 * run, a main-looper handler checks every 3 seconds whether location is off or updates have
 * stalled, and then reports the location mode; stopLocationUpdates cancels that check, removes
 * updates, disconnects and resets the first-location flag.
 */
package hr.valvaza.googleutilsmodule.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class GoogleLocationService implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	private static final String tag = "GoogleLocationService";
	/**
	 * Created by whichever getInstance overload runs first; later calls return it unchanged and
	 * ignore their arguments.
	 */
	@SuppressLint("StaticFieldLeak")
	private static GoogleLocationService instance;
	/**
	 * Represents a geographical location.
	 */
	private Location lastReceivedLocation;
	private Context context;
	/**
	 * What identifies the periodic provider-check message, so removeMessages can cancel pending
	 * checks without touching other posts such as the reconnect retry.
	 */
	private final int CHECK_PROVIDER = 123456;
	private LocationRequest locationRequest;
	private GoogleApiClient googleApiClient;
	private FusedLocationProviderClient fusedLocationProviderClient;
	/**
	 * Set by startLocationUpdates even while disconnected, so onConnected can call it again once
	 * the connection completes; cleared by stopLocationUpdates.
	 */
	private boolean startUpdatesRequested;
	/**
	 * Single subscriber; the report paths check it for null and fall back to Log when it is
	 * absent.
	 */
	private UserLocationListener userLocationFoundListener;
	/**
	 * Update interval in milliseconds; the provider check treats no location for more than twice
	 * this long as a stall.
	 */
	private long updateInterval;
	/**
	 * True once the first location has gone to the listener; it chooses between userLocated and
	 * onLocationChanged and is reset by stopLocationUpdates.
	 */
	private boolean userLocated;
	/**
	 * Last mode read by getLocationMode; starting at OFF makes the first provider check report the
	 * mode.
	 */
	private int locationMode = Settings.Secure.LOCATION_MODE_OFF;
	/**
	 * Starts at construction time so the stall check has a baseline before any location arrives.
	 */
	private long lastLocationChangedTimestamp = System.currentTimeMillis();
	/**
	 * Receives update batches on the handler's main looper and forwards each non-null location to
	 * onLocationChanged.
	 */
	private LocationCallback locationCallback = new LocationCallback() {
		@Override
		public void onLocationResult(LocationResult locationResult) {
			for (Location location : locationResult.getLocations()) {
				if (location != null) {
					Log.v(tag, "onLocationResult location : " + location);
					GoogleLocationService.this.onLocationChanged(location);
				} else {
					Log.w(tag, "onLocationResult location is null");
				}
			}
		}
	};
	/**
	 * Receives the last known location from getFusedLocationProviderClient().getLastLocation().
	 * Stores it as getLastReceivedUserLocation() and notifies the subscriber with userLocated() the first time.
	 */
	private OnCompleteListener<Location> onCompleteUserLocationListener = new OnCompleteListener<Location>() {
		@Override
		public void onComplete(@NonNull Task<Location> task) {
			if (task.isComplete()) {
				if (task.isSuccessful()) {
					Location location = task.getResult();
					if (location != null) {
						// userLocated is only set when a listener is present, so without one the
						// first update later still counts as the first location.
						if (!userLocated && userLocationFoundListener != null) {
							//first user location
							userLocated = true;
							userLocationFoundListener.userLocated(location);
						}
						lastReceivedLocation = location;
						Log.v(tag, "onCompleteUserLocationListener getResult got!");
					} else {
						Log.w(tag, "onCompleteUserLocationListener getResult is null!");
					}
				} else {
					Log.e(tag, "onCompleteUserLocationListener not Successful!");
				}
			} else {
				Log.w(tag, "onCompleteUserLocationListener not complete!");
			}
		}
	};
	/**
	 * Main-looper handler that carries the CHECK_PROVIDER messages and the reconnect retry, and
	 * whose looper receives the location callbacks.
	 */
	private final Handler providerHandler;

	{
		providerHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == GoogleLocationService.this.CHECK_PROVIDER) {
					//check status
					try {
						// Fires when the cached mode is OFF or no location came for over two
						// intervals; with a 10000 ms interval and the last fix at time t, it fires
						// once the clock passes t + 20000.
						boolean locationChangeDetected = GoogleLocationService.this.locationMode == Settings.Secure.LOCATION_MODE_OFF ||
								(GoogleLocationService.this.updateInterval * 2 + GoogleLocationService.this.lastLocationChangedTimestamp < System.currentTimeMillis());

						if (locationChangeDetected) {
							if (GoogleLocationService.this.userLocationFoundListener != null) {
								// This return comes before the reschedule below, so it ends the
								// periodic loop until startLocationUpdates sends a new check.
								if (GoogleLocationService.this.googleApiClient == null) {
									GoogleLocationService.this.userLocationFoundListener.log(Log.ERROR, tag, "handleMessage CHECK_PROVIDER > getLocationMode > googleApiClient is null", null);
									return;
								}
								// getLocationMode also refreshes locationMode, so once location is
								// switched on the OFF condition clears for later checks.
								GoogleLocationService.this.userLocationFoundListener.providerLocationMode(getLocationMode(GoogleLocationService.this.context));
							} else {
								Log.w(tag, "handleMessage CHECK_PROVIDER > skip no listener");
							}
						}
						// Reschedules itself every 3000 ms; an exception thrown earlier in the try
						// skips this and stops the loop.
						GoogleLocationService.this.providerHandler.sendMessageDelayed(GoogleLocationService.this.providerHandler.obtainMessage(GoogleLocationService.this.CHECK_PROVIDER), 3000);
					} catch (Exception e) {
						if (GoogleLocationService.this.userLocationFoundListener != null) {
							GoogleLocationService.this.userLocationFoundListener.log(Log.ERROR, tag, "handleMessage CHECK_PROVIDER > skip no listener", e);
						} else {
							Log.e(tag, "handleMessage CHECK_PROVIDER", e);
						}
					}
				} else {
					super.handleMessage(msg);
				}
			}

		};
	}

	/**
	 * Defaults are a 10 s interval, 5 s fastest interval and high accuracy. Connecting starts
	 * here, so connection callbacks can arrive before setListener and then only log.
	 */
	private GoogleLocationService(Context context) {

		this.fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
		this.context = context.getApplicationContext();
		this.startUpdatesRequested = false;
		this.updateInterval = 10 * 1000;
		this.locationRequest = LocationRequest.create();
		this.locationRequest.setInterval(this.updateInterval);
		this.locationRequest.setFastestInterval(5 * 1000);
		this.locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		buildGoogleApiClient(context);
	}

	private GoogleLocationService(Context context, long updateInterval, long fastestUpdateInterval, int priority) {

		this.fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
		this.context = context.getApplicationContext();
		this.startUpdatesRequested = false;
		this.updateInterval = updateInterval;
		this.locationRequest = LocationRequest.create();
		this.locationRequest.setInterval(this.updateInterval);
		this.locationRequest.setFastestInterval(fastestUpdateInterval);
		this.locationRequest.setPriority(priority);
		buildGoogleApiClient(context);
	}

	/**
	 * The stall check's interval is taken from the given request so both agree.
	 */
	private GoogleLocationService(Context context, LocationRequest locationRequest) {

		this.fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
		this.context = context.getApplicationContext();
		this.startUpdatesRequested = false;
		this.updateInterval = locationRequest.getInterval();
		this.locationRequest = locationRequest;
		buildGoogleApiClient(context);
	}


	/**
	 * New location is received from provider.
	 * The first location is reported with userLocated(), later ones with onLocationChanged().
	 *
	 * @param location received location
	 */
	@Override
	public void onLocationChanged(Location location) {
		// The timestamp is refreshed before anything else, so the stall check sees updates as live
		// even when no listener is set.
		this.lastLocationChangedTimestamp = System.currentTimeMillis();
		this.lastReceivedLocation = location;
		if (userLocationFoundListener != null) {
			if (this.userLocated) {
				userLocationFoundListener.log(99, tag, "onLocationChanged provider:" + location.getProvider() + " lat:" + location.getLatitude() + " lng:" + location.getLongitude(), null);
				this.userLocationFoundListener.onLocationChanged(location);
			} else {
				userLocationFoundListener.log(Log.VERBOSE, tag, "onLocationChanged userLocated provider:" + location.getProvider() + " lat:" + location.getLatitude() + " lng:" + location.getLongitude(), null);
				this.userLocated = true;
				userLocationFoundListener.userLocated(location);
			}
		} else {
			Log.v(tag, "onLocationChanged provider:" + location.getProvider() + " lat:" + location.getLatitude() + " lng:" + location.getLongitude());
		}
	}

	/**
	 * The first call of any overload builds the instance with its settings; afterwards context and
	 * settings passed here are ignored.
	 */
	public static GoogleLocationService getInstance(Context context) {
		if (instance == null) {
			synchronized (GoogleLocationService.class) {
				if (instance == null) {
					instance = new GoogleLocationService(context);
				}
			}
		}
		return instance;
	}

	/**
	 * The given request is used only if no instance exists yet.
	 */
	public static GoogleLocationService getInstance(Context context, LocationRequest locationRequest) {
		if (instance == null) {
			synchronized (GoogleLocationService.class) {
				if (instance == null) {
					instance = new GoogleLocationService(context, locationRequest);
				}
			}
		}
		return instance;
	}

	/**
	 * Intervals are in milliseconds and priority is a LocationRequest priority constant; they
	 * apply only if no instance exists yet.
	 */
	public static GoogleLocationService getInstance(Context context, long updateInterval, long fastestUpdateInterval, int priority) {
		if (instance == null) {
			synchronized (GoogleLocationService.class) {
				if (instance == null) {
					instance = new GoogleLocationService(context, updateInterval, fastestUpdateInterval, priority);
				}
			}
		}
		return instance;
	}


	/**
	 * Builds a GoogleApiClient. Uses the addApi() method to request the LocationServices API.
	 */
	private void buildGoogleApiClient(Context context) {
		// This object is both the connection and failure listener, and connect() returns before
		// connecting, so the outcome arrives later in onConnected or onConnectionFailed.
		this.googleApiClient = new GoogleApiClient.Builder(context.getApplicationContext())
				.addOnConnectionFailedListener(this)
				.addConnectionCallbacks(this)
				.addApi(LocationServices.API)
				.build();
		this.googleApiClient.connect();
	}

	@SuppressLint("InlinedApi")
	private int getLocationMode(@NonNull Context context) {
		try {
			if (Build.VERSION.SDK_INT >= 19) {  // Android 4.4 and above
				this.locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
			} else {
				String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
				if (TextUtils.isEmpty(locationProviders)) {
					this.locationMode = Settings.Secure.LOCATION_MODE_OFF;
				} else if (locationProviders.contains(LocationManager.GPS_PROVIDER) && locationProviders.contains(LocationManager.NETWORK_PROVIDER)) {
					this.locationMode = Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
				} else if (locationProviders.contains(LocationManager.GPS_PROVIDER)) {
					this.locationMode = Settings.Secure.LOCATION_MODE_SENSORS_ONLY;
				} else if (locationProviders.contains(LocationManager.NETWORK_PROVIDER)) {
					this.locationMode = Settings.Secure.LOCATION_MODE_BATTERY_SAVING;
				} else {
					// A non-empty provider string naming neither gps nor network leaves the
					// previously cached mode unchanged.
					if (userLocationFoundListener != null) {
						userLocationFoundListener.log(Log.WARN, tag, "old SDK locationProviders:" + locationProviders, null);
					} else {
						Log.w(tag, "old SDK locationProviders:" + locationProviders);
					}
				}
			}
			// locationMode: 0 - OFF, 1 - SENSORS_ONLY, 2 - BATTERY_SAVING, 3 - HIGH_ACCURACY
			if (userLocationFoundListener != null) {
				userLocationFoundListener.log(Log.VERBOSE, tag, "locationMode :" + this.locationMode + " [0 - LOCATION_MODE_OFF, 1 - LOCATION_MODE_SENSORS_ONLY, 2 - LOCATION_MODE_BATTERY_SAVING, 3 - LOCATION_MODE_HIGH_ACCURACY]", null);
			} else {
				Log.v(tag, "locationMode :" + this.locationMode + " [0 - LOCATION_MODE_OFF, 1 - LOCATION_MODE_SENSORS_ONLY, 2 - LOCATION_MODE_BATTERY_SAVING, 3 - LOCATION_MODE_HIGH_ACCURACY]");
			}
		} catch (Exception e) {
			// On failure the method still returns the previously cached mode.
			if (userLocationFoundListener != null) {
				userLocationFoundListener.log(Log.VERBOSE, tag, "isLocationServiceEnabled Exception ", e);
			} else {
				Log.e(tag, "isLocationServiceEnabled Exception ", e);
			}
		}
		return this.locationMode;
	}


	/**
	 * Replaces the single listener; a null one detaches reporting. A non-null listener triggers a
	 * last-location fetch if nothing was located yet and receives the current mode at once; the
	 * context is used only for that mode read. Returns this for chaining.
	 */
	public GoogleLocationService setListener(@NonNull Context context, UserLocationListener userLocationFoundListener) {
		this.userLocationFoundListener = userLocationFoundListener;
		if (this.userLocationFoundListener != null) {
			if (!this.userLocated) {
				getUserLocation(this.onCompleteUserLocationListener);
			}
			this.userLocationFoundListener.providerLocationMode(getLocationMode(context));
		}
		return this;
	}

	public GoogleApiClient getGoogleApiClient() {
		return googleApiClient;
	}

	public LocationRequest getLocationRequest() {
		return locationRequest;
	}


	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
		if (userLocationFoundListener != null) {
			userLocationFoundListener.log(Log.WARN, tag, "onConnectionFailed > reconnect :" + connectionResult, null);
		} else {
			Log.w(tag, "onConnectionFailed > reconnect :" + connectionResult);
		}
		// Retries connect after 2000 ms on the main looper; a repeated failure comes back here and
		// schedules another retry.
		this.providerHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					googleApiClient.connect();
				} catch (Exception e) {
					if (userLocationFoundListener != null) {
						userLocationFoundListener.log(Log.ERROR, tag, "onConnectionFailed re-connect() Exception", e);
					} else {
						Log.e(tag, "onConnectionFailed re-connect() Exception", e);
					}
				}
			}
		}, 2 * 1000);
	}

	public Location getLastReceivedUserLocation() {
		return lastReceivedLocation;
	}

	/**
	 * When disconnected this only starts connecting; the fetch then happens in onConnected, and
	 * only with the internal listener, not the one passed here.
	 */
	public void getUserLocation(@NonNull OnCompleteListener<Location> onCompleteListener) {
		try {
			if (googleApiClient.isConnected()) {
				fusedLocationProviderClient.getLastLocation().addOnCompleteListener(onCompleteListener);
			} else {
				googleApiClient.connect();
			}
		} catch (Exception e) {
			if (userLocationFoundListener != null) {
				userLocationFoundListener.log(Log.ERROR, tag, "getUserLocation getLastLocation Exception", e);
			} else {
				Log.e(tag, "getUserLocation getLastLocation Exception" + e);
			}
		}
	}

	public void startLocationUpdates() {
		try {
			// Updates need fine or coarse location permission; with neither, the method logs and
			// returns before setting startUpdatesRequested.
			if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					&& ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				// can't startLocationUpdates, runtime permissions not handled!
				if (userLocationFoundListener != null) {
					userLocationFoundListener.log(Log.ERROR, tag, "can't startLocationUpdates, runtime permissions not handled! ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION", null);
				} else {
					Log.e(tag, "can't startLocationUpdates, runtime permissions not handled! ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION");
				}
				return;
			}
			// Set before the connection check so that, when not connected, onConnected calls this
			// method again once connected.
			this.startUpdatesRequested = true;
			if (getGoogleApiClient().isConnected()) {
				// Update callbacks are delivered on the handler's main looper.
				fusedLocationProviderClient.requestLocationUpdates(getLocationRequest(), locationCallback, providerHandler.getLooper());

				//restart the periodic provider check
				this.providerHandler.removeMessages(CHECK_PROVIDER);
				this.providerHandler.sendMessage(this.providerHandler.obtainMessage(CHECK_PROVIDER));
			} else {
				getGoogleApiClient().connect();
			}
		} catch (Exception e) {
			if (userLocationFoundListener != null) {
				userLocationFoundListener.log(Log.ERROR, tag, "startLocationUpdates Exception", e);
			} else {
				Log.e(tag, "startLocationUpdates Exception", e);
			}
		}
	}


	public void stopLocationUpdates() {
		try {
			// Cancelling pending checks first stops stall and off reports while updates are
			// stopped.
			this.providerHandler.removeMessages(CHECK_PROVIDER);
			this.startUpdatesRequested = false;
			this.userLocated = false;//clear every time on stop!
			fusedLocationProviderClient.removeLocationUpdates(locationCallback);
			// After this disconnect, the next startLocationUpdates reconnects first and requests
			// updates from onConnected.
			if (getGoogleApiClient() != null && getGoogleApiClient().isConnected()) {
				getGoogleApiClient().disconnect();
			}
		} catch (Exception e) {
			if (userLocationFoundListener != null) {
				userLocationFoundListener.log(Log.ERROR, tag, "stopLocationUpdates Exception " + e.getMessage(), null);
			} else {
				Log.e(tag, "stopLocationUpdates Exception " + e.getMessage());
			}
		}
	}


	/**
	 * Notifies the subscriber, requests the last location if the user is not located yet
	 * and resumes requested location updates.
	 */
	@Override
	public void onConnected(Bundle arg0) {
		if (userLocationFoundListener != null) {
			userLocationFoundListener.log(Log.DEBUG, tag, "onConnected arg0:" + arg0, null);
			userLocationFoundListener.onConnected(arg0);
			if (!this.userLocated) {
				getUserLocation(this.onCompleteUserLocationListener);
			}
		} else {
			Log.d(tag, "onConnected arg0:" + arg0);
		}
		// Checked whether or not a listener is set, so updates requested before the connection
		// start now.
		if (this.startUpdatesRequested) {
			startLocationUpdates();
		}
	}

	@Override
	public void onConnectionSuspended(int arg0) {
		if (userLocationFoundListener != null) {
			userLocationFoundListener.log(Log.WARN, tag, "onConnectionSuspended cause:" + arg0 + " - [CAUSE_NETWORK_LOST-2], [CAUSE_SERVICE_DISCONNECTED-2]", null);
		} else {
			Log.w(tag, "onConnectionSuspended cause:" + arg0 + " - [CAUSE_NETWORK_LOST-2], [CAUSE_SERVICE_DISCONNECTED-2]");
		}
	}

	/**
	 * Callbacks the service drives: onConnected on each connection, userLocated for the first
	 * location after start or stop, onLocationChanged for later update results,
	 * providerLocationMode on attach and on each check that finds location off or updates stalled,
	 * and log for diagnostics with an Android log priority.
	 */
	public interface UserLocationListener {
		void onConnected(Bundle arg0);

		void userLocated(@NonNull Location location);

		void onLocationChanged(@NonNull Location location);

		void providerLocationMode(int locationMode);

		void log(int priority, String logTag, String msg, Throwable tr);
	}
}
