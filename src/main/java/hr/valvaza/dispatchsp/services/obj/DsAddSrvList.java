/*
 * Pairs one dsId with an array of Integer ids and renders them as text.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;

public class DsAddSrvList implements Serializable {
	private static final long serialVersionUID = -4873204528778656690L;
	
	public int dsId;
	public Integer[] addSrvcs;
	
	public DsAddSrvList() {}
	public DsAddSrvList(Integer dsId,Integer... addSrvcs) {
		this.dsId = dsId;
		this.addSrvcs = addSrvcs;
	}
	
	@Override
	public String toString() {
		// Builds dsId, an underscore, then the ids comma-separated: dsId 5 with {1,2} gives 5_1,2,
		// and a null array gives 5_.
		StringBuilder sb = new StringBuilder(dsId+"_");
		if (addSrvcs != null) {
			for (int i=0;i<addSrvcs.length;i++) {
				if (i != 0) sb.append(",");
				sb.append(addSrvcs[i]);
			}
		}
		return sb.toString();
	}
}
