/*
 * Collects DsZonePair entries through chained add calls and copies them into a new array on build;
 * the builder keeps its list, so later adds do not change arrays already built.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZonePairArrayBuilder implements Serializable {

	private static final long serialVersionUID = 7842536269579660403L;

	private List<DsZonePair> list = new ArrayList<DsZonePair>();

	public ZonePairArrayBuilder add(int dsId, int zoneId) {
		this.list.add(new DsZonePair(dsId, zoneId));
		return this;
	}

	public DsZonePair[] build() {
		return this.list.toArray(new DsZonePair[this.list.size()]);
	}

}
