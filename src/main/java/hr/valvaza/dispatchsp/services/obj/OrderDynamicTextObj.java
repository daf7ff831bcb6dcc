/*
 * Holds a base64-encoded text together with the order attributes it is tied to: ds id, additional
 * service, reservation flag, payment type and language. The wrapper-typed attributes can be null.
 * toString shows the text decoded through Utils.Base64Decode.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.client.Utils;

import java.io.Serializable;

public class OrderDynamicTextObj implements Serializable {
	
	private static final long serialVersionUID = -7792912624201659230L;
	
	public int id;
	public int dsId;
	/**
	 * The field is named additonalServiceId, but toString labels it additionalServiceId, so a
	 * search of the logs must use that label.
	 */
	public Integer additonalServiceId;
	public Boolean isReservation;
	public Integer paymentTypeId;
	public Integer languageId;
	public String textB64;
	
	public OrderDynamicTextObj() {
		super();
	}
	
	/**
	 * Does not set id, so it stays 0 until it is assigned separately.
	 */
	public OrderDynamicTextObj(int dsId, Integer additonalServiceId,
			Boolean isReservation, Integer paymentTypeId, Integer languageId,
			String textB64) {
		super();
		this.dsId = dsId;
		this.additonalServiceId = additonalServiceId;
		this.isReservation = isReservation;
		this.paymentTypeId = paymentTypeId;
		this.languageId = languageId;
		this.textB64 = textB64;
	}
	
	/**
	 * Decodes textB64 every time it is called; what happens when textB64 is null depends on
	 * Utils.Base64Decode.
	 */
	public String toString() {
		return "DynTextObj" +
				"(id:"+this.id+
				",dsId:"+this.dsId +
				",additionalServiceId:"+this.additonalServiceId+
				",isReservation:"+this.isReservation+
				",paymentTypeId:"+this.paymentTypeId+
				",languageId:"+this.languageId+
				",textB64(decoded):"+Utils.Base64Decode(this.textB64) + ")";
	}
	
}
