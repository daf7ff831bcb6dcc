/*
 * Static helpers for a map built on the com.google.android.m4b maps API and for data from Google
 * geocoding and polyline responses; the class holds no state beyond constants and a log tag. The
 * camera helpers share one pattern: reject null or empty input, move straight to the single point
 * at a default zoom, or fold several points into a LatLngBounds and let the camera fit it.
 * getZoomLvlForBounds computes a zoom level itself through getBoundsZoomLevel, latRad and zoom
 * instead of moving the map. On the geocoding side, googleGeocodingResponseAnalyzer checks the
 * status through isPositiveResponse and turns each result into a PlaceObject through a private
 * converter. decodePoints expands an encoded polyline string into coordinates.
 */
package hr.valvaza.googleutilsmodule.utils;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.MapFragment;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.google.android.m4b.maps.model.Polyline;

import hr.valvaza.googleutilsmodule.PlaceObject;
import hr.valvaza.googleutilsmodule.enums.GoogleGeocodingAddressTypesEnum;
import hr.valvaza.googleutilsmodule.enums.GoogleGeocodingStatusEnum;
import hr.valvaza.googleutilsmodule.responseobj.GoogleGeocodingAddressComponent;
import hr.valvaza.googleutilsmodule.responseobj.GoogleGeocodingGeometry;
import hr.valvaza.googleutilsmodule.responseobj.GoogleGeocodingResponse;
import hr.valvaza.googleutilsmodule.responseobj.GoogleGeocodingResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleUtils {
	/**
	 * Log tag shared by every method, taken from the class's simple name.
	 */
	private static final String tag = GoogleUtils.class.getSimpleName();
	
	/**
	 * Natural log of 2; zoom() divides Math.log by it to get a base-2 logarithm, because each zoom
	 * step doubles the scale.
	 */
	static final double LN2 = 0.6931471805599453;
    /**
     * Pixel width that zoom() uses as the world size at zoom 0, so mapPx / GLOBE_WIDTH says how
     * many times the map is wider than the whole world at that level.
     */
    static final int  GLOBE_WIDTH = 256;
    /**
     * Upper cap on what getBoundsZoomLevel returns, so points that are very close together or
     * identical do not produce a huge or infinite zoom.
     */
    static final int ZOOM_MAX = 15;

	/**
	 * Returns false and logs when the map or location is null; otherwise animateCamera or
	 * moveCamera is chosen by useAnimation and it returns true.
	 */
	public static boolean moveMapToLocation(GoogleMap googleMap, Location location, float zoomLvl, boolean useAnimation) {
		if (googleMap != null && location != null) {
			
			if (useAnimation) {
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), zoomLvl));
			} else {
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), zoomLvl));
			}
			return true;
		} else {
			Log.e(tag, "ERROR moveMapToLocation -> googleMap or location is null!");
			return false;
		}
	}
	
	/**
	 * Same as the Location overload, but only the map can be null because the coordinates are
	 * primitives.
	 */
	public static boolean moveMapToLocation(GoogleMap googleMap, double latitude, double longitude, float zoomLvl, boolean useAnimation) {
		if (googleMap != null) {
			
			if (useAnimation) {
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoomLvl));
			} else {
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoomLvl));
			}
			return true;
		} else {
			Log.e(tag, "ERROR moveMapToLocation -> googleMap or location is null!");
			return false;
		}
	}
	
	/**
	 * LatLng overload; the camera update is built straight from latLng without copying its
	 * coordinates.
	 */
	public static boolean moveMapToLocation(GoogleMap googleMap, LatLng latLng, float zoomLvl, boolean useAnimation) {
		if (googleMap != null && latLng != null) {
			
			if (useAnimation) {
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLvl));
			} else {
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLvl));
			}
			return true;
		} else {
			Log.e(tag, "ERROR moveMapToLocation -> googleMap or location is null!");
			return false;
		}
	}
	
	/**
	 * Returns null, not an exception, when either argument is null, so callers must check the
	 * marker before using it.
	 */
	public static Marker placeMarker(GoogleMap map, MarkerOptions markerOptions) {
		if (map != null && markerOptions != null) {
			return map.addMarker(markerOptions);
		} else {
			Log.e(tag, "map or markerOptions are NULL! map:"+map+" markerOptions:"+markerOptions);
			return null;
		}
	}
	
	/**
	 * An empty list is handled like a null one and gives null rather than an empty list; otherwise
	 * the result keeps the order of the input options.
	 */
	public static ArrayList<Marker> placeMarkers(GoogleMap map, ArrayList<MarkerOptions> markersToSetList) {
		if (map != null && markersToSetList != null && markersToSetList.size() != 0) {
			ArrayList<Marker> markers = new ArrayList<Marker>();
			for (MarkerOptions markerOptions : markersToSetList) {
				markers.add(map.addMarker(markerOptions));
			}
			return markers;
		} else {
			Log.e(tag, "map or markersToSetList are NULL or empty! map:"+map+" markersToSetList:"+markersToSetList);
			return null;
		}
	}
	
	
	/**
	 * Builds the MarkerOptions itself: the title is set only when it is non-empty, the anchor and
	 * resource icon are always applied, and after the marker is added its info window is shown or
	 * hidden. A null map or position returns null without logging.
	 */
	public static Marker placeMarker(GoogleMap map,LatLng latLng, String title, float anchorU, float anchorV, int iconResId, boolean hideInfoWindow, boolean isDraggable) {
		if (map != null && latLng != null) {
			
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(latLng);
			if (title != null && title.length() > 0) { markerOptions.title(title); }
			markerOptions.anchor(anchorU, anchorV);
			markerOptions.icon(BitmapDescriptorFactory.fromResource(iconResId)).draggable(isDraggable);
			
			Marker marker = map.addMarker( markerOptions);
			// Has to run after addMarker, because showInfoWindow and hideInfoWindow act on the
			// live Marker, not on its options.
			if( hideInfoWindow){
				marker.hideInfoWindow();
			} else {
				marker.showInfoWindow();
			}
			return marker;
		} else {
			return null;
		}
	}

    /**
     * Returns defaultZoom for every input it cannot use: a null fragment, an empty list, a view
     * that is not created yet, a single point, or any exception. Two or more points are measured
     * against the fragment view's current pixel size.
     */
    public static float getZoomLvlForBounds(MapFragment mapFragment, float defaultZoom, ArrayList<LatLng> pointList) {
        if (mapFragment != null && pointList != null && pointList.size() != 0) {
            if (mapFragment.getView() != null) {
                try {
                    // A single point spans no area, so the bounds math would cap at ZOOM_MAX; the
                    // caller's default is used instead.
                    if (pointList.size() == 1) {
                        return defaultZoom;
                    } else {
                        LatLngBounds.Builder latLongBoundsBuilder = new LatLngBounds.Builder();
                        for (LatLng point : pointList) {
                            // Null points are skipped; any exception from building the bounds is
                            // caught below and turned into defaultZoom.
                            if (point != null) {
                                latLongBoundsBuilder.include(point);
                            }
                        }

                        LatLngBounds bounds = latLongBoundsBuilder.build();
                        float zoom = getBoundsZoomLevel(bounds.northeast, bounds.southwest, mapFragment.getView().getWidth(), mapFragment.getView().getHeight());
                        Log.v(tag, "RETURNED zoomLvl getBoundsZoomLevel zoom:" + zoom);
                        return zoom;
                    }
                } catch (Exception e) {
                    Log.e(tag, "getZoomLvlForBounds Exception:" + e);
                    return defaultZoom;
                }
            } else {
                Log.e(tag, "mapFragment or pointList are NULL or empty! mapFragment:" + mapFragment + " pointList:" + pointList);
                return defaultZoom;
            }

        } else {
            Log.e(tag, "mapFragment or pointList are NULL or empty! mapFragment:" + mapFragment + " pointList:" + pointList);
            return defaultZoom;
        }
    }

    /**
     * Fits the north-east and south-west corners into a widthPx by heightPx view. It measures the
     * latitude and longitude spans as fractions of the world, computes a zoom for each axis, and
     * keeps the smaller one so both axes fit. For example, a 90 degree longitude span in a 1024 px
     * wide view gives fraction 0.25 and log2(1024 / 256 / 0.25) = log2(16) = 4. The result is
     * capped at 15.
     */
    public static float getBoundsZoomLevel(LatLng northeast, LatLng southwest, int widthPx, int heightPx)
    {
        // Latitude is measured in Mercator projection units, not degrees; the difference is
        // divided by PI, which latRad's output range spans, to get a fraction between 0 and 1.
        double latFraction = (latRad(northeast.latitude) - latRad(southwest.latitude)) / Math.PI ;

        double lngDiff = northeast.longitude - southwest.longitude;
        // A negative span means the bounds cross the 180th meridian; adding 360 gives the eastward
        // width. For example, sw at 170 and ne at -170 give -340 + 360 = 20 degrees, a fraction of
        // 20/360.
        double lngFraction = ((lngDiff < 0) ? (lngDiff + 360) : lngDiff) / 360;

        double latZoom = zoom(heightPx, GLOBE_WIDTH, latFraction);
        double lngZoom = zoom(widthPx, GLOBE_WIDTH, lngFraction);

        // The smaller zoom is the tighter of the two axes, so the whole box fits. If a span is
        // zero, its fraction is 0 and its zoom is positive infinity, so the other axis decides the
        // result.
        double zoom = Math.min(latZoom, lngZoom);

        return (float)Math.min(zoom, ZOOM_MAX);
    }

    /**
     * Converts latitude in degrees to half the Mercator y value: ln((1+sin)/(1-sin))/2. The value
     * is clamped to [-PI, PI] before halving, so the result lies in [-PI/2, PI/2]. Latitude 0
     * gives sin 0, ln 1 = 0, and a result of 0; near the poles the log grows without bound and the
     * clamp holds it at PI/2.
     */
    private static double latRad(double lat)
    {
        double sin = Math.sin(lat * Math.PI / 180) ;
        double radX2 = Math.log((1 + sin) / (1 - sin)) / 2;
        return Math.max(Math.min(radX2, Math.PI), -Math.PI) / 2;
    };

    /**
     * log2 of how many times the map is larger than the world fraction it must show, at a world
     * width of worldPx. If fraction is 0, the quotient is infinite and so is the result.
     */
    private static double zoom(double mapPx, double worldPx, double fraction)
    {
        return Math.log(mapPx / worldPx / fraction) / LN2;
    };
	
	/**
	 * The list overload returns true when the camera was moved. It also returns true when a
	 * single-element list holds a null marker, because that case skips the move without failing.
	 * Negative padding is raised to 0, and any exception from building or moving is logged and
	 * reported as false.
	 */
	public static boolean setMapMarkersBounds(Context context, GoogleMap map, float defaultZoom, ArrayList<Marker> markerList, int paddingPx) {
		if (context != null && map != null && markerList != null && markerList.size() != 0) {
			try {
				if (markerList.size() == 1) {
					if (markerList.get(0) != null) {
						map.moveCamera(CameraUpdateFactory.newLatLngZoom(markerList.get(0).getPosition(), defaultZoom));
					}
				} else {
					
					LatLngBounds.Builder latLongBoundsBuilder = new LatLngBounds.Builder();
					for (Marker nextMarker: markerList) {
						if (nextMarker != null) {
							latLongBoundsBuilder.include(nextMarker.getPosition());
						}
					}
					if (paddingPx < 0) {
						paddingPx = 0;
					}
					map.moveCamera(CameraUpdateFactory.newLatLngBounds(latLongBoundsBuilder.build(), paddingPx));
					
				}
				return true;
			} catch (Exception e) {
				Log.e(tag, "setMapMarkersBounds Exception:"+e);
				return false;
			}
		} else {
			Log.e(tag, "context or map or markerList are NULL empty! context:"+context+" map:"+map+" markerList:"+markerList);
			return false;
		}
	}
	
	/**
	 * Fits the markers and mapCenter together with a padding of 20% of the display width, then
	 * recenters on mapCenter. Including mapCenter in the bounds makes the fitted zoom cover the
	 * center as well, so recentering keeps the markers closer to the view. The second moveCamera
	 * changes only the target and keeps the zoom from the first call, which is why the order
	 * matters. A single marker ignores mapCenter and uses defaultZoom.
	 */
	public static boolean setMapMarkersBoundsAndCenter(Context context, GoogleMap map, float defaultZoom, ArrayList<Marker> markerList, LatLng mapCenter) {
		if (context != null && map != null && markerList != null && markerList.size() != 0) {
			try {
				if (markerList.size() == 1) {
					if (markerList.get(0) != null) {
						map.moveCamera(CameraUpdateFactory.newLatLngZoom(markerList.get(0).getPosition(), defaultZoom));
					}
				} else {
					
					LatLngBounds.Builder latLongBoundsBuilder = new LatLngBounds.Builder();
					latLongBoundsBuilder.include(mapCenter);
					
					for (Marker nextMarker: markerList) {
						if (nextMarker != null) {
							latLongBoundsBuilder.include(nextMarker.getPosition());
						}
					}
					LatLngBounds bounds = latLongBoundsBuilder.build();
					/*20% od sirine ekrana*/
					int paddingPx = (int)((double)context.getResources().getDisplayMetrics().widthPixels * 0.2d);
					map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, paddingPx));
					map.moveCamera(CameraUpdateFactory.newLatLng(mapCenter));
				}
				return true;
			} catch (Exception e) {
				Log.e(tag, "setMapMarkersBoundsAndCenter Exception:"+e);
				return false;
			}
		} else {
			Log.e(tag, "context or map or markerList are NULL empty! context:"+context+" map:"+map+" markerList:"+markerList);
			return false;
		}
	}
	
	/**
	 * The varargs overload first copies the non-null markers, so an array of only nulls returns
	 * false, and exactly one non-null marker is shown at defaultZoom. After that pre-filter, the
	 * null check inside the loop never skips anything.
	 */
	public static boolean setMapMarkersBounds(Context context, GoogleMap map, float defaultZoom, int paddingPx, Marker... markers) {
		if (context != null && map != null && markers != null && markers.length != 0) {
			try {
				ArrayList<Marker> markerList = new ArrayList<Marker>();
				/*Napravi array od markera koji nisu null*/
				for (Marker nextMarker: markers) {
					if (nextMarker != null) {
						markerList.add(nextMarker);
					}
				}
				if (markerList.size() == 0) {
					Log.e(tag, "setMapMarkersBounds array is empty!");
					return false;
				} else if (markerList.size() == 1) {
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(markerList.get(0).getPosition(), defaultZoom));
				} else {
					
					LatLngBounds.Builder latLongBoundsBuilder = new LatLngBounds.Builder();
					for (Marker nextMarker: markerList) {
						if (nextMarker != null) {
							latLongBoundsBuilder.include(nextMarker.getPosition());
						}
					}
					if (paddingPx < 0) {
						paddingPx = 0;
					}
					map.moveCamera(CameraUpdateFactory.newLatLngBounds(latLongBoundsBuilder.build(), paddingPx));
				}
				return true;
			} catch (Exception e) {
				Log.e(tag, "setMapMarkersBounds Exception:"+e);
				return false;
			}
		} else {
			Log.e(tag, "context or map or markerList are NULL empty! context:"+context+" map:"+map+" markers: empty");
			return false;
		}
	}
	
	/**
	 * Like the varargs setMapMarkersBounds, but the bounds also take in every loopOffset-th point
	 * of the polyline, starting at index 0. With a loopOffset of 3, points 0, 3, 6 and so on are
	 * included, so the last point is included only when its index is a multiple of the offset. A
	 * loopOffset of 0 makes the modulo throw ArithmeticException, which the catch turns into
	 * false. Unlike the other overloads, a null or empty argument returns false without logging.
	 */
	public static boolean setMapMarkersBoundsConsideringPolyline(Context context, GoogleMap map, Polyline pLine, int loopOffset, float defaultZoom, int paddingPx, Marker... markers) {
		if (context != null && map != null && markers != null && markers.length != 0) {
			try {
				ArrayList<Marker> markerList = new ArrayList<Marker>();
				/*Napravi array od markera koji nisu null*/
				for (Marker nextMarker: markers) {
					if (nextMarker != null) {
						markerList.add(nextMarker);
					}
				}
				if (markerList.size() == 0) {
					Log.e(tag, "setMapMarkersBoundsConsideringPolyline array is empty!");
					return false;
				} else if (markerList.size() == 1) {
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(markerList.get(0).getPosition(), defaultZoom));
				} else {
					LatLngBounds.Builder latLongBoundsBuilder = new LatLngBounds.Builder();
					for (Marker nextMarker: markerList) {
						if (nextMarker != null) {
							latLongBoundsBuilder.include(nextMarker.getPosition());
						}
					}
					if (pLine != null) {
						int i=0;
						for (LatLng point : pLine.getPoints()) {
							if (i%loopOffset == 0) {
								latLongBoundsBuilder.include(point);
							}
							i++;
						}
					}
					if (paddingPx < 0) {
						paddingPx = 0;
					}
					map.moveCamera(CameraUpdateFactory.newLatLngBounds(latLongBoundsBuilder.build(), paddingPx));
				}
				return true;
			} catch (Exception e) {
				Log.e(tag, "setMapMarkersBoundsConsideringPolyline Exception:"+e);
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Fits a list of points with a padding of 20% of the display width. A single point is shown at
	 * defaultZoom, and null entries in a longer list are skipped.
	 */
	public static boolean setMapBounds(Context context, GoogleMap map, float defaultZoom, List<LatLng> pointList) {
		if (context != null && map != null && pointList != null && pointList.size() != 0) {
			try {
				if (pointList.size() == 1) {
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(pointList.get(0), defaultZoom));
				} else {
					
					LatLngBounds.Builder latLongBoundsBuilder = new LatLngBounds.Builder();
					for (LatLng nextPoint: pointList) {
						if (nextPoint != null) {
							latLongBoundsBuilder.include(nextPoint);
						}
					}
					/*20% od sirine ekrana*/
					int paddingPx = (int)((double)context.getResources().getDisplayMetrics().widthPixels * 0.2d);
					map.moveCamera(CameraUpdateFactory.newLatLngBounds(latLongBoundsBuilder.build(), paddingPx));
				}
				return true;
			} catch (Exception e) {
				Log.e(tag, "setMapBounds Exception:"+e);
				return false;
			}
		} else {
			Log.e(tag, "context or map or points are NULL empty! context:"+context+" map:"+map+" points: empty");
			return false;
		}
	}
	
	/**
	 * Same as the four-argument overload, but the caller supplies the padding, and it is passed to
	 * newLatLngBounds as given, without clamping negatives to 0.
	 */
	public static boolean setMapBounds(Context context, GoogleMap map, float defaultZoom, List<LatLng> pointList, int paddingPx) {
		if (context != null && map != null && pointList != null && pointList.size() != 0) {
			try {
				if (pointList.size() == 1) {
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(pointList.get(0), defaultZoom));
				} else {
					
					LatLngBounds.Builder latLongBoundsBuilder = new LatLngBounds.Builder();
					for (LatLng nextPoint: pointList) {
						if (nextPoint != null) {
							latLongBoundsBuilder.include(nextPoint);
						}
					}
					map.moveCamera(CameraUpdateFactory.newLatLngBounds(latLongBoundsBuilder.build(), paddingPx));
				}
				return true;
			} catch (Exception e) {
				Log.e(tag, "setMapBounds Exception:"+e);
				return false;
			}
		} else {
			Log.e(tag, "context or map or points are NULL empty! context:"+context+" map:"+map+" points: empty");
			return false;
		}
	}

    /**
     * Return short name for country, if found in GeocodingResponse
     */
    public static String getCountryShortCodeFromGoogleReverseGeocodingResponse(GoogleGeocodingResponse response) {
        // Looks only at the first result. Each component's type list is searched in order,
        // case-insensitively, and the short name of the first component typed as country is
        // returned; otherwise it returns null.
        if (!isPositiveResponse(response)) { return null; }

        ArrayList<GoogleGeocodingAddressComponent> addressComponents = null;
        if (response.getResults().size() > 0) {
            ArrayList<GoogleGeocodingResult> results = response.getResults();
            addressComponents = results.get(0).getAddressComponents();
            if (addressComponents != null && addressComponents.size() > 0) {
                for (int i=0; i<addressComponents.size(); i++) {
                    for (int j=0; j<addressComponents.get(i).getTypes().size(); j++) {
                        if (addressComponents.get(i).getTypes().get(j).equalsIgnoreCase(GoogleGeocodingAddressTypesEnum.country.toString())) {
                            Log.v(tag, "country short code:" + addressComponents.get(i).getShortName());
                            return addressComponents.get(i).getShortName();
                        }
                    }
                }
                
            }
        }
        
        return null;
    }

    /**
     * Get list of PlaceObjects 
     * passedCityFields list can be used to find city in google address components (like "sublocality")
     */
    public static synchronized ArrayList<PlaceObject> googleGeocodingResponseAnalyzer(GoogleGeocodingResponse response, ArrayList<String> passedCityFields) {
		if (!isPositiveResponse(response)) { return null; }
		PlaceObject placeObj = null;
		ArrayList<PlaceObject> placeObjList = new ArrayList<PlaceObject>();
		
		ArrayList<GoogleGeocodingResult> results = response.getResults();
		if (results != null && results.size() > 0) {
			for (int i = 0; i<results.size(); i++) {
				placeObj = getPlaceObjFromGoogleGeocodingAddressComponent(results.get(i).getAddressComponents(), results.get(i).getGeometry(), passedCityFields);
				if (placeObj != null) {
					placeObj.setPartialMatch(results.get(i).isPartial_match());
					placeObj.setLocationAddressType(results.get(i).getTypesEnums());
					placeObj.setPlaceId(results.get(i).getPlace_id());
					placeObjList.add(placeObj);
				}
			}
		} else {
			Log.w(tag, "GoogleGeocodingResponse has NO results!");
		}
		
		
		if (placeObjList.size() == 0) {
			placeObjList = null;
		} else {
			Log.v(tag, "response parsed in list size:"+placeObjList.size());
		}
		return placeObjList;
	}

    /**
     * The status check is delegated to GoogleGeocodingStatusEnum; on a negative status, the status
     * and the service's error message are logged before returning false.
     */
    public static boolean isPositiveResponse(GoogleGeocodingResponse response) {
        if (!GoogleGeocodingStatusEnum.isPositiveResponse(response.getStatus())) {
            Log.e(tag, "googleGeocodingAnalyzer response status():" + response.getStatus() + " errorMsg:" + response.getError_message());
            return false;
        } else {
            return true;
        }

    }

    /**
     * Get PlaceObject from GoogleGeocodingAddressComponent and try to find cityName with passedCityFields
     */
    private static PlaceObject getPlaceObjFromGoogleGeocodingAddressComponent(ArrayList<GoogleGeocodingAddressComponent> addressComponents, GoogleGeocodingGeometry geometry, ArrayList<String> passedCityFields) {

        // When city fields are passed, the locality and administrative-area branches below are
        // disabled. Then only the matched city field feeds addLocality.
        boolean shouldLookForCity = true;
        if (passedCityFields == null || passedCityFields.size() == 0) {
            Log.w(tag, "getPlaceObjFromGoogleGeocodingAddressComponent DON'T USE passedCityFields list");
            shouldLookForCity = false;
        }

        PlaceObject placeObj = null;
		if (addressComponents != null && addressComponents.size() > 0) {
			placeObj = new PlaceObject();
			boolean cityFound = false;
			for (int i=0; i<addressComponents.size(); i++) {
				for (int j=0; j<addressComponents.get(i).getTypes().size(); j++) {

                    /*Uvijek uzmi country */
					if (addressComponents.get(i).getTypes().get(j).equalsIgnoreCase(GoogleGeocodingAddressTypesEnum.country.toString())) {
						placeObj.country = addressComponents.get(i).getLongName();
						placeObj.countryShortCode = addressComponents.get(i).getShortName();
						Log.v(tag, "country:" + placeObj.country + " countryShortCode:" + placeObj.countryShortCode);

                    /*Preskoci ukoliko su prosljedena posebna polja za pronalazenje grada */
                    } else if (!shouldLookForCity && addressComponents.get(i).getTypes().get(j).equalsIgnoreCase(GoogleGeocodingAddressTypesEnum.locality.toString())) {
                        placeObj.addLocality(addressComponents.get(i).getLongName());
                        Log.v(tag, "locality:" + addressComponents.get(i).getLongName());
                    } else if (!shouldLookForCity && addressComponents.get(i).getTypes().get(j).equalsIgnoreCase(GoogleGeocodingAddressTypesEnum.administrative_area_level_1.toString())) {
                        placeObj.addAAAL1(addressComponents.get(i).getLongName());
                        Log.v(tag, "aaaL1:" + addressComponents.get(i).getLongName());
                    } else if (!shouldLookForCity && addressComponents.get(i).getTypes().get(j).equalsIgnoreCase(GoogleGeocodingAddressTypesEnum.administrative_area_level_2.toString())) {
                        placeObj.addAAAL2(addressComponents.get(i).getLongName());
                        Log.v(tag, "aaaL2:" + addressComponents.get(i).getLongName());
                    } else if (!shouldLookForCity && addressComponents.get(i).getTypes().get(j).equalsIgnoreCase(GoogleGeocodingAddressTypesEnum.administrative_area_level_3.toString())) {
						placeObj.addAAAL3(addressComponents.get(i).getLongName());
                        Log.v(tag, "aaaL3:" + addressComponents.get(i).getLongName());
					} else if (addressComponents.get(i).getTypes().get(j).equalsIgnoreCase(GoogleGeocodingAddressTypesEnum.postal_code.toString())) {
						placeObj.postalCode = addressComponents.get(i).getLongName();
                        Log.v(tag, "postal_code:" + placeObj.postalCode);

                    /*Osnovne ulice */
					} else if (addressComponents.get(i).getTypes().get(j).equalsIgnoreCase(GoogleGeocodingAddressTypesEnum.street_address.toString())) {
						placeObj.street = addressComponents.get(i).getLongName();
						Log.v(tag, "street_address:"+addressComponents.get(i).getLongName());
                    } else if (addressComponents.get(i).getTypes().get(j).equalsIgnoreCase(GoogleGeocodingAddressTypesEnum.point_of_interest.toString())) {
                        placeObj.street = addressComponents.get(i).getLongName();
                        Log.v(tag, "point_of_interest:" + placeObj.street);
                    } else if (placeObj.street == null && addressComponents.get(i).getTypes().get(j).equalsIgnoreCase(GoogleGeocodingAddressTypesEnum.premise.toString())) {
                        placeObj.street = addressComponents.get(i).getLongName();
						Log.v(tag, "street premise:"+placeObj.street);
                    } else if (placeObj.street == null && addressComponents.get(i).getTypes().get(j).equalsIgnoreCase(GoogleGeocodingAddressTypesEnum.subpremise.toString())) {
                        placeObj.street = addressComponents.get(i).getLongName();
						Log.v(tag, "street subpremise:" + placeObj.street);
                    } else if (addressComponents.get(i).getTypes().get(j).equalsIgnoreCase(GoogleGeocodingAddressTypesEnum.establishment.toString())) {
                        placeObj.street = addressComponents.get(i).getLongName();
						Log.v(tag, "establishment:" + placeObj.street);
                    } else if (addressComponents.get(i).getTypes().get(j).equalsIgnoreCase(GoogleGeocodingAddressTypesEnum.route.toString())) {
                        placeObj.street = addressComponents.get(i).getLongName();
						Log.v(tag, "route:"+placeObj.street);
                    } else if (addressComponents.get(i).getTypes().get(j).equalsIgnoreCase(GoogleGeocodingAddressTypesEnum.street_number.toString())) {
                        placeObj.houseNumber = addressComponents.get(i).getLongName();
						Log.v(tag, "street_number:"+placeObj.houseNumber);
                    }

                    /*Provjeri cityParams iz passedCityFields */
                    if (shouldLookForCity && !cityFound) {
                        for (String cityField : passedCityFields) {
                            if (addressComponents.get(i).getTypes().get(j).equalsIgnoreCase(cityField)) {
                                /*Entry je found, provjeri cityName i set ga ukoliko nije null */
                                String cityName = addressComponents.get(i).getLongName();
                                Log.v(tag, "cityParam:" + cityField + " got cityName:" + cityName);
                                if (cityName != null && cityName.length() > 0) {
                                    Log.v(tag, "citySet:" + cityName);
                                    cityFound = true;
                                    placeObj.addLocality(cityName);
                                    // Exits only the loop over passedCityFields; cityFound stops
                                    // the search for the remaining types and components.
                                    break;
                                }
                            }
                        }
                    }
				}
			}
			
			// Coordinates and location type are filled in only when both the geometry and its
			// location are present; otherwise lat and lon keep whatever PlaceObject starts with.
			if (geometry != null) {
				if (geometry.getLocation() != null) {
					placeObj.lat = geometry.getLocation().getLat();
					placeObj.lon = geometry.getLocation().getLng();
					placeObj.setLocationType(geometry.getLocationType());
					Log.v(tag, "lat:"+placeObj.lat+" lon:"+placeObj.lon);
				}
			}
			
		} else {
			Log.e(tag, "googleGeocodingAnalyzer addressComponents.size() == 0");
		}
		
		return placeObj;
	}

    /**
     * Method to decode polyline points
     */
    public static synchronized List<LatLng> decodePoints(String encodedPoints) {
        List<LatLng> poly = new ArrayList<>();
        int index = 0;
        int lat = 0, lng = 0;

        try {
            while (index < encodedPoints.length()) {
                int b, shift = 0, result = 0;
                do {
                    b = encodedPoints.charAt(index++) - 63;
                    // Chunks arrive least significant first, so each one is shifted 5 bits further
                    // left than the one before.
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // The lowest bit holds the sign: an odd value is negative and is recovered as
                // ~(result >> 1). For example, 3 becomes ~1 = -2 and 4 becomes 2. A single
                // character 'A' (65) gives b = 2, so dLat = 1, which is 0.00001 degrees.
                int dLat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
                lat += dLat;

                // The shift and accumulator are reset because the longitude delta is read as a
                // separate chunk sequence right after the latitude.
                shift = 0;
                result = 0;
                do {
                    b = encodedPoints.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                int dLng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
                lng += dLng;

                // Each point is built from the accumulated integer totals, not from the deltas, so
                // every decoded pair depends on all the pairs before it.
                LatLng p = new LatLng((((double) lat / 1E5)), (((double) lng / 1E5)));
                poly.add(p);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return poly;
    }
	
}
