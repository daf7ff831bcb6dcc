/*
 * Describes one payment type: its id, name, default flag and priority, app-pay and destination
 * requirements, icon, localized names, financial institutions and raw icon bytes. The public
 * fields can be read directly or through matching getters and setters. Booleans use the "is"
 * getter prefix, so bean-based tools see properties such as defaultFlag. toString prints the
 * scalar fields for logging.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PaymentTypeObj implements Serializable {

	private static final long serialVersionUID = 6638650743975752904L;
	public int id;
	public String name;
	public boolean defaultFlag;
	public int priority;
	public boolean appPayEnabled;
	public boolean appPayRegistrationMandatory;
	public boolean destinationMandatory;
	/**
	 * Holds the icon as a string; iconImg separately holds it as raw bytes, and neither field is
	 * derived from the other here.
	 */
	public String icon;
	/**
	 * Integer-keyed names. The full constructor takes it as its last argument, after iconImg.
	 */
	public Map<Integer, String> nameLoc;
	public List<PaymentTypeFinancialInstitutionObj> fis;

	/**
	 * Stays null unless it is set. toString never prints it, so logs stay short.
	 */
	public byte [] iconImg;

	public PaymentTypeObj() {
		super();
	}

	/**
	 * The parameter order differs from the field order: fis and iconImg come before nameLoc, so
	 * positional callers must match this order. Lists, maps and arrays are stored by reference.
	 */
	public PaymentTypeObj(int id, String name, boolean defaultFlag, int priority, boolean appPayEnabled,
						  boolean appPayRegistrationMandatory, boolean destinationMandatory, String icon,
						  List<PaymentTypeFinancialInstitutionObj> fis, byte[] iconImg,
						  Map<Integer, String> nameLoc) {
		super();
		this.id = id;
		this.name = name;
		this.defaultFlag = defaultFlag;
		this.priority = priority;
		this.appPayEnabled = appPayEnabled;
		this.appPayRegistrationMandatory = appPayRegistrationMandatory;
		this.destinationMandatory = destinationMandatory;
		this.icon = icon;
		this.nameLoc = nameLoc;
		this.fis = fis;
		this.iconImg = iconImg;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isDefaultFlag() {
		return defaultFlag;
	}

	public void setDefaultFlag(boolean defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	public boolean isAppPayEnabled() {
		return appPayEnabled;
	}

	public void setAppPayEnabled(boolean appPayEnabled) {
		this.appPayEnabled = appPayEnabled;
	}

	public Map<Integer, String> getNameLoc() {
		return nameLoc;
	}

	public void setNameLoc(Map<Integer, String> nameLoc) {
		this.nameLoc = nameLoc;
	}

	public List<PaymentTypeFinancialInstitutionObj> getFis() {
		return fis;
	}

	public void setFis(List<PaymentTypeFinancialInstitutionObj> fis) {
		this.fis = fis;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public boolean isAppPayRegistrationMandatory() {
		return appPayRegistrationMandatory;
	}

	public void setAppPayRegistrationMandatory(boolean appPayRegistrationMandatory) {
		this.appPayRegistrationMandatory = appPayRegistrationMandatory;
	}

	public boolean isDestinationMandatory() {
		return destinationMandatory;
	}

	public void setDestinationMandatory(boolean destinationMandatory) {
		this.destinationMandatory = destinationMandatory;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * Returns the stored array itself, so a caller that changes its bytes changes this object.
	 */
	public byte[] getIconImg() {
		return iconImg;
	}

	/**
	 * Stores the caller's array without copying it.
	 */
	public void setIconImg(byte[] iconImg) {
		this.iconImg = iconImg;
	}

	/**
	 * Omits destinationMandatory, nameLoc, fis and iconImg.
	 */
	public String toString() {
		return "paymentTypeID:" + this.id + " name:" + this.name + " defaultFlag:" + this.defaultFlag
				+ " priority:" + this.priority + " appPayEnabled:" + this.appPayEnabled + " appPayRegistrationMandatory:"
				+ this.appPayRegistrationMandatory + " icon:" + this.icon;
	}
}
