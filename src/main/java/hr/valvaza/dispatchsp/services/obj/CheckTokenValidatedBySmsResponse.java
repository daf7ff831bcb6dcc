/*
 * Response to the SMS-token check, adding one int, c_id, which stays 0 if never set.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;

public class CheckTokenValidatedBySmsResponse extends RootResponse implements Serializable {
	private static final long serialVersionUID = 1090682624361786932L;
	
	public int c_id;
}
