package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;
import java.util.List;

/**
 * Coordinates, ETA, price, points and distances are carried as strings, so callers must parse
 * them. The ratings and paymentTypeId are ints that read 0 when unset.
 */
public class OrderObj implements Serializable {

	private static final long serialVersionUID = -6681133209451823488L;

	//order identifier
	public int id;
	
	public int status;
	
	//average rating
	public int average_rating;
	
	//order rating if rated
	public int order_rating;
	
	public int paymentTypeId;
	public String paymentUrl;
	
	public String paymentHtml;
	
	public String c_notice;
	
	public String s_notice;
	
	/**
	 * driver - start
	 */
	//vehicle number
	public String v_num;
	
	//vehicle id
	public String v_id;
	
	//vehicle model
	public String v_model;
	
	//driver name
	public String v_driver_name;
	
	//phone number
	public String v_driver_phonenumber;
	
	public String v_driver_id;
	
	//driver profile picture
	public String v_driver_picture;
	
	//driver position
	
	//latitude
	public String v_gps_lat;
	
	//longitude
	public String v_gps_lon;
	
	//gps bearing
	public String v_gps_bearing;
	
	//driver eta
	public String v_eta;
	
	//updated time stamp
	public String v_eta_updated;
	/**
	 * driver - end
	 */
	
	/**
	 * source address - start
	 */
	//street address
	public String sa_name;
	
	//house number
	public String sa_hnr;
	
	//zip code
	public String sa_postcode;
	
	//city name
	public String sa_city;
	/**
	 * The destination side has no matching city id field.
	 */
	public Integer sa_city_id;
	
	//country name
	public String sa_country;
	
	//latitude
	public String sa_gps_lat;
	
	//longitude
	public String sa_gps_lon;
	/**
	 * source address - end
	 */
	
	/**
	 * destination address - start
	 */
	//street address
	public String da_name;
	
	//house number
	public String da_hnr;
	
	//zip code
	public String da_postcode;
	
	//city name
	public String da_city;
	
	//country name
	public String da_country;
	
	//latitude
	public String da_gps_lat;
	
	//longitude
	public String da_gps_lon;
	/**
	 * destination address - end
	 */
	
	//submited timestamp
	public Long added_timestamp;
	
	//date scheduled
	public Long schedule_timestamp;
	
	//user timestamp
	public Long sender_timestamp;
	
	/**
	 * Nullable, unlike paymentTypeId above.
	 */
	public Integer dispatch_system_id;
	
	public String price;
	public String priceCurrency;
	public String points;
	
	public Integer num_of_persons;
	
	public String as_selected;
	
	/**
	 * No list is preset, so ai may be null.
	 */
	public List<OrderAddInfo> ai;
	
	public String travel_distance;
	
	public String used_credit_amount;
	public String used_credit_currency;
	public String used_promocode_name;
}
