/*
 * Wraps the outcome of a reverse geocoding request. BaseResponseObj keeps the HTTP status, the
 * result code and the error message, and this class adds the parsed GoogleGeocodingResponse.
 */
package hr.valvaza.googleutilsmodule.responseobj;

import hr.valvaza.googleutilsmodule.enums.RequestResponseCodes;

import java.io.Serializable;

public class ReverseGeocodingResponseObj extends BaseResponseObj implements
		Serializable {

	private static final long serialVersionUID = -3312259289089411266L;

	private GoogleGeocodingResponse googleGeocodingResponse;

	public ReverseGeocodingResponseObj(int httpStatusCode,
			RequestResponseCodes requestResponseCode,
			GoogleGeocodingResponse googleGeocodingResponse,
			String expectionMessage) {
		super(httpStatusCode, requestResponseCode, expectionMessage);
		this.googleGeocodingResponse = googleGeocodingResponse;
	}

	public GoogleGeocodingResponse getGoogleGeocodingResponse() {
		return googleGeocodingResponse;
	}

	public void setGoogleGeocodingResponse(
			GoogleGeocodingResponse googleGeocodingResponse) {
		this.googleGeocodingResponse = googleGeocodingResponse;
	}

	/**
	 * Updates the base fields and the payload in one call. The payload comes last here but third
	 * in the constructor, so callers passing arguments by position must keep the two orders apart.
	 */
	public void setData(int httpStatusCode,
			RequestResponseCodes requestResponseCode,
			String expectionMessage, GoogleGeocodingResponse gmapGeocodingResponseObj) {
		super.setData(httpStatusCode, requestResponseCode, expectionMessage);
		this.googleGeocodingResponse = gmapGeocodingResponseObj;
	}

	@Override
	public String toString() {
		// String concatenation prints a null payload as "null" instead of throwing.
		return super.toString()
				+ " googleGeocodingResponse:" + googleGeocodingResponse;
	}



}
