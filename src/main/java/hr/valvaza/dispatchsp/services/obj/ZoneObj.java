/*
 * Serializable zone record with id, name, position strings, polygon string and ds_id, built empty
 * for field-wise filling or through the full constructor.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class ZoneObj implements Serializable {

	private static final long serialVersionUID = -802437572832532189L;

    public int id;
    public String name;
    public String gps_lat;
    public String gps_lng;
    public String polygon;
	public int ds_id;

	public ZoneObj() {
		
	}

	public ZoneObj(int id, String name, String gps_lat, String gps_lng, String polygon, int ds_id) {
		this.id = id;
		this.name = name;
		this.gps_lat = gps_lat;
		this.gps_lng = gps_lng;
		this.polygon = polygon;
		this.ds_id = ds_id;
	}

	/**
	 * Fields are joined by bare commas, for example ZoneObj(4,Centre,45.8,15.9,null,2).
	 */
	@Override
	public String toString() {
		return "ZoneObj(" + id + "," + name + "," + gps_lat + "," + gps_lng + "," + polygon + "," + ds_id + ")";
	}

}
