/*
 * Holds the northeast and southwest corners of a viewport and parses them from XML. Each corner
 * element goes to GoogleGeocodingLocation.readData, and other child elements are skipped through
 * GoogleGeocodingResponse.skipElement.
 */
package hr.valvaza.googleutilsmodule.responseobj;

import android.util.Log;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GoogleGeocodingViewport implements Serializable {

	private static final long serialVersionUID = 7177598532950500901L;

	GoogleGeocodingLocation northeast;
	GoogleGeocodingLocation southwest;
	
	public GoogleGeocodingViewport(GoogleGeocodingLocation northeast, GoogleGeocodingLocation southwest) {
		super();
		this.northeast = northeast;
		this.southwest = southwest;
	}

	public GoogleGeocodingLocation getNortheast() {
		return northeast;
	}
	public void setNortheast(GoogleGeocodingLocation northeast) {
		this.northeast = northeast;
	}
	public GoogleGeocodingLocation getSouthwest() {
		return southwest;
	}
	public void setSouthwest(GoogleGeocodingLocation southwest) {
		this.southwest = southwest;
	} 
	
	
	
	
	
	// ///////////////////////////
	// STATIC methods
	// ///////////////////////////

	public static GoogleGeocodingViewport readData(XmlPullParser parser) throws XmlPullParserException, IOException {
		// A corner stays null when its element is missing; when one repeats, the last one read
		// wins.
		GoogleGeocodingLocation northeast = null;
		GoogleGeocodingLocation southwest = null;
		int startDepth = parser.getDepth();

		// Entered on the viewport START_TAG, which the default branch passes without skipping
		// because its depth equals startDepth. The loop ends on the viewport's END_TAG.
		while (parser.getEventType() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				switch (name) {
					case "northeast": {
						northeast = GoogleGeocodingLocation.readData(parser);
						Log.v("readData", "northeast added");
						break;
					}
					case "southwest": {
						southwest = GoogleGeocodingLocation.readData(parser);
						Log.v("readData", "southwest added");
						break;
					}
					default:
						Log.w("readData", "tag:" + name + " NOT HANDLED!");
						GoogleGeocodingResponse.skipElement(parser, startDepth);
						break;
				}

				// Moves off the END_TAG where the branch left the parser, so the loop does not end
				// early on a child's closing tag.
				parser.next();
			}
			else {
				parser.next(); // read next tag
			}
		}

		return new GoogleGeocodingViewport(northeast, southwest);
	}
	
	
	
	
	
	
	
}
