/*
 * Holds the outcome that request results share: an HTTP status code, a RequestResponseCodes value
 * and an optional free-text message. The fields can be changed one at a time through setters or
 * all together through setData. The class is Serializable, so subclasses that add a payload can be
 * passed around in serialized form.
 */
package hr.valvaza.googleutilsmodule.responseobj;

import hr.valvaza.googleutilsmodule.enums.RequestResponseCodes;

import java.io.Serializable;

public class BaseResponseObj implements Serializable {

	private static final long serialVersionUID = -2561651684751555926L;
	
	private int httpStatusCode;
	private RequestResponseCodes requestResponseCode;
	private String extraMessage;
	
	public BaseResponseObj(int httpStatusCode, RequestResponseCodes requestResponseCode, String extraMessage) {
		super();
		this.httpStatusCode = httpStatusCode;
		this.requestResponseCode = requestResponseCode;
		this.extraMessage = extraMessage;
	}
	
	public int getHttpStatusCode() {
		return httpStatusCode;
	}
	public void setHttpStatusCode(int httpStatusCode) {
		this.httpStatusCode = httpStatusCode;
	}
	public RequestResponseCodes getRequestResponseCode() {
		return requestResponseCode;
	}
	public void setRequestResponseCode(RequestResponseCodes requestResponseCode) {
		this.requestResponseCode = requestResponseCode;
	}

	public String getExtraMessage() {
		return extraMessage;
	}

	public void setExtraMessage(String extraMessage) {
		this.extraMessage = extraMessage;
	}

	/**
	 * Overwrites all three fields in one call. Passing null for extraMessage clears any message
	 * set earlier.
	 */
	public void setData(int httpStatusCode, RequestResponseCodes requestResponseCode, String extraMessage) {
		this.httpStatusCode = httpStatusCode;
		this.requestResponseCode = requestResponseCode;
		this.extraMessage = extraMessage;
	}
	
	@Override
	public String toString() {
		return " httpStatusCode:" + httpStatusCode + " requestResponseCode:" + requestResponseCode + " extraMessage:" + extraMessage;
	}
}
