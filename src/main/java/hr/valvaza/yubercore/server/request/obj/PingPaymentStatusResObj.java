/*
 * Response to a payment status query. BaseResObj holds the status, message code and resource
 * status, and this class adds the CustomerPaymentTypeObj returned with them.
 */
package hr.valvaza.yubercore.server.request.obj;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.CustomerPaymentTypeObj;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.response.obj.BaseResObj;

import java.io.Serializable;

public class PingPaymentStatusResObj extends BaseResObj implements Serializable {
	private static final long serialVersionUID = -8061328491822252730L;

	private CustomerPaymentTypeObj data;

	public PingPaymentStatusResObj(ResponseStatus responseStatus, int msgCode, ResourceStatus resourceStatus, CustomerPaymentTypeObj data) {
		super(responseStatus, msgCode, resourceStatus);
		this.data = data;
	}

	public CustomerPaymentTypeObj getData() {
		return data;
	}

	/**
	 * Returns only the BaseResObj text, so the data object does not appear in the string.
	 */
	@Override
	public String toString() {
		return super.toString();
	}
}
