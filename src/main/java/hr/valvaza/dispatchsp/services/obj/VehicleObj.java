/*
 * Serializable snapshot of one vehicle with its dispatch system, zone, driver details, position
 * strings, service and payment lists and rating, plus two text renderings for logs.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VehicleObj implements Serializable {

	private static final long serialVersionUID = -5105413862594819023L;
	
	public int dispatch_system_id;
	public Integer zone_id;
	public int v_id;
	public String v_driver_name;
	public int v_driver_id;
	public String v_driver_pn;
	public String v_driver_pic;
	public String v_model;
	public String v_num;
	public String v_gps_lat;
	public String v_gps_lng;
	public String v_gps_bearing;
	public List<Integer> additional_services;
	/**
	 * Starts as an empty list while additional_services starts null; toString prints
	 * additional_services but leaves payment_types out.
	 */
	public List<Integer> payment_types = new ArrayList<Integer>();
	public int average_rating;

	@Override
	public String toString() {
		return "VehicleObj[dispatch_system_id=" + dispatch_system_id
				+ ", zone_id=" + zone_id + ", v_id=" + v_id
				+ ", v_driver_name=" + v_driver_name + ", v_driver_id=" + v_driver_id + ", v_driver_pn=" + v_driver_pn + ", v_driver_pic=" + v_driver_pic + ", v_model=" + v_model + ", v_num=" + v_num + ", v_gps_lat="
				+ v_gps_lat + ", v_gps_lng=" + v_gps_lng + ", v_gps_bearing=" + v_gps_bearing + ", additional_services=" + additional_services + ", average_rating=" + average_rating + "]";
	}

	/**
	 * Adds a newline after Obj[ and replaces every comma with a newline, including those inside
	 * the additional_services list, so VehicleObj[dispatch_system_id=3, zone_id=7 becomes three
	 * lines, the later ones beginning with a space.
	 */
	public String toPrettyStr() {
		return toString().replace("Obj[", "Obj[\n ").replace(",", "\n");
	}

}
