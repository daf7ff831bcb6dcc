/*
 * Result type for a customer check: it adds no fields to BaseResObj, so the response status, HTTP
 * code and resource status are the whole result.
 */
package hr.valvaza.yubercore.server.request.obj;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.response.obj.BaseResObj;

import java.io.Serializable;

public class CheckCustomerResObj extends BaseResObj implements Serializable {

	private static final long serialVersionUID = -6288650148961526228L;

	public CheckCustomerResObj(ResponseStatus responseStatus, int httpStatusCode, ResourceStatus resourceStatus) {
		super(responseStatus, httpStatusCode, resourceStatus);
	}

	/**
	 * Delegates to the base text, since there is nothing extra to show.
	 */
	@Override
	public String toString() {
		return super.toString();
	}

}
