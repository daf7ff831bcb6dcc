/*
 * Adds the parsed geocoding payload to the shared status fields, so one object carries both how
 * the request ended and the decoded response when there is one.
 */
package hr.valvaza.googleutilsmodule.responseobj;

import hr.valvaza.googleutilsmodule.enums.RequestResponseCodes;

import java.io.Serializable;

public class GeocodingResponseObj extends BaseResponseObj implements Serializable {
	
	private static final long serialVersionUID = 901830506078558006L;
	
	private GoogleGeocodingResponse googleGeocodingResponse;

	/**
	 * Here the payload comes before the message, but setData takes the message before the payload.
	 * With null arguments a swapped call still compiles, so check the order when calling either
	 * one.
	 */
	public GeocodingResponseObj(int httpStatusCode, RequestResponseCodes requestResponseCode, GoogleGeocodingResponse googleGoogleGeocodingResponse, String extraMessage) {
		super(httpStatusCode, requestResponseCode, extraMessage);
		this.googleGeocodingResponse = googleGoogleGeocodingResponse;
	}
	
	public GoogleGeocodingResponse getGoogleGeocodingResponse() {
		return googleGeocodingResponse;
	}

	public void setGoogleGeocodingResponse(GoogleGeocodingResponse googleGoogleGeocodingResponse) {
		this.googleGeocodingResponse = googleGoogleGeocodingResponse;
	}
	
	public void setData(int httpStatusCode, RequestResponseCodes requestResponseCode, String extraMessage, GoogleGeocodingResponse googleGoogleGeocodingResponse) {
		super.setData(httpStatusCode, requestResponseCode, extraMessage);
		this.googleGeocodingResponse = googleGoogleGeocodingResponse;
	}
	
	@Override
	public String toString() {
		return super.toString() + " googleGeocodingResponse:" + googleGeocodingResponse;
	}

}
