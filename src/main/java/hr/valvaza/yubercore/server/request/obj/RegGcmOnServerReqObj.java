/*
 * Request carrying one GCM registration id string for the server, stored unchanged and readable
 * through getGcmRegId.
 */
package hr.valvaza.yubercore.server.request.obj;

import java.io.Serializable;

public class RegGcmOnServerReqObj implements Serializable {
	private static final long serialVersionUID = -7779897926117738797L;
	
	private String gcmRegId;

	public RegGcmOnServerReqObj(String gcmRegId) {
		this.gcmRegId = gcmRegId;
	}

	public String getGcmRegId() {
		return gcmRegId;
	}

}
