/*
 * Serializable value with an id, a nullable Integer languageId and textB64, filled field by field
 * after the empty constructor or all at once.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class TermsAndConditionsObj implements Serializable {

	private static final long serialVersionUID = 8998355043997028344L;

	public int id;
	public Integer languageId;
	public String textB64;

	public TermsAndConditionsObj() {
		
	}

	public TermsAndConditionsObj(int id, Integer languageId, String textB64) {
		this.id = id;
		this.languageId = languageId;
		this.textB64 = textB64;
	}

}
