/*
 * Response to a driver rating request that adds no fields to the status, message code and resource
 * status it passes to BaseResObj. toString adds nothing to the base text.
 */
package hr.valvaza.yubercore.server.request.obj;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.response.obj.BaseResObj;

import java.io.Serializable;

public class RateDriverResObj extends BaseResObj implements Serializable {
	private static final long serialVersionUID = -843249460130745696L;

	public RateDriverResObj(ResponseStatus responseStatus, int msgCode, ResourceStatus resourceStatus) {
		super(responseStatus, msgCode, resourceStatus);
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
