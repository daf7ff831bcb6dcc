/*
 * Pairs an info notification list response with an int mv. Both are set once in the constructor
 * and read back through getters.
 */
package hr.valvaza.yubercore.server.request.obj;

import hr.valvaza.dispatchsp.services.obj.InfoNotificationListResponse;

import java.io.Serializable;

public class InfoNotificationListResponseData implements Serializable {
	private static final long serialVersionUID = 7149135924482756513L;
	
	private InfoNotificationListResponse response;
	/**
	 * Stored and returned unchanged, with no range enforced.
	 */
	private int mv;
	
	public InfoNotificationListResponseData(InfoNotificationListResponse response, int mv) {
		this.response = response;
		this.mv = mv;
	}
	
	public InfoNotificationListResponse getResponse() {
		return response;
	}
	
	public int getMv() {
		return mv;
	}
	
}
