/*
 * Serializable pair of a message id and an attempt count. Both are boxed Integers, so either may
 * be null.
 */
package hr.valvaza.yubercore.server.request.obj;

import java.io.Serializable;

public class ConfirmReceivedReqObj implements Serializable {
	
	private static final long serialVersionUID = -6805304083212904265L;
	
	private Integer msgId;
	private Integer attempts;
	
	public ConfirmReceivedReqObj(Integer msgId, Integer attempts) {
		this.msgId = msgId;
		this.attempts = attempts;
	}

	/**
	 * May return null, because the value is a boxed Integer.
	 */
	public Integer getMsgId() {
		return msgId;
	}
	
	public Integer getAttempts(){
		return attempts;
	}
}
