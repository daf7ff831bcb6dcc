package hr.valvaza.googleutilsmodule.enums;

/**
 * Travel modes of the Directions API (mode=); each constant is Google's own string.
 */
public enum GoogleRouteTravelModesEnum {
	driving,
	walking,
	bicycling,
	transit;
}
