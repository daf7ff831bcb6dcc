/*
 * Carries a username and a password for a login call.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class LoginRequest implements Serializable {

	private static final long serialVersionUID = -2812868211147229779L;
	
	public String username;
	public String password;
	
	/**
	 * Prints only the username, so the password never shows up where this string is logged.
	 */
	public String toString() {
		return "username:"+this.username;
	}
}
