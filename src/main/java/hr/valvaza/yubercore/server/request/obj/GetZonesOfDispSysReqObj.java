/*
 * Request that names one dispatch system by id, with the context and handler passed to BaseReqObj.
 * The id is the only field and can be replaced after construction with setDispSysId.
 */
package hr.valvaza.yubercore.server.request.obj;

import android.content.Context;
import android.os.Handler;

public class GetZonesOfDispSysReqObj extends BaseReqObj {
	private int dispSysId;

	public GetZonesOfDispSysReqObj(Context context, Handler handler, int dispSysId) {
		super(context, handler);
		this.dispSysId = dispSysId;
	}

	public int getDispSysId() {
		return dispSysId;
	}

	public void setDispSysId(int dispSysId) {
		this.dispSysId = dispSysId;
	}
}
