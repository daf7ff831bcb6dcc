/*
 * Lets the user pick a place on a map and save it under a name as a favorite, either inserting a
 * new row or updating an existing favorite passed in the arguments. setLayout reads the arguments
 * and calls setGeocodedData, which shows the address and moves the camera. Each camera idle that
 * the code did not cause itself runs getLocationInfo, which increments requestId and starts a
 * reverse geocoding task. resultReturned ignores responses whose id is not the latest, so only the
 * newest map position updates the address. The confirm image in the action bar runs saveFavorite,
 * which writes the row, reloads the in-memory favorites store and leaves the screen.
 */
package hr.valvaza.yuber.ui.fragments;

import android.Manifest;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.m4b.maps.GoogleMap;

import hr.valvaza.commonutilsmodule.android.db.CommonDbAdapter;
import hr.valvaza.googleutilsmodule.location.GoogleLocationService;
import hr.valvaza.googleutilsmodule.requestobj.ReverseGeocodingReqObj;
import hr.valvaza.googleutilsmodule.utils.GoogleUtils;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.servercom.GoogleReverseGeocodingTask;
import hr.valvaza.yuber.ui.activity.MainActivity;
import hr.valvaza.yuber.utils.AppUtils;
import hr.valvaza.yubercore.db.FavoritesDbAdapter;
import hr.valvaza.yubercore.db.imdb.FavoritesDbStore;
import hr.valvaza.yubercore.db.imdb.LanguageDbStore;
import hr.valvaza.yubercore.db.model.FavoritesDbObj;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.google.obj.GoogleReverseGeocodingReqObj;
import hr.valvaza.yubercore.google.obj.GoogleReverseGeocodingResponseObj;
import hr.valvaza.yubercore.location.LastUsedUserPickUpLocation;
import hr.valvaza.yubercore.location.PlaceObject;

