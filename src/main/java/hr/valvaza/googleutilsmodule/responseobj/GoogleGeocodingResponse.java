/*
 * Turns a geocoding XML reply into a Serializable object tree. readData walks the pull parser and
 * fills status and error_message from text tags. It hands each result element to
 * GoogleGeocodingResult.readData, which reads its own children and may go deeper. The
 * package-private skipElement is how every reader here passes over tags it does not handle.
 * getPlaceObject and getPlaceObjects pass the finished object to
 * GoogleUtils.googleGeocodingResponseAnalyzer.
 */
package hr.valvaza.googleutilsmodule.responseobj;

import android.util.Log;

import hr.valvaza.googleutilsmodule.PlaceObject;
import hr.valvaza.googleutilsmodule.utils.GoogleUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GoogleGeocodingResponse implements Serializable {

	private static final long serialVersionUID = 7448902986482122413L;

	private String status;
	private String error_message;
	/**
	 * Result elements in document order. readData always supplies a list, possibly empty, but the
	 * constructor and setter accept null, which toString allows for.
	 */
	private ArrayList<GoogleGeocodingResult> results;

	public GoogleGeocodingResponse(String status, String error_message, ArrayList<GoogleGeocodingResult> results) {
		super();
		this.status = status;
		this.error_message = error_message;
		this.results = results;
	}

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getError_message() {
		return error_message;
	}
	public void setError_message(String error_message) {
		this.error_message = error_message;
	}
	public ArrayList<GoogleGeocodingResult> getResults() {
		return results;
	}
	public void setResults(ArrayList<GoogleGeocodingResult> results) {
		this.results = results;
	}

	/**
	 * Returns only the first element of the analyzer's list, or null when that list is null or
	 * empty, so callers must check for null.
	 */
	public PlaceObject getPlaceObject(ArrayList<String> types) {
		ArrayList<PlaceObject> placeObjects = GoogleUtils.googleGeocodingResponseAnalyzer(this, types);
		if ((placeObjects != null) && (placeObjects.size() > 0)) {
			return placeObjects.get(0);
		} else {
			return null;
		}
	}

	public ArrayList<PlaceObject> getPlaceObjects(ArrayList<String> types) {
		return GoogleUtils.googleGeocodingResponseAnalyzer(this, types);
	}

	// ///////////////////////////
	// STATIC methods
	// ///////////////////////////

	public static GoogleGeocodingResponse readData(XmlPullParser parser) throws XmlPullParserException, IOException {
		String status = null;
		String error_message = null;
		ArrayList<GoogleGeocodingResult> results = new ArrayList<GoogleGeocodingResult>();
		int startDepth = Math.max(parser.getDepth(), 1); // the root tag's depth, also at START_DOCUMENT

		// The loop ends on the first END_TAG it meets, the root's closing tag. Each START_TAG
		// branch must therefore leave the parser on that element's own END_TAG, which the
		// parser.next() after the switch steps past. The root's own START_TAG reaches the default
		// branch, where skipElement does nothing because the depth equals startDepth.
		while (parser.getEventType() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				switch (name) {
					case "status": {
						// nextText leaves the parser on the status END_TAG. An empty element gives
						// an empty string, and a repeated tag overwrites the earlier value.
						status = parser.nextText();
						Log.v("readData", "status:" + status);
						break;
					}
					case "result": {
						GoogleGeocodingResult googleGeocodingResult = GoogleGeocodingResult.readData(parser);
						results.add(googleGeocodingResult);
						Log.v("readData", "results added");
						break;
					}
					case "error_message": {
						error_message = parser.nextText();
						Log.v("readData", "error_message:" + error_message);
						break;
					}
					default:
						Log.w("readData", "tag:" + name + " NOT HANDLED!");
						// Skip the whole element so the parser stops on its own closing END_TAG.
						skipElement(parser, startDepth);
						break;
				}

				parser.next();
			}
			else {
				Log.v("readData", "continue getEventType:" + parser.getEventType());
				parser.next(); // read next tag
			}
		}
		return new GoogleGeocodingResponse(status, error_message, results);
	}

	/**
	 * Shared by the readers of this package. When the parser is deeper than startDepth (the depth
	 * of the reader's own element), skips the child element it is on, with its text and nested
	 * elements, and stops on that child's END_TAG or at END_DOCUMENT. Otherwise does nothing.
	 */
	static void skipElement(XmlPullParser parser, int startDepth) throws XmlPullParserException, IOException {
		// Example: startDepth 1 and the parser on <foo> at depth 2 containing <bar/>. next()
		// passes <bar> and </bar> (depth 3 > 2), then stops on </foo>, whose depth of 2 ends the
		// loop.
		int depth = parser.getDepth();
		while (depth > startDepth && parser.next() != XmlPullParser.END_DOCUMENT
				&& (parser.getEventType() != XmlPullParser.END_TAG || parser.getDepth() > depth)) {
		}
	}

	///////////////////////
	// OVERRIDE METHODS
	///////////////////////

	@Override
	public String toString() {
		if (results != null) {
			return " status:" + status + " error_message:" + error_message + " results:" + results.size();
		} else {
			return " status:" + status + " error_message:" + error_message;
		}
	}
}
