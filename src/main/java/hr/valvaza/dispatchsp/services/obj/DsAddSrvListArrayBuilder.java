/*
 * Collects DsAddSrvList entries through chained add calls and returns them as an array from build.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DsAddSrvListArrayBuilder implements Serializable {
	private static final long serialVersionUID = -1603699119317615289L;
	
	private List<DsAddSrvList> list = new ArrayList<DsAddSrvList>();
	
	public DsAddSrvListArrayBuilder add(Integer dsId,Integer... addSrvs) {
		// Skips a dsId with no ids: add(3) then add(4,7) builds one entry, 4_7.
		if (addSrvs.length > 0)
			list.add(new DsAddSrvList(dsId, addSrvs));
		return this;
	}
	
	public DsAddSrvList[] build() {
		return list.toArray(new DsAddSrvList[list.size()]);
	}
}
