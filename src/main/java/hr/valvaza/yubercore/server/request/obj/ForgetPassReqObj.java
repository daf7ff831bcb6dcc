package hr.valvaza.yubercore.server.request.obj;

import java.io.Serializable;

/**
 * E-mail (user name) of the customer whose password is to be reset.
 */
public class ForgetPassReqObj implements Serializable {

	private static final long serialVersionUID = -4170474676779401264L;

	private String email;

	public ForgetPassReqObj ( String email ) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	@Override
	public String toString() {
		return "email: " + email;
	}
}
