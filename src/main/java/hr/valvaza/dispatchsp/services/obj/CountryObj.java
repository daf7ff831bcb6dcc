/*
 * Serializable country record with public fields and no logic beyond its two constructors.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;
import java.util.List;

public class CountryObj implements Serializable {
	private static final long serialVersionUID = -2810253905206357127L;
    
	public int id;
	public boolean defaultFlag;
	public String name;
	public int mcc;
	public String code;
	public String icon;
	public int langid;
	public String ccc;
	public int ca_type;
    @Deprecated
    public ActivationSmsSendingConfig a_sms_ss_c;
	public List<String> a_sms_r;
	@Deprecated
	public int mv;
	public String gmCityFields;
	
	
	/**
	 * Leaves every field at its default, for code that fills the public fields directly.
	 */
	public CountryObj() {}
	/**
	 * Argument order differs from field order (mv first, defaultFlag after name); gmCityFields is
	 * never set here and stays null.
	 */
	public CountryObj(int mv, int id,String name,boolean defaultFlag,int mcc,String ccc,String icon,int langid,String code,int ca_type,ActivationSmsSendingConfig a_sms_ss_c,List<String> a_sms_r) {
		this.mv = mv;
		this.id = id;
		this.name = name;
		this.defaultFlag = defaultFlag;
		this.mcc = mcc;
		this.ccc = ccc;
		this.icon = icon;
		this.langid = langid;
		this.code = code;
		this.ca_type = ca_type;
		this.a_sms_ss_c = a_sms_ss_c;
		this.a_sms_r = a_sms_r;
	}
}
