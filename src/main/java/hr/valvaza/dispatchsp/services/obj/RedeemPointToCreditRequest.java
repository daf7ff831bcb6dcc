/*
 * Immutable request holding one just_check flag, set only through the constructor since the class
 * has no no-argument constructor.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class RedeemPointToCreditRequest implements Serializable {

	private static final long serialVersionUID = 54874417355854577L;
	
	public final boolean just_check;

	public RedeemPointToCreditRequest(boolean just_check) {
		this.just_check = just_check;
	}

}
