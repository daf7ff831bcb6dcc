/*
 * Holds the geometry of a geocoding result: a location type string, a point, and two rectangles
 * read as viewport and bounds. readData fills it from an XML pull parser. It reads location_type
 * as text and passes location, viewport and bounds to the readData methods of their own classes,
 * which follow the same event loop. getLocationType converts the stored string to
 * GoogleGeocodingLocationTypeEnum each time it is called.
 */
package hr.valvaza.googleutilsmodule.responseobj;

import android.util.Log;

import hr.valvaza.googleutilsmodule.enums.GoogleGeocodingLocationTypeEnum;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GoogleGeocodingGeometry implements Serializable {

	private static final long serialVersionUID = 5998101046648944450L;
	
	String location_type;
	GoogleGeocodingLocation location;
	GoogleGeocodingViewport viewport;
	/**
	 * Uses the same type as viewport, and stays null when the XML has no bounds element.
	 */
	GoogleGeocodingViewport bounds;
	
	public GoogleGeocodingGeometry(String location_type, GoogleGeocodingLocation location, GoogleGeocodingViewport viewport, GoogleGeocodingViewport bounds) {
		this.location_type = location_type;
		this.location = location;
		this.viewport = viewport;
		this.bounds = bounds;
	}

	public String getLocation_type() {
		return location_type;
	}
	
	/**
	 * Returns null for a null or empty string and also for a name with no matching constant,
	 * because the exception from valueOf is caught and logged. The result alone cannot tell these
	 * cases apart.
	 */
	public GoogleGeocodingLocationTypeEnum getLocationType() {
		try {
			if (location_type != null && location_type.length() > 0) {
				return GoogleGeocodingLocationTypeEnum.valueOf(location_type);
			}

		} catch (Exception e) {
			Log.e(GoogleGeocodingGeometry.class.getSimpleName(), "Exception:" + e);
		}

		return null;
	}

	public void setLocation_type(String location_type) {
		this.location_type = location_type;
	}

	public GoogleGeocodingLocation getLocation() {
		return location;
	}

	public void setLocation(GoogleGeocodingLocation location) {
		this.location = location;
	}

	public GoogleGeocodingViewport getViewport() {
		return viewport;
	}

	public void setViewport(GoogleGeocodingViewport viewport) {
		this.viewport = viewport;
	}

	public GoogleGeocodingViewport getBounds() {
		return bounds;
	}

	public void setBounds(GoogleGeocodingViewport bounds) {
		this.bounds = bounds;
	}

	public static GoogleGeocodingGeometry readData(XmlPullParser parser) throws XmlPullParserException, IOException {
		String location_type = null;
		GoogleGeocodingLocation location = null;
		GoogleGeocodingViewport viewport = null;
		GoogleGeocodingViewport bounds = null;
		int startDepth = parser.getDepth();

		// Stops at the first END_TAG it meets. Each nested readData returns with the parser on an
		// END_TAG, and the next() below moves past it before this check runs again.
		while (parser.getEventType() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String tag = parser.getName();
				switch (tag) {
				case "location_type":
					location_type = parser.nextText();
					Log.v("readData", "location_type:" + location_type);
					break;
				case "location":
					location = GoogleGeocodingLocation.readData(parser);
					Log.v("readData", "location added");
					break;
				case "viewport":
					viewport = GoogleGeocodingViewport.readData(parser);
					Log.v("readData", "viewport added");
					break;
				case "bounds":
					bounds = GoogleGeocodingViewport.readData(parser);
					Log.v("readData", "bounds added");
					break;
				default:
					Log.w("readData", "tag:" + tag + " NOT HANDLED!");
					GoogleGeocodingResponse.skipElement(parser, startDepth);
					break;
				}
			}

			parser.next();
		}

		// Any child element missing from the XML leaves its field null.
		return new GoogleGeocodingGeometry(location_type, location, viewport, bounds);
	}
}
