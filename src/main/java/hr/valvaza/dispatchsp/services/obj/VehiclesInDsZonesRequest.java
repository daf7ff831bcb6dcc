/*
 * Request with pairs, additional_services, lat and lng as strings; toString logs only pairs and
 * additional_services, leaving the coordinates out.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class VehiclesInDsZonesRequest implements Serializable {

	private static final long serialVersionUID = -24849399522519957L;

	public String pairs;
	public String additional_services;
	public String lat;
	public String lng;
	
	@Override
	public String toString() {
		return "pairs:" + pairs + ";additional_services:" + additional_services;
	}

}
