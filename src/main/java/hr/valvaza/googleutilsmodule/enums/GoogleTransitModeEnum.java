package hr.valvaza.googleutilsmodule.enums;

/**
 * Preferred transit modes of the Directions API (transit_mode=); each constant is Google's own string.
 */
public enum GoogleTransitModeEnum {
	bus,
	subway,
	train,
	tram,
	rail;
}
