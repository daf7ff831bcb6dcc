/*
 * Request value pairing a country id with a phone number string, kept exactly as given; toString
 * shows both, the phone number included.
 */
package hr.valvaza.yubercore.server.request.obj;

import java.io.Serializable;

/**
 * Country and phone number the server sends the activation token to by SMS.
 */
public class ActivateSmsToCustomerReqObj implements Serializable {

	private static final long serialVersionUID = 7280649404518976319L;

	private int countryId;
	private String phoneNumber;

	/**
	 * The phone number is not checked or normalised; null is accepted.
	 */
	public ActivateSmsToCustomerReqObj ( int countryId, String phoneNumber ) {
		this.countryId = countryId;
		this.phoneNumber = phoneNumber;
	}

	public int getCountryId() {
		return countryId;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	@Override
	public String toString() {
		return "countryId: " + countryId + " phoneNumber: " + phoneNumber;
	}
}
