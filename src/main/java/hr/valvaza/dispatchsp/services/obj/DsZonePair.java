/*
 * Pairs a dsId with a zoneId; toString prints them as (dsId,zoneId), e.g. (2,9).
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class DsZonePair implements Serializable {
	private static final long serialVersionUID = 9071514324433910201L;

	public int dsId;
	public int zoneId;
	
	public DsZonePair() {}
	public DsZonePair(int dsId,int zoneId) {
		this.dsId = dsId;
		this.zoneId = zoneId;
	}
	
	@Override
	public String toString() {
		return "("+dsId+","+zoneId+")";
	}
}
