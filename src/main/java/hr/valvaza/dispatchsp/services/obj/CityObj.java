/*
 * Serializable city record with public fields and no logic; gpsLat and gpsLon are Strings rather
 * than numbers, and every boolean defaults to false.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class CityObj implements Serializable {
	public int id;	
	private static final long serialVersionUID = 1L;

	public int countryId;
	public int mv;
	public int priority;
	public int dispatchSystemChooseType;
	public boolean houseNumberForLocationMandatory;
	public boolean allowOnlyGpsForLocation;
	public boolean customerCanChooseDs;
	
	public String name;
    public String gpsLat;
    public String gpsLon;
    public String gpsSurfaceB64;
    
    public boolean defaultInCountry;
}
