/*
 * Forgotten-password response with no fields of its own; everything it returns comes from
 * RootResponse.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;

public class ForgetPwdResponse extends RootResponse  implements Serializable {
	private static final long serialVersionUID = 8460022901812860621L;

}
