/*
 * Request value naming an order by id and a picture address to fetch for it; both are stored as
 * given and shown together by toString.
 */
package hr.valvaza.yubercore.server.request.obj;

import java.io.Serializable;

/**
 * Driver picture to download and store with its order.
 */
public class DownloadImageReqObj implements Serializable {

	private static final long serialVersionUID = -6203984930146152734L;

	private int orderId;
	private String imageUrl;

	public DownloadImageReqObj ( int orderId, String imageUrl ) {
		this.orderId = orderId;
		this.imageUrl = imageUrl;
	}

	public int getOrderId() {
		return orderId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	@Override
	public String toString() {
		return "orderId: " + orderId + " imageUrl: " + imageUrl;
	}
}
