package hr.valvaza.googleutilsmodule.enums;

/**
 * Features a Directions API route can avoid (avoid=); each constant is Google's own string.
 */
public enum GoogleRouteAvoidEnum {
	tolls,
	highways,
	ferries,
	indoor;
}
