/*
 * Response that groups VehicleObj entries by dispatch system id, then by zone id, filled through
 * addVehicle and printed either flat or indented.
 */
package hr.valvaza.dispatchsp.services.obj;

import hr.valvaza.dispatchsp.services.RootResponse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class VehiclesInDsZonesResponse extends RootResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	public Map<Integer, Map<Integer, List<VehicleObj>>> l = new HashMap<Integer, Map<Integer, List<VehicleObj>>>();

	@Override
	public String toString() {
		return "s:" + s + "\n" + l.toString();
	}
	
	/**
	 * Indents zones two spaces and vehicles four under each dispatch system key; order follows
	 * HashMap iteration, so it is not guaranteed.
	 */
	public String toPrettyString() {
		StringBuilder sb = new StringBuilder("s:" + this.s);
		for (Map.Entry<Integer, Map<Integer, List<VehicleObj>>> es: this.l.entrySet()) {
			sb.append("\n").append(es.getKey()).append("={");
			for (Map.Entry<Integer, List<VehicleObj>> el: es.getValue().entrySet()) {
				sb.append("\n  ").append(el.getKey()).append("=[");
				for (VehicleObj vo: el.getValue()) {
					sb.append("\n    ").append(vo.toString());
				}
				sb.append("\n  ]");
			}
			sb.append("\n}");
		}
		return sb.toString();
	}

	/**
	 * Creates the inner map for the dispatch system even when zone_id is null, so a vehicle with
	 * dsId 5 and no zone leaves 5={} while the vehicle itself is dropped; adding the same vehicle
	 * twice appends it twice.
	 */
	public void addVehicle(VehicleObj v) {
		int dsId = v.dispatch_system_id;
		if (this.l.get(dsId) == null) {
			this.l.put(dsId, new HashMap<Integer, List<VehicleObj>>());
		}
		Integer zoneId = v.zone_id;
		if (zoneId != null) {
			if (this.l.get(dsId).get(zoneId) == null) {
				this.l.get(dsId).put(zoneId, new LinkedList<VehicleObj>());
			}
			this.l.get(dsId).get(zoneId).add(v);
		}
	}

}
