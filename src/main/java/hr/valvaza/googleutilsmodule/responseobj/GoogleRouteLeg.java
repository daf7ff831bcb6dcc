/*
 * Holds one leg of a parsed route (its steps, distance, durations, times, end points and
 * addresses) and builds it from an XML pull parser. readData reads forward from the parser's
 * current event until it meets an END_TAG at the head of its loop. It hands each known child tag
 * to the matching nested readData or to nextText and keeps the results in locals. It then passes
 * them all to the constructor at once. The getters and setters only read and replace fields, with
 * no checks.
 */
package hr.valvaza.googleutilsmodule.responseobj;

import android.util.Log;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GoogleRouteLeg implements Serializable
{
	private static final long serialVersionUID = 1356828772538908823L;
	/**
	 * Steps are kept in the order their step elements appear. readData always passes a new list,
	 * which may be empty, but the constructor and setSteps accept null, and
	 * GoogleRouteRoute.getRoutePolyline tests for that.
	 */
	ArrayList<GoogleRouteSteps>	steps;
	GoogleRouteDistance			distance;
	GoogleRouteDuration			duration;
	GoogleRouteDuration			duration_in_traffic;
	GoogleTime					arrival_time;
	GoogleTime					departure_time;
	GoogleGeocodingLocation		start_location;
	GoogleGeocodingLocation		end_location;
	String						start_address;
	String						end_address;
	
	
	
	public GoogleRouteLeg(ArrayList<GoogleRouteSteps> steps, GoogleRouteDistance distance, GoogleRouteDuration duration,
			GoogleRouteDuration duration_in_traffic, GoogleTime arrival_time, GoogleTime departure_time,
			GoogleGeocodingLocation start_location, GoogleGeocodingLocation end_location, String start_address, String end_address)
	{
		super();
		this.steps = steps;
		this.distance = distance;
		this.duration = duration;
		this.duration_in_traffic = duration_in_traffic;
		this.arrival_time = arrival_time;
		this.departure_time = departure_time;
		this.start_location = start_location;
		this.end_location = end_location;
		this.start_address = start_address;
		this.end_address = end_address;
	}
	
	public ArrayList<GoogleRouteSteps> getSteps()
	{
		return steps;
	}
	
	public void setSteps(ArrayList<GoogleRouteSteps> steps)
	{
		this.steps = steps;
	}
	
	public GoogleRouteDistance getDistance()
	{
		return distance;
	}
	
	public void setDistance(GoogleRouteDistance distance)
	{
		this.distance = distance;
	}
	
	public GoogleRouteDuration getDuration()
	{
		return duration;
	}
	
	public void setDuration(GoogleRouteDuration duration)
	{
		this.duration = duration;
	}
	
	public GoogleRouteDuration getDuration_in_traffic()
	{
		return duration_in_traffic;
	}
	
	public void setDuration_in_traffic(GoogleRouteDuration duration_in_traffic)
	{
		this.duration_in_traffic = duration_in_traffic;
	}
	
	public GoogleTime getArrival_time()
	{
		return arrival_time;
	}
	
	public void setArrival_time(GoogleTime arrival_time)
	{
		this.arrival_time = arrival_time;
	}
	
	public GoogleTime getDeparture_time()
	{
		return departure_time;
	}
	
	public void setDeparture_time(GoogleTime departure_time)
	{
		this.departure_time = departure_time;
	}
	
	public GoogleGeocodingLocation getStart_location()
	{
		return start_location;
	}
	
	public void setStart_location(GoogleGeocodingLocation start_location)
	{
		this.start_location = start_location;
	}
	
	public GoogleGeocodingLocation getEnd_location()
	{
		return end_location;
	}
	
	public void setEnd_location(GoogleGeocodingLocation end_location)
	{
		this.end_location = end_location;
	}
	
	public String getStart_address()
	{
		return start_address;
	}
	
	public void setStart_address(String start_address)
	{
		this.start_address = start_address;
	}
	
	public String getEnd_address()
	{
		return end_address;
	}
	
	public void setEnd_address(String end_address)
	{
		this.end_address = end_address;
	}
	
	/**
	 * Expects the parser on the leg's opening tag and returns with it on the first END_TAG the
	 * loop sees, which the caller's own next() then steps past. Parser or nested-reader exceptions
	 * propagate and no partial leg is returned.
	 */
	public static GoogleRouteLeg readData(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		String tag;
		ArrayList<GoogleRouteSteps> steps = new ArrayList<GoogleRouteSteps>();
		GoogleRouteDistance distance = null;
		GoogleRouteDuration duration = null;
		GoogleRouteDuration duration_in_traffic = null;
		GoogleTime arrival_time = null;
		GoogleTime departure_time = null;
		GoogleGeocodingLocation start_location = null;
		GoogleGeocodingLocation end_location = null;
		String start_address = null;
		String end_address = null;
		// Depth on entry, given to skipElement for tags this reader does not handle.
		int startDepth = parser.getDepth();
		
		while (true) {
			// Each handled child is consumed up to its own END_TAG before the next() at the bottom
			// moves past it, so the first END_TAG seen here is taken as the end of this leg.
			if (parser.getEventType() == XmlPullParser.END_TAG)
				break;
			// Text, whitespace and other non-tag events are only logged; the next() at the bottom
			// moves on.
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				Log.v("readData", "continue getEventType:" + parser.getEventType());
			} else {
				tag = parser.getName();
				switch (tag) {
					case "end_address":
						// nextText leaves the parser on this element's END_TAG, which the next()
						// at the bottom skips.
						end_address = parser.nextText();
						Log.v("readData", "end_address:" + end_address);
						break;
					case "end_location":
						end_location = GoogleGeocodingLocation.readData(parser);
						Log.v("readData", "end_location added");
						break;
					case "start_address":
						start_address = parser.nextText();
						Log.v("readData", "start_address:" + start_address);
						break;
					case "start_location":
						start_location = GoogleGeocodingLocation.readData(parser);
						Log.v("readData", "start_location added");
						break;
					case "departure_time":
						departure_time = GoogleTime.readData(parser);
						Log.v("readData", "departure_time added");
						break;
					case "arrival_time":
						arrival_time = GoogleTime.readData(parser);
						Log.v("readData", "arrival_time added");
						break;
					case "duration_in_traffic":
						duration_in_traffic = GoogleRouteDuration.readData(parser);
						Log.v("readData", "duration_in_traffic added");
						break;
					case "duration":
						duration = GoogleRouteDuration.readData(parser);
						Log.v("readData", "duration added");
						break;
					case "distance":
						distance = GoogleRouteDistance.readData(parser);
						Log.v("readData", "distance added");
						break;
					// Single-valued tags keep only their last occurrence, but each step element
					// adds one entry, so step order follows the document.
					case "step":
						steps.add(GoogleRouteSteps.readData(parser));
						Log.v("readData", "step added");
						break;
					default:
						Log.w("readData", "tag:" + tag + " NOT HANDLED!");
						// The tag is logged as a warning and handed to
						// GoogleGeocodingResponse.skipElement with the depth recorded on entry;
						// where that call leaves the parser decides what the next() below reads.
						GoogleGeocodingResponse.skipElement(parser, startDepth);
				}
			}
			parser.next();
		}
		// Tags that never appeared leave their values null, so every getter except getSteps may
		// return null for a parsed leg.
		return new GoogleRouteLeg(steps, distance, duration, duration_in_traffic, arrival_time, departure_time, start_location,
				end_location, start_address, end_address);
	}
}
