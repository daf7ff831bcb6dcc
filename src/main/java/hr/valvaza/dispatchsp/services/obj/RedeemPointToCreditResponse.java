/*
 * Immutable response extending RootResponse that carries redemption amounts, currency, thresholds
 * and remaining points as strings, passed through without parsing.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;

public class RedeemPointToCreditResponse extends RootResponse implements Serializable {

	private static final long serialVersionUID = -6408733119984371497L;
	
	public final String redeemed_credit_amount;
	public final String new_credit_amount;
	public final String credit_currency;
	public final String minimum_for_redemption;
	public final String denomination;
	public final String credit_per_denomination;
	public final String remaining_points;

	/**
	 * All seven parameters are String, so swapping two arguments still compiles; callers must keep
	 * this exact order, since each value is assigned once to its matching final field.
	 */
	public RedeemPointToCreditResponse(
			String redeemed_credit_amount,
			String new_credit_amount,
			String credit_currency,
			String minimum_for_redemption,
			String denomination,
			String credit_per_denomination,
			String remaining_points) {
		this.redeemed_credit_amount = redeemed_credit_amount;
		this.new_credit_amount = new_credit_amount;
		this.credit_currency = credit_currency;
		this.minimum_for_redemption = minimum_for_redemption;
		this.denomination = denomination;
		this.credit_per_denomination = credit_per_denomination;
		this.remaining_points = remaining_points;
	}

}
