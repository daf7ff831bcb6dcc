/*
 * Serializable holder for the fields of one received message: its type and id, an order id and
 * status, vehicle details (ETA, number, driver name, coordinates kept as Strings), a notice, and a
 * free-form msgData payload. Only orderId has a setter. No constructor or other method here
 * assigns the remaining fields, so they must be filled in from outside the class's own code.
 */
package hr.valvaza.yubercore.google;

import java.io.Serializable;

public class SrvGcmDataReceived implements Serializable {

	private String msgType;
	private int msgId;
	private int orderId;
	private int orderStatus;
	
	private String vEta;
	private String vNum;
	private String vDriverName;
	private String vGpsLon;
	private String vGpsLat;
	private String cNotice;
	
	private String msgData;//messageData

	public String getMsgType() {
		return msgType;
	}
	
	public int getMsgId() {
		return msgId;
	}
	
	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getMsgData() {
		return msgData;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public String getvEta() {
		return vEta;
	}

	public String getvNum() {
		return vNum;
	}

	public String getvDriverName() {
		return vDriverName;
	}

	public String getvGpsLon() {
		return vGpsLon;
	}

	public String getvGpsLat() {
		return vGpsLat;
	}

	public String getcNotice() {
		return cNotice;
	}
	
}
