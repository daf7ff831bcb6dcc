package hr.valvaza.googleutilsmodule.enums;

/**
 * Status strings of Google's geocoding and directions answers; each constant is Google's own
 * string.
 */
public enum GoogleGeocodingStatusEnum {
	OK,
	ZERO_RESULTS,
	NOT_FOUND,
	MAX_WAYPOINTS_EXCEEDED,
	MAX_ROUTE_LENGTH_EXCEEDED,
	OVER_DAILY_LIMIT,
	OVER_QUERY_LIMIT,
	REQUEST_DENIED,
	INVALID_REQUEST,
	UNKNOWN_ERROR;

	/**
	 * True only for the status OK; null or any other status gives false.
	 */
	public static boolean isPositiveResponse(String status) {
		return OK.toString().equals(status);
	}
}
