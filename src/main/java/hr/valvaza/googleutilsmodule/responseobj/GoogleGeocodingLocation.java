/*
 * Stores one latitude/longitude pair and can read it from an XML pull parser. readData takes the
 * text of the lat and lng children and passes any other child to
 * GoogleGeocodingResponse.skipElement until the first END_TAG.
 */
package hr.valvaza.googleutilsmodule.responseobj;

import android.util.Log;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GoogleGeocodingLocation implements Serializable {

	private static final long serialVersionUID = -6099851362137870527L;

	double lat;
	double lng;
	
	public GoogleGeocodingLocation(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public static GoogleGeocodingLocation readData(XmlPullParser parser) throws XmlPullParserException, IOException {
		// Both start at 0, so a missing lat or lng tag yields 0 instead of an error.
		double lat = 0, lng = 0;		
		int startDepth = parser.getDepth();
		
		while (parser.getEventType() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String tag = parser.getName();
				switch (tag) {
				case "lat":
					// Double.valueOf throws NumberFormatException on non-numeric text. That
					// exception is unchecked, so it escapes readData even though only XML and IO
					// exceptions are declared.
					lat = Double.valueOf(parser.nextText());
					Log.v("readData", "lat:" + lat);
					break;
				case "lng":
					lng = Double.valueOf(parser.nextText());
					Log.v("readData", "lng:" + lng);
					break;
				default:
					Log.w("readData", "tag:" + tag + " NOT HANDLED!");
					GoogleGeocodingResponse.skipElement(parser, startDepth);
					break;
				}
			}

			parser.next();
		}
		
		return new GoogleGeocodingLocation(lat, lng);
	}
}
