package hr.valvaza.yubercore.server.request.obj;

import java.io.Serializable;

/**
 * Customer credentials for the login.
 */
public class LoginReqObj implements Serializable {

	private static final long serialVersionUID = -2549065819685104741L;

	private String userName, pass;

	public LoginReqObj ( String userName, String pass ) {
		this.userName = userName;
		this.pass = pass;
	}

	public String getUserName() {
		return userName;
	}

	public String getPass() {
		return pass;
	}

	@Override
	public String toString() {
		// The password is left out of this text form.
		return "userName: " + userName;
	}
}
