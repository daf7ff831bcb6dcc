/*
 * Serializable fare text tied to a dsId and an optional additional service, reservation flag,
 * payment type and language, with its text stored as Base64.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.client.Utils;

import java.io.Serializable;

public class FareDynamicTextObj implements Serializable {
	private static final long serialVersionUID = -7792912624201659230L;
	
	public Integer paymentTypeId;
	public Integer additonalServiceId;
	public int dsId;
	public int id;
	public Boolean isReservation;
    public Integer languageId;
    /**
     * Defaults to 2, but the full constructor overwrites it with whatever is passed, including
     * null.
     */
    public Integer textType = 2;
	public String textB64;
	
	public FareDynamicTextObj() {}
	public FareDynamicTextObj(int dsId,Integer additonalServiceId,Boolean isReservation,Integer paymentTypeId,Integer languageId,String textB64,Integer textType) {
	    this.dsId = dsId;
		this.additonalServiceId = additonalServiceId;
		this.isReservation = isReservation;
		this.paymentTypeId = paymentTypeId;
		this.languageId = languageId;
		this.textB64 = textB64;
		this.textType = textType;
	}
	
	@Override
	public String toString() {
	    // Shows the text decoded by Utils.Base64Decode instead of the raw Base64, and leaves
	    // textType out.
	    return "FareDynTextObj(id:"+id+",dsId:"+dsId+",additionalServiceId:"+additonalServiceId+",isReservation:"+isReservation+",paymentTypeId:"+paymentTypeId+",languageId:"+languageId+",textB64(decoded):"+Utils.Base64Decode(textB64)+")";
	}
}
