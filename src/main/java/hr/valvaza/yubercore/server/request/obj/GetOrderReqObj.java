package hr.valvaza.yubercore.server.request.obj;

import java.io.Serializable;

/**
 * Id of the order to refresh from the server.
 */
public class GetOrderReqObj implements Serializable {

	private static final long serialVersionUID = 2689104960250732276L;

	private int orderId;

	public GetOrderReqObj ( int orderId ) {
		this.orderId = orderId;
	}

	public int getOrderId() {
		return orderId;
	}

	@Override
	public String toString() {
		return "orderId: " + orderId;
	}
}
