/*
 * Response for a forgotten-password request that adds no fields to the status, message code and
 * resource status passed to BaseResObj. Its toString returns the base text unchanged.
 */
package hr.valvaza.yubercore.server.request.obj;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.response.obj.BaseResObj;

import java.io.Serializable;

public class ForgetPassResObj extends BaseResObj implements Serializable {
	private static final long serialVersionUID = 1260261378979902672L;

	public ForgetPassResObj(ResponseStatus responseStatus, int msgCode, ResourceStatus resourceStatus) {
		super(responseStatus, msgCode, resourceStatus);
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
}
