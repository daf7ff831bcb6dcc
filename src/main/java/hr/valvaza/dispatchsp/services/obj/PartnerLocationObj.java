/*
 * Describes one partner location: its name, owning partner id, address parts, coordinates as
 * strings, contact phone, activation code and city id.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class PartnerLocationObj implements Serializable {

	private static final long serialVersionUID = -4059233527298928216L;
	public int id;
	public String name;
	public int partnerId;
	public String addressName;
	public String addressHouseNr;
	public String addressPostcode;
	public String addressGpsLat;
	public String addressGpsLon;
	public String contactPhone;
	public String activationCode;
	public int addressCityId;
	
}
