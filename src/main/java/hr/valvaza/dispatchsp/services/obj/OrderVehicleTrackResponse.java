/*
 * Returns the vehicle number, driver name, coordinates and ETA for a tracked order, all as
 * strings, alongside the RootResponse fields.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;

public class OrderVehicleTrackResponse extends RootResponse implements Serializable {

	private static final long serialVersionUID = -3209119082278591270L;
	
	//vehicle number
	public String v_num;
	
	//driver name
	public String v_driver_name;
	
	//latitude
	public String v_gps_lat;
	
	//longitude
	public String v_gps_lon;
	
	//driver eta
	public String v_eta;
}
