/*
 * Serializable record of one customer payment type: ids, status, registration error and payment
 * page fields.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class CustomerPaymentTypeObj implements Serializable {
	private static final long serialVersionUID = -8899083432633288459L;
	
	public int id;	
	public int paymentTypeId;
	public int fisId;
	public int statusId;
	public int registrationErrorReasonId;
	public String registrationErrorReasonMsg = null;
    public int dsId;
	public String name;

	public String paymentUrl;
	public String paymentUrlPostParams;
	public String paymentHtml;
	public boolean selectedFlag;;
	public boolean defaultFlag;;
	
	@Override
	public String toString() {
		// Omits the payment URL, HTML, error and fisId fields, so logs show identity, status and
		// flags only.
		return "id:"+id+",name:"+name+",paymentTypeId:"+paymentTypeId+",dsId:"+dsId+",selectedFlag:"+selectedFlag+",statusId:"+statusId+",defaultFlag:"+defaultFlag;
	}
}
