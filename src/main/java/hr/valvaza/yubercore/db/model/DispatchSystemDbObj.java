/*
 * Extends DispatchSystemObj with three values stored alongside it: a zone hash string, a
 * user-default flag and raw icon bytes. The full constructor passes the inherited values to the
 * superclass and sets these three itself.
 */
package hr.valvaza.yubercore.db.model;

import hr.valvaza.dispatchsp.services.obj.DispatchSystemObj;

import java.io.Serializable;

public class DispatchSystemDbObj extends DispatchSystemObj implements Serializable{

	private static final long serialVersionUID = 2308903990797172348L;
	
	public String zoneHash;
	public boolean userDefault;
	public byte[] iconBytes;
	
	
	/**
	 * Runs the superclass no-argument constructor and leaves zoneHash and iconBytes null and
	 * userDefault false.
	 */
	public DispatchSystemDbObj() {
		
	}


	public DispatchSystemDbObj(int id, int mv, String name, String description,
			String phone, String email, boolean onlineFlag, boolean payFlag,
			String code, boolean mapFlag, String zoneHash, boolean userDefault, byte[] iconBytes, boolean visibleFlag) {
		// visibleFlag is the last constructor parameter, after this class's own three, but it goes
		// to the superclass right after mapFlag, so the two argument lists differ in order.
		super(id, mv, name, description, phone, email, onlineFlag, payFlag,
				code, mapFlag, visibleFlag);		
		this.zoneHash = zoneHash;
		this.userDefault = userDefault;
		this.iconBytes = iconBytes;
	}


	public byte[] getIconBytes() {
		return iconBytes;
	}


	public void setIconBytes(byte[] iconBytes) {
		this.iconBytes = iconBytes;
	}


	public boolean isUserDefault() {
		return userDefault;
	}


	public void setUserDefault(boolean userDefault) {
		this.userDefault = userDefault;
	}


	public String getZoneHash() {
		return zoneHash;
	}


	public void setZoneHash(String zoneHash) {
		this.zoneHash = zoneHash;
	}
	
	
}
