/*
 * Collects an order submission: pickup and destination address, schedule, passengers, selected
 * ids, price, payment and promo choices, and route distance and ETA. validate checks only pickup,
 * schedule, passenger fields and the selected-id list; destination, payment and price fields are
 * not checked. toString logs the pickup and scheduling fields.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.client.Utils;

import java.io.Serializable;

public class OrderSubmitRequest implements Serializable {
	
		
	private static final long serialVersionUID = 244382536172248506L;

	public Long schedule_timestamp;
	
	public String sa_name;
	
	public String sa_hnr;
	
	public String sa_postcode;
	
	public String sa_city;
	
	public Integer sa_city_id;
	
	public String sa_country;
	
	public String sa_gps_lat;
	
	public String sa_gps_lon;
	
	public String sender_id;
	
	public Long sender_timestamp;
	
	public String s_notice;
	
	//comma separated list of selected ids
	public String as_selected;
	
	public String price;
	
	public String currency;
	
	public Integer num_of_persons;
	
	public int sa_poi_id;
	
	public int da_poi_id;
	
	public String da_name;
	
	public String da_hnr;
	
	public String da_postcode;
	
	public String da_city;
	
	public String da_country;
	
	public String da_gps_lat;
	
	public String da_gps_lon;
	
	public Integer dsId;
	
	/**
	 * Defaults to false when the field is not set.
	 */
	public boolean anyDs = false;
	
	public Integer paymentTypeId;
	
	public Integer paymentTypeFinancialInstitutionId;
	
	/**
	 * Defaults to false when the field is not set.
	 */
	public boolean use_my_credit = false;
	
	public String promocode_code;
	
	public int distanceInMeters;
	
	public int etaInSeconds;
	
	/**
	 * Returns true only if the pickup fields pass and as_selected, when present, parses as
	 * integers. skipAddressValidation drops the sa_name and sa_country checks. requireSaAddress
	 * adds the sa_hnr check, but only when the address checks are not skipped.
	 */
	public boolean validate(boolean skipAddressValidation, boolean requireSaAddress){
		boolean ret = false;
		
		// Starts true, so skipping address validation counts the street and country as passed.
		boolean saVal = true;
		if (!skipAddressValidation) {
			saVal = Utils.checkString(this.sa_name) && Utils.checkString(this.sa_country);
			if (requireSaAddress){
				saVal = saVal && Utils.checkString(this.sa_hnr);
			}
		}
		
		// City, city id, schedule, passenger count and both pickup coordinates are required even
		// when address validation is skipped.
		if (saVal &&
				Utils.checkString(this.sa_city) && this.sa_city_id != null && 
				this.schedule_timestamp != null && this.num_of_persons != null &&
				Utils.checkString(this.sa_gps_lat) && Utils.checkString(this.sa_gps_lon)){
			ret = true;
		}
		
		// Checks the list only once the other fields have passed. A blank or missing as_selected
		// is accepted.
		if (ret && Utils.checkString(this.as_selected)){
			try {
				// "1,2" passes. "1,x" and "1,,2" fail because parseInt throws on "x" and on the
				// empty token. "1,2," passes because split drops trailing empty strings.
				for (String vehicleType : this.as_selected.split(",")){
					Integer.parseInt(vehicleType);
				}
			} catch (Exception e){
				ret = false;
			}
			
			
		}
		
		return ret;
	}
	
	/**
	 * Leaves out the destination, price, payment and promo fields.
	 */
	public String toString () {
		return "sa_name:"+this.sa_name+
				";sa_hnr:"+this.sa_hnr+
				";sa_postcode:"+this.sa_postcode+
				";sa_city:"+this.sa_city+
				";sa_city_id:"+this.sa_city_id+
				";sa_country:"+this.sa_country+
				";sa_gps_lat:"+this.sa_gps_lat+
				";sa_gps_lon:"+this.sa_gps_lon+
				";schedule_timestamp:"+this.schedule_timestamp+
				";num_of_persons:"+this.num_of_persons+
				";distanceInMeters:" + this.distanceInMeters +
				";etaInSeconds:" + this.etaInSeconds + 
				";as_selected:"+this.as_selected+
				";sender_id:"+this.sender_id;

	}
}
