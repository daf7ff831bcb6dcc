/*
 * Result type for deleting a customer payment type, made only of the BaseResObj statuses.
 */
package hr.valvaza.yubercore.server.request.obj;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.response.obj.BaseResObj;

import java.io.Serializable;

public class DeleteCustomerPaymentTypeResObj extends BaseResObj implements Serializable {

	private static final long serialVersionUID = -2110613442265167832L;

	public DeleteCustomerPaymentTypeResObj(ResponseStatus responseStatus, int httpStatusCode, ResourceStatus resourceStatus) {
		super(responseStatus, httpStatusCode, resourceStatus);
	}

	/**
	 * Delegates to the base text, because this type adds no fields.
	 */
	@Override
	public String toString() {
		return super.toString();
	}

}
