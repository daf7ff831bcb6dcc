/*
 * Serializable, read-only pairing of the string hr with an int addrType. Both are set once in the
 * constructor, and toString prints both.
 */
package hr.valvaza.yuber.ui.dialogs.obj;

import java.io.Serializable;

public class HouseNrRes implements Serializable {
	private static final long serialVersionUID = 8591844612391271461L;

	private String hr;
	private int addrType;
	
	public HouseNrRes(String hr, int addrType) {
		super();
		this.hr = hr;
		this.addrType = addrType;
	}

	public String getHr() {
		return hr;
	}

	public int getAddrType() {
		return addrType;
	}
	
	@Override
	public String toString() {
		return "hr: " + hr + " addrType: " + addrType;
	}

}
