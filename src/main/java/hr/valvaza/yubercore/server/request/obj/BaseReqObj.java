/*
 * Pairs the Android Context needed for database and resource access with the Handler that results
 * are posted to.
 */
package hr.valvaza.yubercore.server.request.obj;

import android.content.Context;
import android.os.Handler;

public class BaseReqObj {

	private Context context;
	private Handler resHandler;

	public BaseReqObj(Context context, Handler resHandler) {
		this.context = context;
		this.resHandler = resHandler;
	}

	public Handler getResHandler() {
		return resHandler;
	}

	public Context getContext() {
		return context;
	}

}
