/*
 * Holds one geocoded waypoint: geocoder status, place id, address types and the partial-match
 * flag, all read from the children of one XML element. readData starts on that element's START_TAG
 * and ends on its END_TAG. It collects every type child into a list, reads the other known
 * children as single text values, and skips unknown children with
 * GoogleGeocodingResponse.skipElement.
 */
package hr.valvaza.googleutilsmodule.responseobj;

import android.util.Log;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GoogleRouteGeocodedWaypoints implements Serializable {
	private static final long serialVersionUID = 6161100139859118363L;

	String geocoder_status;
	String place_id;
	/**
	 * One entry per type element in document order, duplicates kept. readData always gives a list,
	 * possibly empty, while the constructor and setter accept null.
	 */
	protected ArrayList<String> types;
	/**
	 * Set only from element text equal to true, ignoring case; false otherwise.
	 */
	boolean partial_match;
	
	public GoogleRouteGeocodedWaypoints(String geocoder_status, String place_id, ArrayList<String> types, boolean partial_match) {
		super();
		this.geocoder_status = geocoder_status;
		this.place_id = place_id;
		this.types = types;
		this.partial_match = partial_match;
	}

	public String getGeocoder_status() {
		return geocoder_status;
	}

	public void setGeocoder_status(String geocoder_status) {
		this.geocoder_status = geocoder_status;
	}

	public String getPlace_id() {
		return place_id;
	}

	public void setPlace_id(String place_id) {
		this.place_id = place_id;
	}

	public ArrayList<String> getTypes() {
		return types;
	}

	public void setTypes(ArrayList<String> types) {
		this.types = types;
	}

	public boolean isPartial_match() {
		return partial_match;
	}

	public void setPartial_match(boolean partial_match) {
		this.partial_match = partial_match;
	}
	
	// ///////////////////////////
	// STATIC methods
	// ///////////////////////////

	public static GoogleRouteGeocodedWaypoints readData(XmlPullParser parser) throws XmlPullParserException, IOException {
		String geocoder_status = null;
		String place_id = null;
		ArrayList<String> types = new ArrayList<String>();
		boolean partial_match = false;
		int startDepth = parser.getDepth();

		while (parser.getEventType() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				switch (name) {
					case "geocoder_status": {
						geocoder_status = parser.nextText();
						Log.v("readData", "geocoder_status:" + geocoder_status);
						break;
					}
					case "place_id": {
						place_id = parser.nextText();
						Log.v("readData", "place_id:" + place_id);
						break;
					}
					case "type": {
						String type = parser.nextText();
						types.add(type);
						Log.v("readData", "type added");
						break;
					}
					case "partial_match": {
						String partialMatch = parser.nextText();
						// Once true it stays true for the rest of the element, since no branch
						// sets it back to false.
						if ((partialMatch != null) && partialMatch.equalsIgnoreCase("true")) {
							partial_match = true;
						}
						Log.v("readData", "partial_match:" + partial_match + " partialMatch:" + partialMatch);
						break;
					}
					default:
						Log.w("readData", "tag:" + name + " NOT HANDLED!");
						GoogleGeocodingResponse.skipElement(parser, startDepth);
						break;
				}

				// Needed after each branch: nextText leaves the parser on the child's END_TAG, and
				// without this step the while test would stop the loop there, losing later
				// children.
				parser.next();
			} else {
				Log.v("readData", "continue getEventType:" + parser.getEventType());
				parser.next(); // read next tag
			}
		}
		return new GoogleRouteGeocodedWaypoints(geocoder_status, place_id, types, partial_match);
	}
	
}
