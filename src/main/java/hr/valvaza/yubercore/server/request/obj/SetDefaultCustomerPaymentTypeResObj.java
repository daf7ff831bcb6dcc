/*
 * Response to setting a default customer payment type that adds no fields to the status, message
 * code and resource status kept by BaseResObj. toString returns the base text unchanged.
 */
package hr.valvaza.yubercore.server.request.obj;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.response.obj.BaseResObj;

import java.io.Serializable;

public class SetDefaultCustomerPaymentTypeResObj extends BaseResObj implements Serializable {
	private static final long serialVersionUID = 7000328193088146802L;

	public SetDefaultCustomerPaymentTypeResObj(ResponseStatus responseStatus, int msgCode, ResourceStatus resourceStatus) {
		super(responseStatus, msgCode, resourceStatus);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
