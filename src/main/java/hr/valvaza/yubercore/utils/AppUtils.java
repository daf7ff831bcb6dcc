/*
 * Static helpers for the app. They resolve a language row id for the device, build map marker
 * options from a drawable name and an angle, and enrich a geocoded place with country and
 * city-polygon data. The enrichment combines CountryDbStore and CityPolygonDbStore lookups and
 * then decides whether the place is supported. For a drop-off it also uses the pickup place's
 * dispatchSystemChooseType to pick the polygon. getMarkerOptions relies on
 * calculateMarkerRotation.
 */
package hr.valvaza.yubercore.utils;

import android.content.Context;
import android.util.Log;

import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.MarkerOptions;

import hr.valvaza.dispatchsp.enums.CityPolygonDispatchSystemChooseType;
import hr.valvaza.dispatchsp.services.obj.CountryObj;
import hr.valvaza.dispatchsp.services.obj.LanguageObj;
import hr.valvaza.yubercore.comparators.PolygonPriorityComparator;
import hr.valvaza.yubercore.db.CountryListDbAdapter;
import hr.valvaza.yubercore.db.LanguageDbAdapter;
import hr.valvaza.yubercore.db.imdb.CityPolygonDbStore;
import hr.valvaza.yubercore.db.imdb.CountryDbStore;
import hr.valvaza.yubercore.db.model.CityPolygonDbObj;
import hr.valvaza.yubercore.db.model.CountryDbObj;
import hr.valvaza.yubercore.location.PlaceObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class AppUtils {
	
	private final static String tag = "AppUtils";
	
	/**
	 * Tries three lookups in order: the device locale's two-letter code, then the language of the
	 * country row marked isDefault=1, then 'en'. Returns the row id, or 0 if even 'en' is missing.
	 * The language adapter stays open across all lookups and is closed before returning.
	 */
	public static int getDeviceLanguageId(Context context) {
		LanguageDbAdapter adapter = new LanguageDbAdapter(context);
		adapter.open();
		String systemLanguage= Locale.getDefault().getLanguage();
		// Shortens longer locale codes to two letters, e.g. "haw" becomes "ha", because the lookup
		// compares the two-letter form against the Local column.
		if(systemLanguage != null && systemLanguage.length() > 1) {
			systemLanguage= systemLanguage.substring(0, 2);
		}
		Log.v(tag, "systemLanguage:" + systemLanguage);
		// fetchLngData takes a raw where-clause, so the code is wrapped in single quotes here.
		LanguageObj qlngData = adapter.fetchLngData("Local='" + systemLanguage +"'");
		if(qlngData == null) {
			CountryListDbAdapter cadapter = new CountryListDbAdapter(context);
			cadapter.open();
			CountryObj customerCountry = cadapter.fetchCountryData("isDefault=1");
			cadapter.close();
			if(customerCountry != null) {
				Log.w(tag,
						"systemLanguage NOT found set default of country:"
								+ customerCountry.name);
				// Uses the language linked to the default country through its langid.
				qlngData = adapter.fetchLngData("LngId=" + customerCountry.langid);
			}else {
				Log.e(tag, "customerCountry DEFAULT is NULL!");
			}
		}
		// Also reached when the default country exists but its langid matched no language row.
		if(qlngData == null) {
			qlngData = adapter.fetchLngData("Local='en'");
			Log.e(tag, "ERROR no language set for this country set en as default");
		}
		adapter.close();
		if(qlngData != null) {
			return qlngData.id;
		}
		// 0 signals that no language row matched any of the three lookups.
		return 0;
	}

	/**
	 * The marker is centred on the position, and its icon is looked up by drawable name in the app
	 * package. When calculateRotationAngle is true the angle is shifted through
	 * calculateMarkerRotation (45 becomes 135); otherwise it is used as given.
	 */
	public static MarkerOptions getMarkerOptions(Context context, double lat, double lon, float rotationAngle, boolean calculateRotationAngle, String resourceName) {
		LatLng latLng = new LatLng(lat, lon);
		MarkerOptions markerOptions = new MarkerOptions()
				.position(latLng)
				.anchor(0.5f, 0.5f);	// Anchor Marker on the center of the icon..
			markerOptions.icon(BitmapDescriptorFactory.fromResource(context.getResources().getIdentifier(
					resourceName, "drawable",
					context.getPackageName())));
			markerOptions.rotation(calculateRotationAngle ? calculateMarkerRotation(rotationAngle) : rotationAngle);// CALCULATE correct rotation angle..
			markerOptions.infoWindowAnchor(0.5f,0.5f);//infoWindowAnchorU, infoWindowAnchorV infoWindowAnchorU the U coordinate of the anchor, as a ratio of the width of the info window image..	
			return markerOptions;
	}

	/**
	 * Starts from the geocoder result and overrides the coordinates when both latitude and
	 * longitude are given. It fills the country by short code, picks a city polygon containing the
	 * point, and sets supported, cityPolygonId, foundUsingPolygon and dispatchSystemChooseType. A
	 * pickup place found earlier is passed back in as pickupPlaceObject when resolving the
	 * drop-off.
	 */
	public static PlaceObject checkResponsePlaceObj(Context context, hr.valvaza.googleutilsmodule.PlaceObject googlePlaceObject, boolean isPickup, Double latitude, Double longitude, PlaceObject pickupPlaceObject) {
		PlaceObject placeObj = new PlaceObject(googlePlaceObject);
		Log.d(tag, "checkResponsePlaceObj START:" + placeObj.toString());
		// Both must be non-null; if either is null the coordinates from the geocoder object stay
		// as they are.
		if(latitude != null && longitude != null) {
			placeObj.setLat(latitude);
			placeObj.setLon(longitude);
			if(googlePlaceObject == null) {
				// With no geocoder result the coordinates become the street text, e.g. 45.81 and
				// 15.98 give "45.81,15.98".
				placeObj.setStreet("" + latitude + "," + longitude);
			}else {
				placeObj.addLocality((String) googlePlaceObject.getCities().get("locality"));
			}
		}
		// When the short code matches a stored country, name, id and code are replaced with the
		// database values.
		CountryDbObj myCustomerCountry = CountryDbStore.getInstance(context).getCountryByCode(placeObj.countryShortCode);
		if(myCustomerCountry != null) {
			placeObj.country = myCustomerCountry.name;
			placeObj.countyId = myCustomerCountry.id;
			placeObj.countryShortCode = myCustomerCountry.code;
		}

		CityPolygonDbObj foundCityPolygon = null;
		ArrayList<CityPolygonDbObj> foundCityPolygons = CityPolygonDbStore.getInstance(context).getCityPolygonByCoordinatesAndAddressType(placeObj.lat, placeObj.lon, isPickup);
		if(foundCityPolygons != null && foundCityPolygons.size() > 0) {
			if(myCustomerCountry != null) {
				Log.d(tag, "checkResponsePlaceObj setCityObj using polygon country.id:" + myCustomerCountry.id + " foundCityPolygons:" + foundCityPolygons.size());
			}else {
				Log.d(tag, "checkResponsePlaceObj setCityObj using polygon country: NULL foundCityPolygons:" + foundCityPolygons.size());
			}
			// Sorted first so that every get(0) below takes the first polygon in
			// PolygonPriorityComparator order.
			Collections.sort(foundCityPolygons, new PolygonPriorityComparator());//sort by priority
			if(isPickup) {
				foundCityPolygon = foundCityPolygons.get(0);
			}else {
				if(pickupPlaceObject != null) {
					Log.w(tag, "set drop, pickupObject dispatchSystemChooseType:" + pickupPlaceObject.dispatchSystemChooseType);
					// Here a drop-off accepts only the first sorted polygon of type
					// BY_PICKUP_LOCATION_EXTENDED_POLYGON. If there is none, foundCityPolygon
					// stays null.
					if(CityPolygonDispatchSystemChooseType.BY_DROP_OFF_LOCATION.equals(pickupPlaceObject.dispatchSystemChooseType)) {
						for (CityPolygonDbObj cityPolygonDbObj : foundCityPolygons) {
							if(CityPolygonDispatchSystemChooseType.BY_PICKUP_LOCATION_EXTENDED_POLYGON.equals(cityPolygonDbObj.dispatchSystemChooseType)) {
								Log.d(tag, "set drop, found city polygon BY_PICKUP_LOCATION_EXTENDED_POLYGON! > " + cityPolygonDbObj.getName());
								foundCityPolygon = cityPolygonDbObj;
								break;
							}
						}
					}else if(!CityPolygonDispatchSystemChooseType.UNDEFINED.equals(pickupPlaceObject.dispatchSystemChooseType)) {//take not extended, standard polygon
						// Reached for any pickup type other than BY_DROP_OFF_LOCATION and
						// UNDEFINED. An UNDEFINED pickup type leaves no polygon chosen.
						foundCityPolygon = foundCityPolygons.get(0);
					}
				}else {
					Log.w(tag, "set drop, pickupObject is NULL! > get by priority");
					foundCityPolygon = foundCityPolygons.get(0);
				}
			}
		}else {
			if(myCustomerCountry != null) {
				Log.d(tag, "checkResponsePlaceObj setCityObj using polygon country.id:" + myCustomerCountry.id + " foundCityPolygons is NULL");
			}else {
				Log.d(tag, "checkResponsePlaceObj setCityObj using polygon country NULL foundCityPolygons is NULL");
			}
		}

		if(myCustomerCountry == null && foundCityPolygon != null) {
			// Falls back to the polygon's country, found by its id as a string, when the short
			// code matched nothing.
			myCustomerCountry = CountryDbStore.getInstance(context).getCountry("" + foundCityPolygon.getCountryId());
			if(myCustomerCountry != null) {
				placeObj.country = myCustomerCountry.name;
				placeObj.countyId = myCustomerCountry.id;
				placeObj.countryShortCode = myCustomerCountry.code;
			}
		}

		// A pickup is supported only with both a polygon and a country. A drop-off is always
		// supported at this point, though the block below may still override that.
		if(foundCityPolygon != null && myCustomerCountry != null) {//use polygon
			placeObj.supported = true;
		}else if(!isPickup) {//DROP
			placeObj.supported = true;
		}else {
			Log.e(tag, "checkResponsePlaceObj isPickup ERROR foundCityPolygon:" + foundCityPolygon +
					" country:" + myCustomerCountry + "  -> NOT SUPPORTED" +
					" isPickup:" + true);
			placeObj.supported = false;
		}
		
		if(foundCityPolygon != null) {
			placeObj.cityPolygonId = foundCityPolygon.id;
			placeObj.foundUsingPolygon = true;
			placeObj.dispatchSystemChooseType = foundCityPolygon.dispatchSystemChooseType;
			//IF ONLY COORDINATES BUT BAD RESPONSE FROM GOOGLE
			Log.d(tag, "if have only coordinates, bad response from google, allowOnlyGpsForLocation:" + foundCityPolygon.allowOnlyGpsForLocation);
			// With no geocoder result, support comes only from the polygon's
			// allowOnlyGpsForLocation, replacing the decision above for pickups and drop-offs
			// alike.
			if(googlePlaceObject == null) {
				placeObj.supported = foundCityPolygon.allowOnlyGpsForLocation;
			}
		}
		Log.d(tag, "checkResponsePlaceObj END:" + placeObj.toString() +
				"\n dispatchSystemChooseType:" + placeObj.dispatchSystemChooseType);
		return placeObj;
	}

	/**
	 * Get resource id.<br>
	 * @return int resource id
	 * @see android.content.res.Resources#getIdentifier(String name, String defType, String defPackage)
	  */
	public static  int getResourceId(Context context, String variableName, String resourcename, String packageName) {
        // Returns what getIdentifier returns, which Android documents as 0 when no such resource
        // exists. -1 comes back only when an exception is thrown, for example from a null context.
        try {
        	Log.d("AppUtils", "getResourceId variableName:" + variableName + 
        			" resourcename:" + resourcename + " packageName:" + packageName);
        	int returnd = context.getResources().getIdentifier(variableName, resourcename, packageName);
        	Log.d("AppUtils", "getResourceId returnd:" + returnd);
            return returnd;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

	/**
	 * Calculate taxi GoogleMap marker rotation angle by adding 90 degrees.
	 */
	public static float calculateMarkerRotation(float angle) {
		// For example, 300 becomes 390; the result is not wrapped into 0–360.
		return angle + 90;
	}
}
