/*
 * Maps integer result codes to named request outcomes and back; integers with no matching constant
 * fall back to UNDEFINED.
 */
package hr.valvaza.googleutilsmodule.enums;

public enum RequestResponseCodes {
	/**
	 * Communication client defines request response codes
	 */
	UNDEFINED(0),
	OK(1),
	REQUEST_PARAMETER_MISSING(2),
	INTERNET_CONNECTION_PROBLEM(3),
	HTTP_STATUS_ERROR(3),
	ERROR(4);

	/**
	 * Searches in declaration order, so valueOf(3) returns INTERNET_CONNECTION_PROBLEM, which
	 * shares 3 with HTTP_STATUS_ERROR, and valueOf(7) returns UNDEFINED.
	 */
	public static RequestResponseCodes valueOf(int val) {
		for (RequestResponseCodes resultValueCode : RequestResponseCodes.values()) {
			if (resultValueCode.val == val) {
				return resultValueCode;
			}
		}
		return UNDEFINED;
	}

	RequestResponseCodes(int val) {
		this.val = val;
	}

	private final int val;

	public int getIntValue() {
		return val;
	}

}
