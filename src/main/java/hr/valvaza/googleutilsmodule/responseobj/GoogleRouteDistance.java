/*
 * Holds a route distance as two strings and fills them from the text and value children of one XML
 * element. The reader starts on the element's START_TAG and returns on its END_TAG.
 */
package hr.valvaza.googleutilsmodule.responseobj;

import android.util.Log;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GoogleRouteDistance implements Serializable {
	private static final long serialVersionUID = 4329432728295942699L;

	String text;
	/**
	 * Kept as the raw element text, never converted to a number, so a caller must parse it and
	 * handle null when the element is missing.
	 */
	String value;
	
	public GoogleRouteDistance(String text, String value) {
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

	public static GoogleRouteDistance readData(XmlPullParser parser) throws XmlPullParserException, IOException {
		String text = null;
		String value = null;
		// Equal to the outer element's depth, so skipElement passes that element's own tag and
		// skips only unknown children.
		int startDepth = parser.getDepth();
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
		return new GoogleRouteDistance(text, value);
	}
	
}
