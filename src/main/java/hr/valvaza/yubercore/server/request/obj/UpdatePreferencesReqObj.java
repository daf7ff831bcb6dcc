/*
 * Request to update customer preferences: an additional service id, a payment type id and a
 * language id, each a nullable Integer stored as given. The Context and Handler are passed to
 * BaseReqObj. Only the payment type can change after construction.
 */
package hr.valvaza.yubercore.server.request.obj;

import android.content.Context;
import android.os.Handler;

public class UpdatePreferencesReqObj extends BaseReqObj {
	
	private Integer addServiceId;
	private Integer paymentTypeId;
	private Integer languageId;
	
	public UpdatePreferencesReqObj(Context context, Handler messageHandler, 
			Integer addServiceId, Integer paymentTypeId, Integer languageId) {
		super(context, messageHandler);

		this.addServiceId = addServiceId;
		this.paymentTypeId = paymentTypeId;
		this.languageId = languageId;
	}
	
	public Integer getAddServiceId() {
		return addServiceId;
	}
	
    public Integer getPaymentTypeId() {
		return paymentTypeId;
	}
    
    public void setPaymentTypeId(Integer paymentTypeId) {
		this.paymentTypeId = paymentTypeId;
	}
    
    public Integer getLanguageId() {
		return languageId;
	}
}
