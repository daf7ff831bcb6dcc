/*
 * Response to a customer update. It adds nothing to BaseResObj: the constructor forwards the
 * response status, server error code and resource status, and toString reuses the parent's.
 */
package hr.valvaza.yubercore.server.request.obj;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.response.obj.BaseResObj;

import java.io.Serializable;

public class UpdateCustomerResObj extends BaseResObj implements Serializable {

	private static final long	serialVersionUID	= 7360784787170051331L;
	
	public UpdateCustomerResObj(ResponseStatus responseStatus, int serverErrorCode, ResourceStatus resourceStatus) {
		super(responseStatus, serverErrorCode, resourceStatus);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
