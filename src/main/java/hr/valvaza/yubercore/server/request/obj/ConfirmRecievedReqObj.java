/*
 * Holds the same message id and attempt count as ConfirmReceivedReqObj, but it also takes the
 * Context and result Handler from BaseReqObj. Both values can be reset through setters.
 */
package hr.valvaza.yubercore.server.request.obj;

import android.content.Context;
import android.os.Handler;

public class ConfirmRecievedReqObj extends BaseReqObj {
	private Integer msgId;
	private Integer attempts;

	public ConfirmRecievedReqObj(Context context, Handler resHandler,
			Integer msgId, Integer attempts) {
		super(context, resHandler);
		this.msgId = msgId;
		this.attempts = attempts;
	}

	public Integer getMsgId() {
		return msgId;
	}

	/**
	 * Mutable, unlike the Serializable holder of the same pair.
	 */
	public void setMsgId(Integer msgId) {
		this.msgId = msgId;
	}

	public Integer getAttempts() {
		return attempts;
	}

	public void setAttempts(Integer attempts) {
		this.attempts = attempts;
	}

}
