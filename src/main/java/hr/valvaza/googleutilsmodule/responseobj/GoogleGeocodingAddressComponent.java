/*
 * Models one address component of a geocoding result: its raw type strings plus a long and a short
 * name. readData builds an instance from an XML pull parser. It walks events until the first
 * END_TAG, collects every type and both names, and hands any other child element to
 * GoogleGeocodingResponse.skipElement. getTypesEnums later maps the raw strings onto
 * GoogleGeocodingAddressTypesEnum for callers that want typed values.
 */
package hr.valvaza.googleutilsmodule.responseobj;

import android.util.Log;

import hr.valvaza.googleutilsmodule.enums.GoogleGeocodingAddressTypesEnum;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GoogleGeocodingAddressComponent implements Serializable {

	private static final long serialVersionUID = 2728315046587376391L;

	protected ArrayList<String> types;
	String long_name;
	String short_name;
	
	public GoogleGeocodingAddressComponent(ArrayList<String> types, String long_name, String short_name) {
		this.types = types;
		this.long_name = long_name;
		this.short_name = short_name;
	}
	
	public String getLongName() {
		return long_name;
	}

	public void setLongName(String long_name) {
		this.long_name = long_name;
	}

	public String getShortName() {
		return short_name;
	}

	public void setShortName(String short_name) {
		this.short_name = short_name;
	}

	public ArrayList<String> getTypes() {
		return types;
	}
	
	/**
	 * Each string must match a constant name exactly, because valueOf is case-sensitive. Strings
	 * with no matching constant are logged and dropped, so three strings of which one has no
	 * constant give a list of two. A null or empty types list gives an empty list, never null.
	 */
	public ArrayList<GoogleGeocodingAddressTypesEnum> getTypesEnums() {
		ArrayList<GoogleGeocodingAddressTypesEnum> ggategs = new ArrayList<GoogleGeocodingAddressTypesEnum>();
		try {
			if (types != null && types.size() > 0 ) {
				for(String ggstr : types) {
					try {
						GoogleGeocodingAddressTypesEnum ggateg = GoogleGeocodingAddressTypesEnum.valueOf(ggstr);
						ggategs.add(ggateg);
					} catch (Exception e) {
						Log.e(GoogleGeocodingAddressComponent.class.getSimpleName(), "type:" + ggstr + " not in GoogleGeocodingAddressTypesEnum!");
					}
				}
			}
		} catch (Exception e) {
			Log.e(GoogleGeocodingResponse.class.getSimpleName(), "Exception:" + e);
		}

		return ggategs;
	}

	public void setTypes(ArrayList<String> types) {
		this.types = types;
	}
	
	public static GoogleGeocodingAddressComponent readData(XmlPullParser parser) throws XmlPullParserException, IOException{
		ArrayList<String> types = new ArrayList<String>();
		String long_name = null;
		String short_name = null;
		// The depth at entry is passed to skipElement for every tag that no case handles.
		int startDepth = parser.getDepth();
		
		// The loop ends at the first END_TAG it reaches. nextText leaves the parser on the child's
		// own END_TAG, and the next() at the bottom steps past it before this check, so closing a
		// child does not end the loop.
		while (parser.getEventType() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String tag = parser.getName();
				switch (tag) {
				case "type":
					String type = parser.nextText();
					types.add(type);
					Log.v("readData", "type:" + type);
					break;
				case "long_name":
					long_name = parser.nextText();
					Log.v("readData", "longName:" + long_name);
					break;
				case "short_name":
					short_name = parser.nextText();
					Log.v("readData", "shortName:" + short_name);
					break;
				default:
					Log.w("readData", "tag:" + tag + " NOT HANDLED!");
					GoogleGeocodingResponse.skipElement(parser, startDepth);
					break;
				}
			}
			
			parser.next();
		}

		// Names that were never seen stay null. With no type tags the list is empty, not null.
		return new GoogleGeocodingAddressComponent(types, long_name, short_name);
	}
}
