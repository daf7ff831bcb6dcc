/*
 * Request to change an existing order's destination, identified by order id. The Context and
 * Handler go to BaseReqObj. The id and the new PlaceObject are stored as given and can be replaced
 * through setters.
 */
package hr.valvaza.yubercore.server.request.obj;

import android.content.Context;
import android.os.Handler;

import hr.valvaza.yubercore.location.PlaceObject;

public class UpdateOrderReqObj extends BaseReqObj {

	private String orderId;
	private PlaceObject newDestination;

	public UpdateOrderReqObj(Context context, Handler messageHandler, String orderId, PlaceObject newDestination) {
		super(context, messageHandler);
		
		this.orderId = orderId;
		this.newDestination = newDestination;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public PlaceObject getNewDestination() {
		return newDestination;
	}

	public void setNewDestination(PlaceObject newDestination) {
		this.newDestination = newDestination;
	}
}
