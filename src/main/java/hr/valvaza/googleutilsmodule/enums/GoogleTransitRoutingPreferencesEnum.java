package hr.valvaza.googleutilsmodule.enums;

/**
 * Transit routing preferences of the Directions API (transit_routing_preference=); each constant is Google's own string.
 */
public enum GoogleTransitRoutingPreferencesEnum {
	less_walking,
	fewer_transfers;
}