import java.io.Serializable;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class AddFavoriteFragment extends CommonFixedCenterMapFragment
{

	// used to recognize if server is processing old request or newly ordered one
	private int requestId = 0;

	@ViewById
	TextView address;

	@ViewById
	EditText alias;

	@Bean GoogleReverseGeocodingTask googleReverseGeocodingTask;

	/**
	 * Set just before the code moves the camera itself. The next camera idle clears it and returns
	 * without reverse geocoding, so a programmatic move does not replace the place just shown.
	 */
	private boolean skipOnCameraChange;

	/**
	 * Place that saveFavorite stores. It comes from the arguments or the edited favorite, and each
	 * accepted geocoding result replaces it.
	 */
	private PlaceObject placeObj;

	private boolean mapReady;

	/**
	 * Once true, userIsLocated no longer moves the map. It is set by initialMapPosition when that
	 * finds a position, or by the first userIsLocated call.
	 */
	private boolean locationOnMapSet;

	private Location userLocation;

	private boolean userLocated;

	/**
	 * Read from the "IS_PICKUP" argument, false by default, and sent with every geocoding request.
	 */
	private boolean isPickup;

	/**
	 * Non-null when an existing favorite is being edited, which makes saveFavorite update that row
	 * instead of inserting a new one.
	 */
	private FavoritesDbObj favorite;


	@Override
	protected void refreshLayout(Bundle bundle)
	{

	}


	@Override
	protected int layoutId()
	{
		return R.layout.fragment_addfavorite;
	}


	@Override
	protected String actionBarTitle()
	{
		return getString(R.string.add_favorite_title);
	}


	@Override
	public boolean onToolbarBackArrowAction()
	{
		// Hides the keyboard opened for the alias field. It returns false and does no navigation
		// itself.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
		{
			imm.hideSoftInputFromWindow(alias.getWindowToken(), 0);
		}

		return false;
	}


	@Override
	protected boolean tabFragment()
	{
		return false;
	}


	@Override
	protected boolean enableDrawerIndicatorBack()
	{
		return true;
	}


	@Override
	protected @NonNull Class getFragmentClass()
	{
		return AddFavoriteFragment_.class;
	}


	@Override
	public void setActionBarItems(@NonNull ViewGroup actionBarContainer)
	{
		Log.v(getMyTag(), "setActionBarItems > removeAllViews");

		actionBarContainer.removeAllViews();

		ImageView imgView = (ImageView) LayoutInflater.from(actionBarContainer.getContext()).inflate(R.layout.activity_main_actionbar_img,
				actionBarContainer, false);
		imgView.setImageResource(R.drawable.ic_actionbar_confirm);
		imgView.setOnClickListener(v -> {
			// MainActivity's shared click guard rejects a click that comes too soon after an
			// earlier one. setClicked then marks this click as the latest.
			if (MainActivity.clickNotAllowed())
			{
				Logf.w(getMyTag(), "click wait timeOut!", Toast.LENGTH_LONG, getMyContext());
				return;
			}

			MainActivity.setClicked();

			Log.d(getMyTag(), "actionBar img clicked");

			// Any exception thrown while saving, database errors included, ends in an error toast
			// instead of escaping the click listener.
			try
			{
				saveFavorite();
			}
			catch (Exception e)
			{
				Log.e(getMyTag(), "saveFavorite failed", e);
				Toast.makeText(getMyContext(), getString(R.string.add_favorite_error), Toast.LENGTH_SHORT).show();
			}
		});

		actionBarContainer.addView(imgView);
	}


	private void saveFavorite()
	{
		// The alias is trimmed, so a name made only of spaces counts as empty and nothing is
		// written.
		if (TextUtils.isEmpty(alias.getText().toString().trim()))
		{
			Toast.makeText(getMyContext(), getString(R.string.add_favorite_enter_name), Toast.LENGTH_SHORT).show();
		}
		else
		{
			FavoritesDbAdapter favoritesDbAdapter = new FavoritesDbAdapter(getMyContext());
			favoritesDbAdapter.open();

			// Both start at values meaning failure, so only the branch that actually ran can
			// report success. An insert result of -1 counts as failed.
			boolean updated = false;
			long id = -1;
			if (favorite != null)
			{
				ContentValues values = new ContentValues();
				values.put("FavoriteAddressAlias", alias.getText().toString().trim());
				values.put("FavoriteAddress", CommonDbAdapter.getBytesFromObject(placeObj));

				// The row is matched by its _id, and the place is stored as a serialized byte
				// array in the FavoriteAddress column.
				updated = favoritesDbAdapter.updateValues(values, "_id=" + favorite.getId());
				Log.d(getMyTag(), "FavoritesDbAdapter updated:" + updated);
			}
			else
			{
				id = favoritesDbAdapter.insertIntoFavorites(placeObj, alias.getText().toString().trim());
				Log.d(getMyTag(), "FavoritesDbAdapter inserted:" + id);
			}

			favoritesDbAdapter.close();

			if (updated || id != -1)
			{
				// Reloads the in-memory favorites so other screens see the new or changed entry
				// before this screen closes.
				FavoritesDbStore.reloadFavoritesDbStore(getMyContext());

				Toast.makeText(getMyContext(), getString(R.string.add_favorite_success), Toast.LENGTH_SHORT).show();

				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null)
				{
					imm.hideSoftInputFromWindow(alias.getWindowToken(), 0);
				}
				getActivity().onBackPressed();
			}
			else
			{
				Toast.makeText(getMyContext(), getString(R.string.add_favorite_error), Toast.LENGTH_SHORT).show();
			}
		}
	}


	@Override
	public void logger(int level, @NonNull String tag, @NonNull String message, Throwable throwable)
	{
		log(level, tag, message, throwable);
	}


	@Override
	public void dialogActionPerformed(@NonNull DialogFragment clickedDialogFragment, int clickType, int identifier, Object addInfo)
	{
	}


	@Override
	public void resultReturned(Serializable result)
	{
		/* COMMON HTTP COMMUNICATION RESULT */

		if (result instanceof GoogleReverseGeocodingResponseObj)
		{
			GoogleReverseGeocodingResponseObj resp = (GoogleReverseGeocodingResponseObj) result;

			// Example: dragging twice sends requests 3 and 4. If response 3 arrives after request
			// 4 was sent, requestId is already 4, so response 3 is dropped.
			if (resp.getGeocodeId() != requestId)
			{
				Log.w(getMyTag(), "ReverseGeocodingRequest OLD REQUEST id" + resp.getGeocodeId() + " should be:" + requestId);
				return;
			}

			if (ResponseStatus.OK.equals(resp.getStatus()))
			{
				setGeocodedData(resp.isPickup(), resp.getPlaceObj());
			}
			else if (ResponseStatus.NOT_SUPPORTED.equals(resp.getStatus()))
			{
				setGeocodedData(resp.isPickup(), resp.getPlaceObj());
			}
			else
			{
				// something went wrong
				String error = AppUtils.getErrorMessageFromServerResponse(getMyContext(), resp);
				// On any other status, placeObj and the address text stay as they were; only a
				// message built from the response is shown.
				Toast.makeText(getMyContext(), error, Toast.LENGTH_SHORT).show();
			}
		}
	}


	/**
	 * Stores the place, shows its formatted address and moves the camera to it at the current
	 * zoom. isPickup is only logged here.
	 */
	private void setGeocodedData(boolean isPickup, PlaceObject placeObj)
	{
		this.placeObj = placeObj;

		Log.d(getMyTag(), "set address:" + AppUtils.getAddressFormatted(placeObj) + " isPickup:" + isPickup);

		address.setText(AppUtils.getAddressFormatted(placeObj));

		if (placeObj != null)
		{
			// Must be set before the move, so the camera idle caused by this move does not start a
			// new lookup.
			skipOnCameraChange = true;

			Location location = new Location("GeoCoded");
			location.setLatitude(this.placeObj.getLat());
			location.setLongitude(this.placeObj.getLon());

			if (getGoogleMap() != null)
			{
				GoogleUtils.moveMapToLocation(getGoogleMap(), location, getGoogleMap().getCameraPosition().zoom, false);
			}
			else
			{
				Log.e(getMyTag(), "getGoogleMap() is NULL!");
			}
		}
		else
		{
			Log.w(getMyTag(), "setGeocodedData placeObject is NULL");

			if (getGoogleMap() != null)
			{
				// With no place, the camera is re-applied at its own current target and zoom.
				GoogleUtils.moveMapToLocation(getGoogleMap(), getGoogleMap().getCameraPosition().target, getGoogleMap().getCameraPosition().zoom, false);
			}
			else
			{
				Log.e(getMyTag(), "getGoogleMap() is NULL!");
			}
		}
	}


	/**
	 * Runs once the address and alias views are bound. A favorite argument wins over a place
	 * argument, and in that case its place replaces placeObj.
	 */
	@AfterViews
	void setLayout()
	{
		Bundle args = getArguments();

		if (args != null)
		{
			isPickup = getArguments().getBoolean("IS_PICKUP", false);
			placeObj = (PlaceObject) getArguments().getSerializable("BUNDLE_DATA_AUTOCOMPLETE_PLACE_OBJECT");
			favorite = (FavoritesDbObj) getArguments().getSerializable("BUNDLE_DATA_FAVORITE");
		}
		else
		{
			Log.e(getMyTag(), "NO ARGUMENTS PASSED");
		}

		if (favorite != null)
		{
			setGeocodedData(isPickup, favorite.getPlaceObj());

			alias.setText(favorite.getAlias());
		}
		else
		{
			setGeocodedData(isPickup, placeObj);

			alias.setText("");
		}
	}


	@Override
	public void locationChanged(Location location)
	{
	}


	@Override
	public boolean isTrackingUserLocation()
	{
		return true;
	}


	/**
	 * Tries three sources in order: the known place, then the last used pickup location, then the
	 * last location received by the location service. When a place is known it returns null but
	 * marks the location as set, so moving to the place is left to setStartingLocation once the
	 * map is ready.
	 */
	@Override
	public Location initialMapPosition()
	{
		if (placeObj != null)
		{
			Location location = new Location("INITIAL");
			location.setLatitude(placeObj.getLat());
			location.setLongitude(placeObj.getLon());

			locationOnMapSet = true;

			return null;
		}
		else if (LastUsedUserPickUpLocation.getLastUsedUserPickUpLocation() != null)
		{
			locationOnMapSet = true;

			userLocation = LastUsedUserPickUpLocation.getLastUsedUserPickUpLocation();

			return userLocation;
		}
		else if (GoogleLocationService.getInstance(getMyContext()).getLastReceivedUserLocation() != null)
		{
			locationOnMapSet = true;

			userLocation = GoogleLocationService.getInstance(getMyContext()).getLastReceivedUserLocation();

			return userLocation;
		}
		else
		{
			return null;
		}
	}


	@Override
	public void setUpMap(GoogleMap gMap)
	{
		// The my-location layer is turned on only if fine or coarse location permission is
		// granted. Otherwise the map is still configured, just without that layer.
		if (ActivityCompat.checkSelfPermission(getMyContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(getMyContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
		{
			gMap.setMyLocationEnabled(true);
		}
		else
		{
			Log.w(getMyTag(), "setMyLocationEnabled: FALSE checkSelfPermission");
		}

		gMap.getUiSettings().setRotateGesturesEnabled(false);
		gMap.getUiSettings().setTiltGesturesEnabled(false);
		gMap.getUiSettings().setCompassEnabled(false);
		gMap.getUiSettings().setMyLocationButtonEnabled(false);

		// Every camera idle reverse geocodes the map centre, unless the skip flag is consumed
		// first.
		gMap.setOnCameraIdleListener(() -> {
			if (skipOnCameraChange)
			{
				skipOnCameraChange = false;
				return;
			}

			getLocationInfo(getGoogleMap().getCameraPosition().target.latitude, getGoogleMap().getCameraPosition().target.longitude);
		});

		// Returning true consumes marker clicks, so the map's default marker behaviour does not
		// run.
		gMap.setOnMarkerClickListener(marker -> {
			Log.d(getMyTag(), "onMarkerClick:" + marker.getId());

			return true;
		});
	}


	@Override
	public void mapIsReady(GoogleMap map)
	{
		mapReady = true;

		// A failure while positioning is printed and swallowed, so the map is still treated as
		// ready.
		try
		{
			setStartingLocation();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Needs mapReady. A known place wins over the user's location, and both are shown at zoom 15.
	 * It is called from both mapIsReady and userIsLocated. If the user is located first, that call
	 * only logs, because the map is not ready yet. The later mapIsReady call then finds
	 * userLocated true and moves the map.
	 */
	private void setStartingLocation()
	{

		if (placeObj != null && mapReady)
		{
			Location location = new Location("");
			location.setLatitude(placeObj.getLat());
			location.setLongitude(placeObj.getLon());

			GoogleUtils.moveMapToLocation(getGoogleMap(), location, 15f, false);

			Log.v(getMyTag(), "setStartingLocation placeObj:" + placeObj.getLat() + ";" + placeObj.getLon() + " mapReady:" + mapReady);
		}
		else if (mapReady && userLocated)
		{
			GoogleUtils.moveMapToLocation(getGoogleMap(), userLocation, 15f, false);

			Log.v(getMyTag(), "setStartingLocation userLocated:" + userLocated + " mapReady:" + mapReady);
		}
		else
		{
			Log.e(getMyTag(), "setStartingLocation userLocated:" + userLocated + " mapReady:" + mapReady);
		}
	}


	@Override
	public void userIsLocated(Location location)
	{
		Log.v(getMyTag(), "userIsLocated location:" + location + " locationOnMapSet: " + locationOnMapSet);

		// Only the first location fix is used, and only if initialMapPosition had not already
		// placed the map.
		if (!locationOnMapSet)
		{
			userLocation = location;
			userLocated = true;
			locationOnMapSet = true;

			setStartingLocation();
		}
	}


	private void getLocationInfo(double lat, double lng)
	{
		// Incremented before sending, so the request carries the new id that resultReturned
		// compares against.
		requestId++;

		String cc = null;
		if (placeObj != null)
		{
			// The language comes from the place's country code, lowercased, looked up in
			// LanguageDbStore. The device language is used when the country code is missing.
			cc = LanguageDbStore.getInstance(getActivity()).getLanguageCodeForReverseGeocoding(getActivity(), placeObj.getCountryShortCode() == null ? Locale.getDefault().getLanguage() : placeObj.getCountryShortCode().toLowerCase());
		}

		// Falls back to the device language when there is no place or the lookup returns null. The
		// request carries requestId and isPickup, so the response can be matched and routed back.
		googleReverseGeocodingTask.executeTask(new GoogleReverseGeocodingReqObj(new ReverseGeocodingReqObj(lat, lng,
				AppUtils.getGooglePremiumApiKey(getMyContext()), AppUtils.getGooglePremiumApiReferer(getMyContext()), AppUtils.getGoogleClientId(getMyContext()),
				cc == null ? Locale.getDefault().getLanguage() : cc), requestId, isPickup));
	}


	@Override
	public void onLocationProviderDisabled(String provider)
	{
	}


	@Override
	public void onLocationProviderEnabled(String provider)
	{
	}


	@Override
	public int getMapFragmentId()
	{
		return R.id.map;
	}

}
