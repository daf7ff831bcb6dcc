/*
 * Holds one geocoded place as plain public fields: a formatted address, latitude and longitude,
 * the address split into parts, and a location type. The full constructor fills every field.
 * toString renders the fields for logging.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class GeoResult implements Serializable {

	private static final long serialVersionUID = -8301413097488313297L;
	public String formattedAddress;
	public double lat;
	public double lon;
	/**
	 * The full constructor sets lon and lng to the same value. The no-arg constructor leaves lat,
	 * lon and lng all at 0.0, so code that sets one longitude field by hand must set the other
	 * too.
	 */
	public double lng;
	public String name;
	public String street;
	public String houseNumber;
	public String postalCode;
	public String city;
	public String country;
	public String countryShortCode;
	public String locationType;

	/**
	 * Leaves strings null and coordinates 0.0, for callers that fill the fields one by one.
	 */
	public GeoResult(){
		
	}
	
	public GeoResult(String formattedAddress, double lat, double lng,
			String name, String street, String houseNumber, String postalCode,
			String city, String country, String countryShortCode, String locationType) {
		super();
		this.formattedAddress = formattedAddress;
		this.lat = lat;
		this.lng = lng;
		// Copies the longitude into lon as well, so readers of either field see the same number;
		// toString prints only lon.
		this.lon = lng;
		this.name = name;
		this.street = street;
		this.houseNumber = houseNumber;
		this.postalCode = postalCode;
		this.city = city;
		this.country = country;
		this.countryShortCode = countryShortCode;
		this.locationType = locationType;
	}

	@Override
	public String toString() {
		return "GeoResult [formattedAddress=" + formattedAddress + ", lat="
				+ lat + ", lon=" + lon + ", name=" + name + ", street="
				+ street + ", houseNumber=" + houseNumber + ", postalCode="
				+ postalCode + ", city=" + city + ", country=" + country
				+ ", countryShortCode=" + countryShortCode + ", locationType="
				+ locationType + "]";
	}
	
}
