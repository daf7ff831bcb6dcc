/*
 * Customer usage summary: distance, trip count, points, credit, and totals per currency, with
 * amounts as Strings.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomerUsedDistanceResponse extends RootResponse implements Serializable {
	private static final long serialVersionUID = -1205863990022165224L;

	public String totalOrderDistance;
    public Integer tripsCount;
	
	public String totalPoints;
	
	public String creditAmount;
	public String creditCurrency;

    /**
     * Starts empty rather than null.
     */
    public List<TotalPricePerCurrencyObj> totalPricePerCurrencyL = new ArrayList<TotalPricePerCurrencyObj>();
}
