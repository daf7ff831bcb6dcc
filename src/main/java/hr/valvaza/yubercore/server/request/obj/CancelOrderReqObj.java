/*
 * Carries the id of the order to cancel together with a free-text notice.
 */
package hr.valvaza.yubercore.server.request.obj;

import java.io.Serializable;

public class CancelOrderReqObj implements Serializable {
	
	private static final long serialVersionUID = -2286167201706985907L;
	
	private String orderId, notice;
	
	public CancelOrderReqObj ( String orderId, String notice ) {
		this.orderId = orderId;
		this.notice = notice;
	}

	public String getOrderId() {
		return orderId;
	}

	/**
	 * Only the order id can be replaced after construction; the notice stays as given.
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getNotice() {
		return notice;
	}
	
	@Override
	public String toString() {
		return "orderId: " + orderId + " notice: " + notice;
	}
}
