/*
 * Request to rate the driver of a trip, holding a trip id, a free-text message and a boxed rating.
 * All three are read-only after construction, and toString labels each one.
 */
package hr.valvaza.yubercore.server.request.obj;

import java.io.Serializable;

public class RateDriverReqObj implements Serializable {
	
	private int tripId;
	private String message;
	/**
	 * A null rating is allowed and is printed as "null". No range is checked.
	 */
	private Integer rating;
	
	public RateDriverReqObj(int tripId, String message, Integer rating) {
		this.tripId = tripId;
		this.message = message;
		this.rating = rating;
	}

	public int getTripId() {
		return tripId;
	}

	public Integer getRating() {
		return rating;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "tripId: " + tripId + " rating: " + rating + " message: " + message;
	}

}
