package hr.valvaza.yubercore.server.request.obj;

import java.io.Serializable;

/**
 * E-mail (user name) to check for an existing customer.
 */
public class CheckCustomerReqObj implements Serializable {

	private static final long serialVersionUID = -7796447248984204352L;

	private String email;

	public CheckCustomerReqObj ( String email ) {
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
