/*
 * Request value holding only the chosen country id, with a text form for logs.
 */
package hr.valvaza.yubercore.server.request.obj;

import java.io.Serializable;

/**
 * Country chosen for the device-based activation.
 */
public class ActivateDevReqObj implements Serializable {

	private static final long serialVersionUID = -3548132121380146729L;

	private int countryId;

	public ActivateDevReqObj ( int countryId ) {
		this.countryId = countryId;
	}

	public int getCountryId() {
		return countryId;
	}

	@Override
	public String toString() {
		return "countryId: " + countryId;
	}
}
