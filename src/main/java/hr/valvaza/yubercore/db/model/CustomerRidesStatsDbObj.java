/*
 * Holds a customer's ride statistics as a serializable object. The amounts are kept as strings,
 * and tripsCount is a nullable Integer. Building an instance from a database row is left to
 * CustomerRidesStatsDbAdapter.
 */
package hr.valvaza.yubercore.db.model;

import android.database.Cursor;

import hr.valvaza.yubercore.db.CustomerRidesStatsDbAdapter;

import java.io.Serializable;

public class CustomerRidesStatsDbObj implements Serializable {
	
	private static final long serialVersionUID = 497487719429863413L;
	
	public String totalOrderDistance;
	public String totalPoints;
	public Integer tripsCount;
	public String creditAmount;
	public String creditCurrency;
	
	public CustomerRidesStatsDbObj() {
	}

	public CustomerRidesStatsDbObj(String totalOrderDistance,
			String totalPoints, Integer tripsCount, String creditAmount,
			String creditCurrency) {
		super();
		this.totalOrderDistance = totalOrderDistance;
		this.totalPoints = totalPoints;
		this.tripsCount = tripsCount;
		this.creditAmount = creditAmount;
		this.creditCurrency = creditCurrency;
	}

	/**
	 * Reads nothing itself: it forwards the cursor to the given adapter's instance method, so
	 * column mapping and row handling live in that adapter.
	 */
	public static CustomerRidesStatsDbObj getObjFromCursor(CustomerRidesStatsDbAdapter adapter, Cursor cursor) {
		return adapter.getObjectfromCursor(cursor);
	}
}
