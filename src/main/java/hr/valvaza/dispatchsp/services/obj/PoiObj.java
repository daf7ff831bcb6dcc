/*
 * Holds a point of interest: its id, name, coordinates as strings, and city id and name.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class PoiObj implements Serializable {

	private static final long serialVersionUID = -11912047128971616L;
	
	public int id;
	public String name;
	public String gpsLat;
	public String gpsLon;
	public int city_id;
	public String city_name;
}
