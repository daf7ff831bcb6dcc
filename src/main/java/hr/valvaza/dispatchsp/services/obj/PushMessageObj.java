/*
 * Serializable holder for an int id, an int t and a string b64_c.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class PushMessageObj implements Serializable {

	private static final long serialVersionUID = -1715767676836048L;

	public int id;
	public int t;
	public String b64_c;

}
