/*
 * Holds a fare's currency, value and text strings and parses them from one XML element. Each known
 * child is read with nextText, and any other child is skipped through
 * GoogleGeocodingResponse.skipElement.
 */
package hr.valvaza.googleutilsmodule.responseobj;

import android.util.Log;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GoogleRouteFare implements Serializable {
	private static final long serialVersionUID = 4183282966777909536L;

	String currency;
	/**
	 * The amount is stored as unparsed text; no numeric check is made, so any string passes
	 * through.
	 */
	String value;
	String text;

	public GoogleRouteFare(String currency, String value, String text) {
		super();
		this.currency = currency;
		this.value = value;
		this.text = text;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	// ///////////////////////////
	// STATIC methods
	// ///////////////////////////

	public static GoogleRouteFare readData(XmlPullParser parser) throws XmlPullParserException, IOException {
		String currency = null;
		String value = null;
		String text = null;
		// Depth of the fare element, captured before the loop. Unknown children, which sit deeper,
		// are skipped whole, while the fare's own START_TAG is not.
		int startDepth = parser.getDepth();

		while (parser.getEventType() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				switch (name) {
					case "currency": {
						currency = parser.nextText();
						Log.v("readData", "currency:" + currency);
						break;
					}
					case "value": {
						value = parser.nextText();
						Log.v("readData", "value:" + value);
						break;
					}
					case "text": {
						text = parser.nextText();
						Log.v("readData", "text:" + text);
						break;
					}
					default:
						Log.w("readData", "tag:" + name + " NOT HANDLED!");
						GoogleGeocodingResponse.skipElement(parser, startDepth);
						break;
				}

				// Steps past the child's END_TAG; a repeated child tag overwrites the earlier
				// value.
				parser.next();
			} else {
				Log.v("readData", "continue getEventType:" + parser.getEventType());
				parser.next(); // read next tag
			}
		}
		return new GoogleRouteFare(currency, value, text);
	}
	
}
