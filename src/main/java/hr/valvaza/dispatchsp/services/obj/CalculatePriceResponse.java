/*
 * Carries a fare calculation result back to the client. Every amount is a String, so numbers
 * travel as text and nothing is computed here; unset fields stay null, except is_approximation
 * (false) and priceMsg.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;

public class CalculatePriceResponse extends RootResponse implements Serializable {
	private static final long serialVersionUID = -7187811560622223995L;
	// fare calc res
	public String base_price = null;
	public String total_price = null;
	public boolean is_approximation;
	public String price_vat = null;
	public String vat = null;
	public String start_price = null;
	public String price_per_unit = null;
	public String units_for_price_per_unit = null;
    public String included_in_start = null;
    public String units_for_included = null;
    public String standing_price_per_hour = null;
    public String minimum_fare = null;
    // price range
    public String total_price_range_end;
	// other	
	public String price = null;
	public String currency = null;
	/**
	 * Pre-filled, so a response that never sets it still carries this approximation notice.
	 */
	public String priceMsg = "Displayed price is approximate price.";
	public String price_currency = null;
	public String price_per_km = null;
    public String msg_b64 = null;
	
	
	@Override
	public String toString() {
		// Prints only a subset of the fields; the unit, range-end, minimum-fare and msg_b64 fields
		// are left out.
		return "CalculatePriceResponse(s:"+s+",price:"+price+",currency:"+currency+",priceMsg:"+priceMsg+",total_price:"+total_price+",base_price:"+base_price+",price_vat:"+price_vat+",vat:"+vat+",start_price:"+start_price
                +",price_per_km:"+price_per_km+",standing_price_per_hour:"+standing_price_per_hour+",price_currency:"+price_currency+")";
	}
}
