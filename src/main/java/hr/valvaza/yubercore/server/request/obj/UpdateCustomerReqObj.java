/*
 * Carries a customer profile update: login credentials, display name, an optional image as raw
 * bytes and a map of extra properties. All values are set in the constructor. Only the name has a
 * setter, and userImage is a public field that the getter returns as the same array.
 */
package hr.valvaza.yubercore.server.request.obj;

import java.io.Serializable;
import java.util.Map;

public class UpdateCustomerReqObj implements Serializable {

	private static final long	serialVersionUID	= 6342961201776066558L;

	private String				username;
	private String				password;
	private String				name;
	public byte[]				userImage;

	private Map<Integer, String>	customerProperties;	// key - property id; val - property value

	
	public UpdateCustomerReqObj( String username, String password, String name, byte[] userImage,
			Map<Integer, String> customerProperties) {

		this.username = username;
		this.password = password;
		this.name = name;
		this.userImage = userImage;
		this.customerProperties = customerProperties;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Map<Integer, String> getCustomerProperties() {
		return customerProperties;
	}

	public byte[] getUserImage() {
		return userImage;
	}

	@Override
	public String toString() {
		
		// Prints the password as *** and leaves out the image and the property map.
		return "username: " + username + " password: ***" + " name: " + name;
	}
}
