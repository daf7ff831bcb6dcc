/*
 * Describes one customer property: the property's definition plus the value a user gave it.
 * toCustomerPropertyObj turns it into the service-side CustomerPropertyObj.
 */
package hr.valvaza.yubercore.db.model;

import hr.valvaza.dispatchsp.services.obj.CustomerPropertyObj;

import java.io.Serializable;
import java.util.Map;

public class CustomerPropertyDbObj implements Serializable {

	private static final long serialVersionUID = 1909981824412349570L;

	/**
	 * Row key, distinct from the property number in id; the constructor's first parameter lands
	 * here.
	 */
	public long table_id;			//for database
	public int id;
	public String name;
	public Map<Integer, String> nameLoc;
	public boolean mandatory;
	public String valueRegEx;
	public String valueExample;
	/**
	 * Declared as Object, so any type can be stored; toCustomerPropertyObj does not carry it over.
	 */
	public Object userValue;
	public boolean isServerDefined;
	
	public CustomerPropertyDbObj() {	
	}
	
	/**
	 * The parameter named id goes to table_id, and custPropId goes to the field id. Passing them
	 * in the wrong order compiles because long accepts an int argument.
	 */
	public CustomerPropertyDbObj(long id, int custPropId, String name,
			Map<Integer, String> nameLoc, boolean mandatory,
			String valueRegEx, String valueExample, Object userValue, boolean isServerDefined) {
		this.table_id = id;
		this.id = custPropId;
		this.name = name;
		this.nameLoc = nameLoc;
		this.mandatory = mandatory;
		this.valueRegEx = valueRegEx;
		this.valueExample = valueExample;
		this.userValue = userValue;
		this.isServerDefined = isServerDefined;
	}

	public long getTable_id() {
		return table_id;
	}

	public void setTable_id(long table_id) {
		this.table_id = table_id;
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

	/**
	 * Copies six definition fields into a new CustomerPropertyObj and drops table_id, userValue
	 * and isServerDefined. The nameLoc map is handed over as the same instance, so later changes
	 * to either map show in both objects.
	 */
	public CustomerPropertyObj toCustomerPropertyObj(){
		CustomerPropertyObj custPropObj = new CustomerPropertyObj();
		custPropObj.id = this.id;
		custPropObj.mandatory = this.mandatory;
		custPropObj.nameLoc = this.nameLoc;
		custPropObj.valueExample = this.valueExample;
		custPropObj.valueRegEx = this.valueRegEx;
		custPropObj.name = this.name;
		return custPropObj;
	}
}
