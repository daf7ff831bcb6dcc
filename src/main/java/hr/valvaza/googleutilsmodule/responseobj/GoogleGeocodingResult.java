/*
 * Holds one geocoding result and builds it from XML. readData is entered on a result START_TAG and
 * walks its children until the matching END_TAG. It reads text tags directly and delegates
 * address_component and geometry to their own readers. getTypesEnums later maps the raw type
 * strings onto GoogleGeocodingAddressTypesEnum values.
 */
package hr.valvaza.googleutilsmodule.responseobj;

import android.util.Log;

import hr.valvaza.googleutilsmodule.enums.GoogleGeocodingAddressTypesEnum;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GoogleGeocodingResult implements Serializable {

	private static final long serialVersionUID = -7051194226225639866L;

	/**
	 * Raw type strings in document order, duplicates kept; getTypesEnums derives enum values from
	 * them.
	 */
	ArrayList<String> types;
	String formatted_address;
	String place_id;
	/**
	 * True only if a partial_match element held the text true, in any letter case.
	 */
	boolean partial_match;
	ArrayList<GoogleGeocodingAddressComponent> address_components;
	GoogleGeocodingGeometry geometry;

	public GoogleGeocodingResult(ArrayList<String> types, String formatted_address, String place_id, boolean partial_match, ArrayList<GoogleGeocodingAddressComponent> address_components, GoogleGeocodingGeometry geometry) {
		super();
		this.types = types;
		this.formatted_address = formatted_address;
		this.place_id = place_id;
		this.partial_match = partial_match;
		this.address_components = address_components;
		this.geometry = geometry;
	}

	public String getPlace_id() {
		return place_id;
	}
	public void setPlace_id(String place_id) {
		this.place_id = place_id;
	}
	public boolean isPartial_match() {
		return partial_match;
	}
	public void setPartial_match(boolean partial_match) {
		this.partial_match = partial_match;
	}
	public ArrayList<String> getTypes() {
		return types;
	}
	/**
	 * Returns a new list, never null. Each non-null, non-empty string goes through valueOf, which
	 * needs an exact, case-sensitive constant name. A name with no constant throws, is logged and
	 * is skipped. So types holding one valid constant name, an empty string and an unknown name
	 * yield a one-element list.
	 */
	public ArrayList<GoogleGeocodingAddressTypesEnum> getTypesEnums() {
		ArrayList<GoogleGeocodingAddressTypesEnum> listTypes = new ArrayList<GoogleGeocodingAddressTypesEnum>();
		try {
			if (types != null) {
				if (types.size() > 0) {
					for (String strType : types) {
						try {
							if (strType != null) {
								if (strType.length() > 0) {
									listTypes.add(GoogleGeocodingAddressTypesEnum.valueOf(strType));
								}
							}
						} catch (Exception e) {
							Log.e(GoogleGeocodingResponse.class.getSimpleName(), "GoogleGeocodingAddressTypesEnum - Exception:" + e);
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e(GoogleGeocodingResponse.class.getSimpleName(), "Exception:" + e);
		}
		return listTypes;
	}
	public void setTypes(ArrayList<String> types) {
		this.types = types;
	}
	public String getFormatted_address() {
		return formatted_address;
	}
	public void setFormatted_address(String formatted_address) {
		this.formatted_address = formatted_address;
	}
	public GoogleGeocodingGeometry getGeometry() {
		return geometry;
	}
	public void setGeometry(GoogleGeocodingGeometry geometry) {
		this.geometry = geometry;
	}
	public ArrayList<GoogleGeocodingAddressComponent> getAddressComponents() {
		return address_components;
	}
	public void setAddressComponents(ArrayList<GoogleGeocodingAddressComponent> address_components) {
		this.address_components = address_components;
	}

	// ///////////////////////////
	// STATIC methods
	// ///////////////////////////

	public static GoogleGeocodingResult readData(XmlPullParser parser) throws XmlPullParserException, IOException {
		ArrayList<String> types = new ArrayList<String>();
		String formatted_address = null;
		ArrayList<GoogleGeocodingAddressComponent> address_components = new ArrayList<GoogleGeocodingAddressComponent>();
		GoogleGeocodingGeometry geometry = null;
		String place_id = null;
		boolean partial_match = false;
		// Depth of the result element itself. The result START_TAG falls into the default branch,
		// where skipElement does nothing at this depth, so only deeper unknown children are
		// actually skipped.
		int startDepth = parser.getDepth();

		// The loop stops on the first END_TAG it reaches, the result's own closing tag. This works
		// because every branch consumes its child up to that child's END_TAG before parser.next().
		while (parser.getEventType() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				switch (name) {
					case "type": {
						String type = parser.nextText();
						types.add(type);
						Log.v("readData", "type added");
						break;
					}
					case "formatted_address": {
						formatted_address = parser.nextText();
						Log.v("readData", "formatted_address:" + formatted_address);
						break;
					}
					case "address_component": {
						GoogleGeocodingAddressComponent googleGeocodingAddressComponent = GoogleGeocodingAddressComponent.readData(parser);
						address_components.add(googleGeocodingAddressComponent);
						Log.v("readData", "added address_component");
						break;
					}
					case "geometry": {
						geometry = GoogleGeocodingGeometry.readData(parser);
						Log.v("readData", "geometry:" + geometry);
						break;
					}
					case "place_id": {
						place_id = parser.nextText();
						Log.v("readData", "place_id:" + place_id);
						break;
					}
					case "partial_match": {
						String partialMatch = parser.nextText();
						// The flag only ever turns on: "TRUE" sets it, any other text leaves it as
						// before, and a later false element does not reset it.
						if ( (partialMatch != null) && partialMatch.equalsIgnoreCase("true") ) {
							partial_match = true;
						}
						Log.v("readData", "partial_match:" + partial_match + " partialMatch:" + partialMatch);
						break;
					}
					default:
						Log.w("readData", "tag:" + name + " NOT HANDLED!");
						// Skip the unhandled child's whole subtree, ending on its closing tag.
						GoogleGeocodingResponse.skipElement(parser, startDepth);
						break;
				}

				// Steps past the END_TAG the branch stopped on; without it the while condition
				// would end the loop on the child's closing tag.
				parser.next();
			}
			else {
				Log.d("readData", "continue getEventType:" + parser.getEventType());
				parser.next(); // read next tag
			}
		}

		return new GoogleGeocodingResult(types, formatted_address, place_id, partial_match, address_components, geometry);
	}
}
