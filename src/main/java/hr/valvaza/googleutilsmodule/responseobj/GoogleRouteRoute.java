package hr.valvaza.googleutilsmodule.responseobj;

import android.util.Log;

import com.google.android.m4b.maps.model.PolylineOptions;

import hr.valvaza.googleutilsmodule.utils.GoogleUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GoogleRouteRoute implements Serializable
{
	private static final long				serialVersionUID	= 8258319751526146005L;
	String									summary;
	GoogleGeocodingViewport					bounds;
	String									copyrights;
	ArrayList<GoogleRouteLeg>				legs;
	/**
	 * Holds the text of each waypoint_index tag in document order, as strings with no numeric
	 * parsing.
	 */
	ArrayList<String>						waypoint_order;
	/**
	 * Read from overview_polyline but not used by getRoutePolyline, which builds its line from the
	 * step polylines instead.
	 */
	GoogleRoutePoints						overview_polyline;
	ArrayList<String>						warnings;
	GoogleRouteFare							fare;
	
	
	public GoogleRouteRoute(String summary, ArrayList<GoogleRouteLeg> legs, ArrayList<String> waypoint_order,
			GoogleRoutePoints overview_polyline, GoogleGeocodingViewport bounds, String copyrights, ArrayList<String> warnings,
			GoogleRouteFare fare)
	{
		super();
		this.summary = summary;
		this.legs = legs;
		this.waypoint_order = waypoint_order;
		this.overview_polyline = overview_polyline;
		this.bounds = bounds;
		this.copyrights = copyrights;
		this.warnings = warnings;
		this.fare = fare;
	}
	
	public String getSummary()
	{
		return summary;
	}
	
	public void setSummary(String summary)
	{
		this.summary = summary;
	}
	
	public ArrayList<GoogleRouteLeg> getLegs()
	{
		return legs;
	}
	
	public void setLegs(ArrayList<GoogleRouteLeg> legs)
	{
		this.legs = legs;
	}
	
	public ArrayList<String> getWaypoint_order()
	{
		return waypoint_order;
	}
	
	public void setWaypoint_order(ArrayList<String> waypoint_order)
	{
		this.waypoint_order = waypoint_order;
	}
	
	public GoogleRoutePoints getOverview_polyline()
	{
		return overview_polyline;
	}
	
	public void setOverview_polyline(GoogleRoutePoints overview_polyline)
	{
		this.overview_polyline = overview_polyline;
	}
	
	public GoogleGeocodingViewport getBounds()
	{
		return bounds;
	}
	
	public void setBounds(GoogleGeocodingViewport bounds)
	{
		this.bounds = bounds;
	}
	
	public String getCopyrights()
	{
		return copyrights;
	}
	
	public void setCopyrights(String copyrights)
	{
		this.copyrights = copyrights;
	}
	
	public ArrayList<String> getWarnings()
	{
		return warnings;
	}
	
	public void setWarnings(ArrayList<String> warnings)
	{
		this.warnings = warnings;
	}
	
	public GoogleRouteFare getFare()
	{
		return fare;
	}
	
	public void setFare(GoogleRouteFare fare)
	{
		this.fare = fare;
	}
	
	//helper method
	public long getRouteDistance()
	{
		// Adds Long.valueOf of each leg's distance value. A leg whose value will not convert, or a
		// null leg, throws inside the try, is logged and left out: legs of 1200 and 800 plus one
		// unreadable leg give 2000. No legs give 0, as do legs that all fail.
		if (legs != null && legs.size() > 0)
		{
			long dist = 0;
			for (GoogleRouteLeg grl : legs)
			{
				try
				{
					if (grl.distance != null)
						dist +=  Long.valueOf(grl.distance.value);
				}
				catch (Exception ntse)
				{
					Log.e(GoogleRouteRoute.class.getSimpleName(), "Exception:" + ntse);
				}
			}
			return dist;
		}
		else
		{
			return 0;
		}
	}
	
	//helper method
	public long getRouteTime()
	{
		// Sums leg durations the same way getRouteDistance sums distances, with the same skipping
		// of failed legs and the same 0 when there are none.
		if (legs != null && legs.size() > 0)
		{
			long time = 0;
			for (GoogleRouteLeg grl : legs)
			{
				try
				{
					if (grl.duration != null)
						time +=  Long.valueOf(grl.duration.value);
				}
				catch (Exception ntse)
				{
					Log.e(GoogleRouteRoute.class.getSimpleName(), "Exception:" + ntse);
				}
			}
			return time;
		}
		else
		{
			return 0;
		}
	}
	
	//helper method
	/**
	 * Method returns PolylineOptions with all points from all steps from all legs. Google routes can have multiple legs, with multiple steps.
	 * The method returns all points for every leg concatenated in one PolylineOptions object.
	 */
	public PolylineOptions getRoutePolyline()
	{
		PolylineOptions poo;
		
		// Points are appended leg by leg and step by step in list order, so the line runs from the
		// first leg's first step to the last leg's last step; null steps and steps without encoded
		// points are skipped with a warning.
		if (getLegs() != null && getLegs().size() > 0)
		{
			poo = new PolylineOptions();
			for (GoogleRouteLeg grl : getLegs())
			{
				if (grl.getSteps() != null && grl.getSteps().size() != 0)
				{
					for (GoogleRouteSteps grs : grl.getSteps())
					{
						if (grs == null)
						{
							Log.w(GoogleRouteRoute.class.getSimpleName(), "GoogleRouteSteps step is null, continue!");
							continue;
						}
						if (grs.getPolyline() != null && grs.getPolyline().getPoints() != null && grs.getPolyline().getPoints().length() > 0)
						{
							poo.addAll(GoogleUtils.decodePoints(grs.getPolyline().getPoints()));
						}
						else
						{
							Log.w(GoogleRouteRoute.class.getSimpleName(), "GoogleRouteSteps don't have polyline or points!");
						}
					}
				}
				else
				{
					Log.w(GoogleRouteRoute.class.getSimpleName(), "GoogleRouteLeg don't have steps, continue!");
				}
			}
			// A route whose legs exist but yield no points returns null rather than an empty
			// PolylineOptions, the same as the no-legs case.
			if (poo.getPoints() != null && poo.getPoints().size() > 0)
				return poo;
			else
			{
				Log.w(GoogleRouteRoute.class.getSimpleName(), "PolylineOptions has no points!");
				return null;
			}
		}
		else
		{
			Log.w(GoogleRouteRoute.class.getSimpleName(), "GoogleRouteRoute has no Legs > no routing points!");
			return null;
		}
	}
	
	
	/**
	 * Expects the parser on the route's opening tag. warnings and waypoint_index add one entry per
	 * occurrence, while the other tags keep the last value read. Tags never seen leave their value
	 * null and their list empty.
	 */
	public static GoogleRouteRoute readData(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		String tag;
		String summary = null;
		ArrayList<GoogleRouteLeg> legs = new ArrayList<GoogleRouteLeg>();
		ArrayList<String> waypoint_order = new ArrayList<String>();
		GoogleRoutePoints overview_polyline = null;
		GoogleGeocodingViewport bounds = null;
		String copyrights = null;
		ArrayList<String> warnings = new ArrayList<String>();
		GoogleRouteFare fare = null;
		int startDepth = parser.getDepth();
		
		while (true) {
			if (parser.getEventType() == XmlPullParser.END_TAG)
				break;
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				Log.v("readData", "continue getEventType:" + parser.getEventType());
			} else {
				tag = parser.getName();
				switch (tag) {
					case "fare":
						fare = GoogleRouteFare.readData(parser);
						Log.v("readData", "fare added");
						break;
					case "warnings":
						warnings.add(parser.nextText());
						Log.v("readData", "warnings added");
						break;
					case "copyrights":
						copyrights = parser.nextText();
						Log.v("readData", "copyrights:" + copyrights);
						break;
					case "bounds":
						bounds = GoogleGeocodingViewport.readData(parser);
						Log.v("readData", "bounds added");
						break;
					case "overview_polyline":
						overview_polyline = GoogleRoutePoints.readData(parser);
						Log.v("readData", "overview_polyline added");
						break;
					case "waypoint_index":
						waypoint_order.add(parser.nextText());
						Log.v("readData", "waypoint_index added");
						break;
					case "leg":
						// GoogleRouteLeg.readData returns on the leg's END_TAG, which the next()
						// at the bottom of this loop steps past before the next sibling is
						// examined.
						legs.add(GoogleRouteLeg.readData(parser));
						Log.v("readData", "leg added");
						break;
					case "summary":
						summary = parser.nextText();
						Log.v("readData", "summary:" + summary);
						break;
					default:
						Log.w("readData", "tag:" + tag + " NOT HANDLED!");
						// Unhandled tags are logged and given to skipElement with the depth saved
						// on entry, as in the other readers.
						GoogleGeocodingResponse.skipElement(parser, startDepth);
						break;
				}
			}
			parser.next();
		}
		return new GoogleRouteRoute(summary, legs, waypoint_order, overview_polyline, bounds, copyrights, warnings, fare);
	}
}
