/*
 * Forgotten-password request carrying only a username, which toString prints as username:X.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class ForgetPwdRequest implements Serializable {
	private static final long serialVersionUID = 9100171579029494334L;
	
	public String  username;
	
	@Override
	public String toString() {
		return "username:"+username;
	}
}
