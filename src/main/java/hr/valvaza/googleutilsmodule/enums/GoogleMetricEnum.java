package hr.valvaza.googleutilsmodule.enums;

/**
 * Unit systems of the Directions API (units=); each constant is Google's own string.
 */
public enum GoogleMetricEnum {
	metric,
	imperial;
}
