/*
 * Request to redeem points for credit. The context and handler go to BaseReqObj, and the justCheck
 * flag is kept for readers through isJustCheck.
 */
package hr.valvaza.yubercore.server.request.obj;

import android.content.Context;
import android.os.Handler;

public class RedeemPointsToCreditReqObj extends BaseReqObj {
	private boolean justCheck;

	public RedeemPointsToCreditReqObj(Context context, Handler msgHandler, boolean justCheck) {
		super(context, msgHandler);
		this.justCheck = justCheck;
	}

	public boolean isJustCheck() {
		return justCheck;
	}
	
}
