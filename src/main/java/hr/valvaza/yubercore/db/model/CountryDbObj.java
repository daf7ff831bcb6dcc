/*
 * Carries one country's data as a serializable object whose fields are all public and mirrored by
 * getters and setters. The no-argument constructor leaves every field at its default (0, false or
 * null) so it can be filled field by field. The full constructor sets all fifteen fields at once.
 * The two deprecated fields are still assigned by that constructor and still exposed through
 * accessors.
 */
package hr.valvaza.yubercore.db.model;

import hr.valvaza.dispatchsp.services.obj.ActivationSmsSendingConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CountryDbObj implements Serializable {

	private static final long serialVersionUID = 3270524258746083130L;
	
	/**
	 * Deprecated but still a field: it is set by the full constructor and read and written by
	 * getMv and setMv, and it remains part of the serialized form.
	 */
	@Deprecated
	public int mv;
	public int id;
	public String name;
	public boolean defaultFlag;
	public int mcc;
	public String ccc;
	public String icon;
	/**
	 * The array is stored and returned by reference with no copy in these methods, so a caller
	 * that edits the returned bytes changes this object's icon.
	 */
	public byte[] iconImg;
	public int langid;
	public String code;
	public int ca_type;
	@Deprecated
	public ActivationSmsSendingConfig a_sms_ss_c;
	/**
	 * The list is declared as the List interface, while gmCityFields requires an ArrayList. Both
	 * are stored as the caller's own instance, not a copy.
	 */
	public List<String> a_sms_r;	
	public boolean userDefault;
	public ArrayList<String> gmCityFields;
	
	
	/**
	 * Leaves all fields at their defaults, so the reference fields (name, ccc, icon, iconImg,
	 * code, a_sms_ss_c, a_sms_r, gmCityFields) are null until assigned.
	 */
	public CountryDbObj() {
	}

	/**
	 * Parameters follow the field declaration order one to one, including the deprecated mv first
	 * and a_sms_ss_c after ca_type.
	 */
	public CountryDbObj(int mv, int id, String name,
			boolean defaultFlag, int mcc, String ccc, String icon,
			byte[] iconImg, int langid, String code, int ca_type,
			ActivationSmsSendingConfig a_sms_ss_c, List<String> a_sms_r,
			boolean userDefault, ArrayList<String> gmCityFields) {
		super();
		this.mv = mv;
		this.id = id;
		this.name = name;
		this.defaultFlag = defaultFlag;
		this.mcc = mcc;
		this.ccc = ccc;
		this.icon = icon;
		this.iconImg = iconImg;
		this.langid = langid;
		this.code = code;
		this.ca_type = ca_type;
		this.a_sms_ss_c = a_sms_ss_c;
		this.a_sms_r = a_sms_r;
		this.userDefault = userDefault;
		this.gmCityFields = gmCityFields;
	}

	public int getMv() {
		return mv;
	}

	public void setMv(int mv) {
		this.mv = mv;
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

	public int getMcc() {
		return mcc;
	}

	public void setMcc(int mcc) {
		this.mcc = mcc;
	}

	public String getCcc() {
		return ccc;
	}

	public void setCcc(String ccc) {
		this.ccc = ccc;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public byte[] getIconImg() {
		return iconImg;
	}

	public void setIconImg(byte[] iconImg) {
		this.iconImg = iconImg;
	}

	public int getLangid() {
		return langid;
	}

	public void setLangid(int langid) {
		this.langid = langid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getCa_type() {
		return ca_type;
	}

	public void setCa_type(int ca_type) {
		this.ca_type = ca_type;
	}

	public ActivationSmsSendingConfig getA_sms_ss_c() {
		return a_sms_ss_c;
	}

	public void setA_sms_ss_c(ActivationSmsSendingConfig a_sms_ss_c) {
		this.a_sms_ss_c = a_sms_ss_c;
	}

	public List<String> getA_sms_r() {
		return a_sms_r;
	}

	public void setA_sms_r(List<String> a_sms_r) {
		this.a_sms_r = a_sms_r;
	}

	public boolean isUserDefault() {
		return userDefault;
	}

	public void setUserDefault(boolean userDefault) {
		this.userDefault = userDefault;
	}

	public ArrayList<String> getGmCityFields() {
		return gmCityFields;
	}

	public void setGmCityFields(ArrayList<String> gmCityFields) {
		this.gmCityFields = gmCityFields;
	}
	
	

	
}
