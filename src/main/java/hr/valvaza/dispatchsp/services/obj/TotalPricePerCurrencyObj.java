/*
 * Pairs a currency with its total price, both as strings; toString prints them as
 * (currency,total), for example (EUR,12.50).
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class TotalPricePerCurrencyObj implements Serializable {

	private static final long serialVersionUID = -1904574460182293639L;

	public String total_price_for_currency;
	public String currency;

	@Override
	public String toString() {
		return "(" + currency + "," + total_price_for_currency + ")";
	}

}
