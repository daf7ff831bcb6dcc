package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;
import java.util.Map;

public class LoginResponse extends RootResponse implements Serializable {

	private static final long serialVersionUID = 8291950801717870160L;
	
	public int c_id;
	
	public String n;
	public String t;
	public Map<Integer, String> cps;
	public Integer pref_add_service;
	public Integer pref_language_id;
	public Integer pref_payment_type_id;
	public String image_b64;
	
	/**
	 * cps may be null and is then reported as null. The image is
	 * reported only as present or null, never its content.
	 */
	public String toString() {
		return "c_id:"+this.c_id+
				", n:"+this.n+
				", t:"+this.t+
				", cps:"+this.cps+
				", pref_add_service:"+this.pref_add_service+
				", pref_language_id:"+this.pref_language_id+
				", pref_payment_type_id:"+this.pref_payment_type_id+
				", image_b64:"+((this.image_b64 == null) ? "null" : "some b64 image");
	}
	
}
