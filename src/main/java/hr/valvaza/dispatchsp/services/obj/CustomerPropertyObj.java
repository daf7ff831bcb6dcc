/*
 * Serializable definition of one customer property: its names, whether it is mandatory, and a
 * regex with an example value.
 */
package hr.valvaza.dispatchsp.services.obj;

import java.io.Serializable;
import java.util.Map;

public class CustomerPropertyObj implements Serializable {
	private static final long serialVersionUID = -2103500666321517962L;
	
	public int id;
    @Deprecated
	public String name;
	public Map<Integer,String> nameLoc;

	public boolean mandatory;
	public String valueRegEx;
	public String valueExample;
	
	public CustomerPropertyObj() {}
	/**
	 * Takes name before id, the reverse of the field order, and stores the nameLoc map as passed
	 * rather than copying it.
	 */
	public CustomerPropertyObj(String name,int id,Map<Integer,String> nameLoc,boolean mandatory,String valueRegEx,String valueExample) {
		this.name = name;
		this.id = id;
        this.nameLoc = nameLoc;
		this.mandatory = mandatory;
		this.valueRegEx = valueRegEx;
		this.valueExample = valueExample;
	}
}
