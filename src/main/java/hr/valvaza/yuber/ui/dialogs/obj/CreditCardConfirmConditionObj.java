/*
 * Serializable pair of a SubmitOrderReqObj and an HTML string, fixed at construction since there
 * are no setters.
 */
package hr.valvaza.yuber.ui.dialogs.obj;

import hr.valvaza.yubercore.server.request.obj.SubmitOrderReqObj;

import java.io.Serializable;

public class CreditCardConfirmConditionObj implements Serializable {
	private static final long serialVersionUID = -5265499998676902872L;
	
	/**
	 * Serializing this object succeeds only if the SubmitOrderReqObj it holds is itself
	 * serializable.
	 */
	private SubmitOrderReqObj submitOrderReqObj;
	private String htmlText;
	
	public CreditCardConfirmConditionObj(SubmitOrderReqObj submitOrderReqObj,
			String htmlText) {
		this.submitOrderReqObj = submitOrderReqObj;
		this.htmlText = htmlText;
	}

	public SubmitOrderReqObj getSubmitOrderReqObj() {
		return this.submitOrderReqObj;
	}

	public String getHtmlText() {
		return htmlText;
	}

}
