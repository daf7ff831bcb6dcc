package hr.valvaza.googleutilsmodule.enums;

/**
 * Location types of Google geocoding results; each constant is Google's own string (also sent as location_type).
 */
public enum GoogleGeocodingLocationTypeEnum {
	ROOFTOP,
	RANGE_INTERPOLATED,
	GEOMETRIC_CENTER,
	APPROXIMATE;
}
