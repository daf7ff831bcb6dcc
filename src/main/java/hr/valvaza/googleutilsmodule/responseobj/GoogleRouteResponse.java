/*
 * Holds a whole route response (status text, optional error message, geocoded waypoints, routes
 * and offered travel modes), parsed by readData with the same dispatch loop the leg and route
 * readers use one level down. getStatusEnum and setStatus(GoogleGeocodingStatusEnum) convert
 * between the stored text and the enum. The two polyline helpers turn parsed routes into map
 * PolylineOptions by calling GoogleRouteRoute.getRoutePolyline on each route.
 */
package hr.valvaza.googleutilsmodule.responseobj;

import android.util.Log;

import com.google.android.m4b.maps.model.PolylineOptions;

import hr.valvaza.googleutilsmodule.enums.GoogleGeocodingStatusEnum;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GoogleRouteResponse implements Serializable
{
	private static final long serialVersionUID = -6548193344418668966L;
	String									status;
	String									error_message;
	ArrayList<GoogleRouteGeocodedWaypoints>	geocoded_waypoints;
	ArrayList<GoogleRouteRoute>				routes;
	ArrayList<String>                       available_travel_modes;
	
	
	public GoogleRouteResponse(String status, ArrayList<GoogleRouteGeocodedWaypoints> geocoded_waypoints, ArrayList<GoogleRouteRoute> routes,
			ArrayList<String> available_travel_modes, String error_message)
	{
		super();
		this.status = status;
		this.geocoded_waypoints = geocoded_waypoints;
		this.routes = routes;
		this.available_travel_modes = available_travel_modes;
		this.error_message = error_message;
	}
	
	public String getStatus()
	{
		return status;
	}
	
	public void setStatus(String status)
	{
		this.status = status;
	}
	
	/**
	 * Returns null for a null or empty status. It also returns null for text that names no
	 * constant, because valueOf throws IllegalArgumentException there and the catch logs it.
	 * valueOf matches names exactly, so a different letter case also yields null.
	 */
	public GoogleGeocodingStatusEnum getStatusEnum()
	{
		GoogleGeocodingStatusEnum gvtme;
		
		try {
			if (status != null && status.length() > 0)
				gvtme = GoogleGeocodingStatusEnum.valueOf(status);
			else
				gvtme = null;
		}
		catch (Exception e) {
			gvtme = null;
			Log.e(GoogleRouteResponse.class.getSimpleName(), "Exception:" + e);
		}
		return gvtme;
	}
	
	/**
	 * Stores the constant's toString(), so a later getStatusEnum returns the same constant as long
	 * as that text equals the constant's name; null clears the status.
	 */
	public void setStatus(GoogleGeocodingStatusEnum ggvtme)
	{
		if (ggvtme != null)
			this.status = ggvtme.toString();
		else
			this.status = null;
	}
	
	public String getError_message()
	{
		return error_message;
	}
	
	public void setError_message(String error_message)
	{
		this.error_message = error_message;
	}
	
	public ArrayList<GoogleRouteGeocodedWaypoints> getGeocoded_waypoints()
	{
		return geocoded_waypoints;
	}
	
	public void setGeocoded_waypoints(ArrayList<GoogleRouteGeocodedWaypoints> geocoded_waypoints)
	{
		this.geocoded_waypoints = geocoded_waypoints;
	}
	
	public ArrayList<GoogleRouteRoute> getRoutes()
	{
		return routes;
	}
	
	public void setRoutes(ArrayList<GoogleRouteRoute> routes)
	{
		this.routes = routes;
	}
	
	public ArrayList<String> getAvailable_travel_modes()
	{
		return available_travel_modes;
	}
	
	public void setAvailable_travel_modes(ArrayList<String> available_travel_modes)
	{
		this.available_travel_modes = available_travel_modes;
	}
	
	/**
	 * Helper method that returns the polyline of the first route, or null if there is none.
	 */
	public PolylineOptions getFirstRoutePolyline()
	{
		// Null comes back both when there is no first route and when that route yields no points,
		// so the result alone does not tell the two apart.
		if (routes != null && routes.size() > 0 && routes.get(0) != null)
		{
			return routes.get(0).getRoutePolyline();
		}
		else
		{
			Log.v(GoogleRouteResponse.class.getSimpleName(), "ArrayList<GoogleRouteRoute> EMPTY");
			return null;
		}
	}
	
	/**
	 * Helper method that returns the polylines of all routes, or null if none of them has points.
	 */
	public ArrayList<PolylineOptions> getRoutePolylines()
	{
		ArrayList<PolylineOptions> mupll;
		PolylineOptions poo = null;
		
		if (routes != null && routes.size() > 0) {
			mupll = new ArrayList<PolylineOptions>();
			
			// Routes whose polyline is null are dropped, so position i in the result need not
			// match routes.get(i): with three routes where the second has no points, the result
			// holds two entries.
			for (GoogleRouteRoute grr : routes)
			{
				poo = grr.getRoutePolyline();
				if (poo != null)
					mupll.add(poo);
			}
			// An outcome with no polylines is reported as null, never as an empty list.
			if (mupll.size() > 0)
				return mupll;
			else
				return null;
		}
		else
		{
			Log.v(GoogleRouteResponse.class.getSimpleName(), "ArrayList<GoogleRouteRoute> EMPTY");
			return null;
		}
	}
	
	
	/**
	 * Can start at START_DOCUMENT or on the root tag. At START_DOCUMENT the first pass only logs
	 * and advances. The loop stops at the first END_TAG at its head, which after every child is
	 * consumed is the root's closing tag.
	 */
	public static GoogleRouteResponse readData(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		String tag;
		String status = null;
		String error_message = null;
		// The three lists start empty and are never null in a parsed response, while status and
		// error_message stay null if their tags are absent.
		ArrayList<GoogleRouteGeocodedWaypoints> geocoded_waypoints = new ArrayList<GoogleRouteGeocodedWaypoints>();
		ArrayList<GoogleRouteRoute> routes = new ArrayList<GoogleRouteRoute>();
		ArrayList<String> available_travel_modes = new ArrayList<String>();
		int startDepth = Math.max(parser.getDepth(), 1); // the root tag's depth, also at START_DOCUMENT
		
		while (true) {
			if (parser.getEventType() == XmlPullParser.END_TAG)
				break;
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				Log.v("readData", "continue getEventType:" + parser.getEventType());
			} else {
				tag = parser.getName();
				switch (tag) {
					case "available_travel_mode":
						available_travel_modes.add(parser.nextText());
						Log.v("readData", "available_travel_mode added");
						break;
					case "route":
						routes.add(GoogleRouteRoute.readData(parser));
						Log.v("readData", "route added");
						break;
					case "geocoded_waypoint":
						geocoded_waypoints.add(GoogleRouteGeocodedWaypoints.readData(parser));
						Log.v("readData", "geocoded_waypoint added");
						break;
					case "error_message":
						error_message = parser.nextText();
						Log.v("readData", "error_message:" + error_message);
						break;
					case "status":
						status = parser.nextText();
						Log.v("readData", "status:" + status);
						break;
					default:
						Log.w("readData", "tag:" + tag + " NOT HANDLED!");
						GoogleGeocodingResponse.skipElement(parser, startDepth);
						break;
				}
			}
			parser.next();
		}
		return new GoogleRouteResponse(status, geocoded_waypoints, routes, available_travel_modes, error_message);
	}
}
