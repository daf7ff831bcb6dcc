/*
 * Plain link record joining one city id to one dispatch system id, with its own row id and a text
 * form for logs.
 */
package hr.valvaza.yubercore.db.model;

import java.io.Serializable;

/**
 * One row of tCityDspSys: a dispatch system that serves a city (polygon).
 */
public class CityDispatchSysDbObj implements Serializable {

	private static final long serialVersionUID = -596381815321167597L;

	/**
	 * Fields are public and writable, so the getters are not the only access; the no-argument
	 * constructor leaves all three at 0.
	 */
	public int id;
	public int cityId;
	public int dispSysId;

	public CityDispatchSysDbObj() {

	}

	public CityDispatchSysDbObj(int id, int cityId, int dispSysId) {
		this.id = id;
		this.cityId = cityId;
		this.dispSysId = dispSysId;
	}

	public int getId() {
		return id;
	}

	public int getCityId() {
		return cityId;
	}

	public int getDispSysId() {
		return dispSysId;
	}

	@Override
	public String toString() {
		return "id: " + id + " cityId: " + cityId + " dispSysId: " + dispSysId;
	}
}
