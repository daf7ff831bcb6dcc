/*
 * Adds a list of notification objects to the common response fields that it inherits from
 * RootResponse.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InfoNotificationListResponse extends RootResponse implements Serializable {
	
	private static final long serialVersionUID = 652716717603638567L;
	/**
	 * Starts as an empty list, so it is never null unless it is replaced.
	 */
	public List<InfoNotificationObj> notifications = new ArrayList<InfoNotificationObj>();
}
