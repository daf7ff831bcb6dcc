/*
 * Serializable, mutable holder of a phone number and a ccc string. VerifyPhoneNumberFragmentDialog
 * reads it and concatenates the two, ccc first.
 */
package hr.valvaza.yuber.ui.dialogs;

import java.io.Serializable;

public class VerifyPhoneNumberObj implements Serializable {
	private static final long serialVersionUID = -4187466623868590146L;
	
	private String phoneNumber;
	private String ccc;
	
	public VerifyPhoneNumberObj(String phoneNumber, String ccc) {
		this.phoneNumber = phoneNumber;
		this.ccc = ccc;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getCcc() {
		return ccc;
	}
	
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setCcc(String ccc) {
		this.ccc = ccc;
	}

	@Override
	public String toString() {
		// Used in that dialog's onCreateDialog log line; null fields print as "null".
		return "phoneNumber: " + phoneNumber + " ccc: " + ccc;
	}

}
