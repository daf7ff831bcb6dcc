package hr.valvaza.googleutilsmodule.enums;

/**
 * Traffic models of the Directions API (traffic_model=); each constant is Google's own string.
 */
public enum GoogleTrafficModelEnum {
	best_guess,
	pessimistic,
	optimistic;
}
