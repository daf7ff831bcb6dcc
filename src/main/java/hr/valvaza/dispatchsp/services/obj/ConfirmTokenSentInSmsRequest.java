/*
 * Request confirming an SMS token for one customer activation.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.client.Utils;

import java.io.Serializable;

public class ConfirmTokenSentInSmsRequest implements Serializable {
	private static final long serialVersionUID = 5455119237147175641L;

	public String  token;
	public Integer customerActivationId;
	
	/**
	 * Needs both: a token passing Utils.checkString and a non-null activation id.
	 */
	public boolean validate() {
		return Utils.checkString(token) && customerActivationId != null;
	}
}
