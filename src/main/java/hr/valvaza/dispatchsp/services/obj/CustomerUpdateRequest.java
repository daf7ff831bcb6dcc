/*
 * Request updating a customer account, identified by username.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.client.Utils;

import java.io.Serializable;

public class CustomerUpdateRequest implements Serializable {
	private static final long serialVersionUID = 6062529265159664440L;
	public String  username;	// MANDATORY
	public String  password;	// OPTIONAL
	public String  passwordConfirm;   // OPTIONAL
    public String image_b64;
    public String name; 
	public String customerProperties;
	
	public boolean validate() {
		// Needs username plus both password fields or a name; username with password but no
		// passwordConfirm fails unless name is set. The two passwords are not compared.
		return Utils.checkString(username) && ( (Utils.checkString(password) && Utils.checkString(passwordConfirm)) || Utils.checkString(name) );
	}
}
