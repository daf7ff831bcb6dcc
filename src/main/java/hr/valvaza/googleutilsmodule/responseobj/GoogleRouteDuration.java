/*
 * Holds a route duration as display text and a value string. Both are read from the children of
 * one XML element by a loop that starts on its START_TAG and stops on its END_TAG.
 */
package hr.valvaza.googleutilsmodule.responseobj;

import android.util.Log;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GoogleRouteDuration implements Serializable {
	private static final long serialVersionUID = -6008193323098188944L;

	String text;
	/**
	 * Raw text of the value element, not parsed; null if absent, empty string for an empty
	 * element.
	 */
	String value;
	
	public GoogleRouteDuration(String text, String value) {
		super();
		this.text = text;
		this.value = value;
	}

	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	// ///////////////////////////
	// STATIC methods
	// ///////////////////////////

	public static GoogleRouteDuration readData(XmlPullParser parser) throws XmlPullParserException, IOException {
		String text = null;
		String value = null;
		int startDepth = parser.getDepth();
		// Any END_TAG ends the loop, so each handled child must be read through its own closing
		// tag, as nextText does, before parser.next() moves on.
		while (parser.getEventType()!= XmlPullParser.END_TAG) {
			if (parser.getEventType()== XmlPullParser.START_TAG) {
				String name = parser.getName();
				switch (name) {
					case "text": {
						text = parser.nextText();
						Log.v("readData", "text:" + text);
						break;
					}
					case "value": {
						String numberStr = parser.nextText();
						value = numberStr;
						Log.v("readData", "value:" + value);
						break;
					}
					default:
						Log.w("readData", "tag:" + name + " NOT HANDLED!");
						GoogleGeocodingResponse.skipElement(parser, startDepth);
						break;
				}

				parser.next();
			} else {
				Log.d("readData", "continue getEventType:" + parser.getEventType());
				parser.next(); // read next tag
			}
		}
		return new GoogleRouteDuration(text, value);
	}
	
	
	
	
}
