/*
 * Holds a transit vehicle's name, type and two icon strings, parsed from XML by the static
 * readData. Parsing uses the same loop as GoogleTransitDetails. Each child start tag is matched by
 * name and its text is read with nextText. Unknown tags are logged and handed to
 * GoogleGeocodingResponse.skipElement.
 */
package hr.valvaza.googleutilsmodule.responseobj;

import android.util.Log;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GoogleTransitVehicle implements Serializable{

	/**
	 * The name of this vehicle.
	 */
	String name;
	/**
	 * The type of vehicle that runs on this line.
	 */
	String type;
	/**
	 * The URL for an icon associated with this vehicle type.
	 */
	String icon;
	/**
	 * The URL for the icon associated with this line.
	 */
	String local_icon;
	private static final long serialVersionUID = -5601785487730256814L;

	public GoogleTransitVehicle(String name, String type, String icon,
			String local_icon) {
		this.name = name;
		this.type = type;
		this.icon = icon;
		this.local_icon = local_icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getLocal_icon() {
		return local_icon;
	}

	public void setLocal_icon(String local_icon) {
		this.local_icon = local_icon;
	}

	/**
	 * Stops at the first END_TAG the loop sees and leaves the parser on it; any tag that never
	 * appears leaves its field null.
	 */
	public static GoogleTransitVehicle readData(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		String name = null;
		String type = null;
		String icon = null;
		String local_icon = null;
		int startDepth = parser.getDepth();
		while (parser.getEventType() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				Log.v("readData", "continue getEventType:"
						+ parser.getEventType());
				parser.next();
				continue;
			}

			// Named inputName because a local called name already holds the parsed vehicle name.
			String inputName = parser.getName();
			switch (inputName) {
			case "name":
				name = parser.nextText();
				Log.v("readData", "name:" + name);
				break;
			case "type":
				type = parser.nextText();
				Log.v("readData", "type:" + type);
				break;
			case "icon":
				icon = parser.nextText();
				Log.v("readData", "icon:" + icon);
				break;
			case "local_icon":
				local_icon = parser.nextText();
				Log.v("readData", "local_icon:" + local_icon);
				break;
			default:
				Log.w("readData", "tag:" + inputName + " NOT HANDLED!");
				GoogleGeocodingResponse.skipElement(parser, startDepth);
			}
			// Steps past the END_TAG that nextText leaves the parser on, so the loop can reach the
			// next sibling.
			parser.next();
		}
		return new GoogleTransitVehicle(name, type, icon, local_icon);
	}
}
