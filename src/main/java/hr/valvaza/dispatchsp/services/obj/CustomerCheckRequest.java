/*
 * Request naming one username to check.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.client.Utils;

import java.io.Serializable;

public class CustomerCheckRequest implements Serializable {
	private static final long serialVersionUID = 1187853743712618896L;
	
	public String  username;	// MANDATORY
	
	/**
	 * Valid only when the single mandatory field, username, passes Utils.checkString; nothing else
	 * is checked.
	 */
	public boolean validate() {
		return Utils.checkString(username);
	}
	
	@Override
	public String toString() {
		return "username:"+username;
	}
}
