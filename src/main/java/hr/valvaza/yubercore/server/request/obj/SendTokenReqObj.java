package hr.valvaza.yubercore.server.request.obj;

import java.io.Serializable;

/**
 * Token received by SMS, with the customer activation id it is checked against.
 */
public class SendTokenReqObj implements Serializable {

	private static final long serialVersionUID = -4145624450184422627L;

	private int idToCheck;
	private String token;

	public SendTokenReqObj ( int idToCheck, String token ) {
		this.idToCheck = idToCheck;
		this.token = token;
	}

	public int getIdToCheck() {
		return idToCheck;
	}

	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "idToCheck: " + idToCheck + " token: " + token;
	}
}
