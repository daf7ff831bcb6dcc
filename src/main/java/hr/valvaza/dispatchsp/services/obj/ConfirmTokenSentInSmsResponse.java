/*
 * Response to an SMS-token confirmation, adding one int, c_id, which stays 0 if never set.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;

public class ConfirmTokenSentInSmsResponse extends RootResponse implements Serializable {
	private static final long serialVersionUID = 378026498619242616L;
	
	public int c_id;
}
