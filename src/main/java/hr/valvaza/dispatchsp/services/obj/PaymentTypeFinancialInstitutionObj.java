package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

/**
 * A financial institution (card issuer or bank) a payment type can be registered with.
 */
public class PaymentTypeFinancialInstitutionObj implements Serializable {

	private static final long serialVersionUID = -2592830970185916806L;

	public int id;
	public String name;

	public PaymentTypeFinancialInstitutionObj() {}

	public PaymentTypeFinancialInstitutionObj(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "id: " + id + " name: " + name;
	}
}
