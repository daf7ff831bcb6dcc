/*
 * Holds the transit details of one route step and builds them from an XML pull parser. The static
 * readData walks the child elements of the current element. It hands nested elements to the
 * readData methods of the stop, time and line types, and reads plain text children with nextText.
 * It then passes every collected value to the constructor. Any field the XML leaves out stays
 * null, and the getters and setters expose the fields without checks.
 */
package hr.valvaza.googleutilsmodule.responseobj;

import android.util.Log;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GoogleTransitDetails implements Serializable{

	/**
	 * The arrival and departure transit stops. Null if not present in the
	 * response.
	 */
	GoogleRouteTransitStop arrival_stop;
	GoogleRouteTransitStop departure_stop;
	/**
	 * The arrival and departure times.
	 */
	GoogleTime arrival_time;
	GoogleTime departure_time;
	/**
	 * The headsign specified in the schedule for this route.
	 */
	String headsign;
	/**
	 * The scheduled headway of this journey.
	 */
	String headway;
	/**
	 * Number of stops on this line. (Tag name is "num_stops".)
	 */
	String num_stops;
	/**
	 * Information about the transit line. (Tag name is "line".)
	 */
	GoogleRouteTransitLine line;
	/**
	 * Fixed serial version so instances written by Java serialization can be read back after
	 * compatible changes to the class; changing it makes previously stored objects fail to
	 * deserialize. Serializing succeeds only if every non-null referenced object is itself
	 * serializable.
	 */
	private static final long serialVersionUID = -7800454183258246213L;

	/**
	 * Stores each argument as given, without validation, so any of them may be null.
	 */
	public GoogleTransitDetails(GoogleRouteTransitStop arrival_stop,
			GoogleRouteTransitStop departure_stop, GoogleTime arrival_time,
			GoogleTime departure_time, String headsign, String headway,
			String num_stops, GoogleRouteTransitLine line) {
		this.arrival_stop = arrival_stop;
		this.departure_stop = departure_stop;
		this.arrival_time = arrival_time;
		this.departure_time = departure_time;
		this.headsign = headsign;
		this.headway = headway;
		this.num_stops = num_stops;
		this.line = line;
	}

	public GoogleRouteTransitStop getArrival_stop() {
		return arrival_stop;
	}

	public void setArrival_stop(GoogleRouteTransitStop arrival_stop) {
		this.arrival_stop = arrival_stop;
	}

	public GoogleRouteTransitStop getDeparture_stop() {
		return departure_stop;
	}

	public void setDeparture_stop(GoogleRouteTransitStop departure_stop) {
		this.departure_stop = departure_stop;
	}

	public GoogleTime getArrival_time() {
		return arrival_time;
	}

	public void setArrival_time(GoogleTime arrival_time) {
		this.arrival_time = arrival_time;
	}

	public GoogleTime getDeparture_time() {
		return departure_time;
	}

	public void setDeparture_time(GoogleTime departure_time) {
		this.departure_time = departure_time;
	}

	public String getHeadsign() {
		return headsign;
	}

	public void setHeadsign(String headsign) {
		this.headsign = headsign;
	}

	public String getHeadway() {
		return headway;
	}

	public void setHeadway(String headway) {
		this.headway = headway;
	}

	public String getNum_stops() {
		return num_stops;
	}

	public void setNum_stops(String num_stops) {
		this.num_stops = num_stops;
	}

	public GoogleRouteTransitLine getLine() {
		return line;
	}

	public void setLine(GoogleRouteTransitLine line) {
		this.line = line;
	}

	/**
	 * Reads child elements until the loop meets an END_TAG event that no handler consumed, and
	 * leaves the parser positioned on that end tag for the caller. If a child tag appears twice,
	 * the later value replaces the earlier one.
	 */
	public static GoogleTransitDetails readData(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		GoogleRouteTransitStop arrival_stop = null;
		GoogleRouteTransitStop departure_stop = null;
		GoogleTime arrival_time = null;
		GoogleTime departure_time = null;
		String headsign = null;
		String headway = null;
		String num_stops = null;
		GoogleRouteTransitLine line = null;
		// Depth at entry, handed to skipElement for unknown elements.
		int startDepth = parser.getDepth();

		while (parser.getEventType() != XmlPullParser.END_TAG) {
			// Whitespace text between tags, and any other non-start event, is passed over so only
			// start tags reach the switch.
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				Log.v("readData", "continue getEventType:"
						+ parser.getEventType());
				parser.next();
				continue;
			}

			String name = parser.getName();
			// Unknown tags are logged and their content is skipped up to their end tag.
			switch (name) {
			case "arrival_stop":
				arrival_stop = GoogleRouteTransitStop.readData(parser);
				Log.v("readData", "arrival_stop added");
				break;
			case "departure_stop":
				departure_stop = GoogleRouteTransitStop.readData(parser);
				Log.v("readData", "departure_stop added");
				break;
			case "arrival_time":
				arrival_time = GoogleTime.readData(parser);
				Log.v("readData", "arrival_time added");
				break;
			case "departure_time":
				departure_time = GoogleTime.readData(parser);
				Log.v("readData", "departure_time added");
				break;
			case "headsign":
				// nextText returns the element's text and leaves the parser on that element's
				// END_TAG, which the next() at the bottom of the loop then steps past.
				headsign = parser.nextText();
				Log.v("readData", "headsign:" + headsign);
				break;
			case "headway":
				headway = parser.nextText();
				Log.v("readData", "headway:" + headway);
				break;
			case "num_stops":
				// Kept as the raw string, for example "5", so a malformed count cannot fail with a
				// number format error here.
				num_stops = parser.nextText();
				Log.v("readData", "num_stops:" + num_stops);
				break;
			case "line":
				line = GoogleRouteTransitLine.readData(parser);
				Log.v("readData", "line added");
				break;
			default:
				Log.w("readData", "tag:" + name + " NOT HANDLED!");
				GoogleGeocodingResponse.skipElement(parser, startDepth);
			}
			// Moves past the end tag of the child just handled; without it the loop would see that
			// END_TAG and stop after the first child.
			parser.next();
		}
		return new GoogleTransitDetails(arrival_stop, departure_stop,
				arrival_time, departure_time, headsign, headway, num_stops,
				line);
	}
}
