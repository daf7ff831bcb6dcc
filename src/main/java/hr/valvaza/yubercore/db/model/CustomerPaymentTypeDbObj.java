/*
 * Describes one payment type attached to a customer, kept serializable. Most fields are private
 * behind getters and setters, but defaultFlag and fisId are also public. The single constructor
 * requires every value, so there is no empty instance. toString gives a one-line summary built
 * from a subset of the fields.
 */
package hr.valvaza.yubercore.db.model;

import hr.valvaza.dispatchsp.enums.CustomerPaymentTypeStatus;

import java.io.Serializable;

public class CustomerPaymentTypeDbObj implements Serializable {

	private static final long serialVersionUID = 3327664266257676323L;
	
	/**
	 * This long key is separate from the int id; toString prints only id, and labels it
	 * customerPaymentTypeId.
	 */
	private long tableId;
	private int id;
	private String name;
	private int paymentTypeId;
	private int dsId;
	private boolean selectedFlag;
	/**
	 * The enum reference may be null; string concatenation in toString then prints "null" rather
	 * than throwing.
	 */
	private CustomerPaymentTypeStatus status;
	private String paymentUrl;
	private String paymentUrlPostParams;
	private String paymentHtml;
	/**
	 * This field is public, unlike its private neighbours, so it can change without going through
	 * setDefaultFlag.
	 */
	public boolean defaultFlag;
	/**
	 * Paired with registrationErrorReasonId. The constructor requires both, so a caller with no
	 * error must still pass some message (possibly null) and some reason number.
	 */
	private String registrationErrorMessage;
	private int registrationErrorReasonId;
	public int fisId;
	
	
	public CustomerPaymentTypeDbObj(long tableId, int id, String name,
			int paymentTypeId, int dsId, boolean selectedFlag,
			CustomerPaymentTypeStatus status, String paymentUrl,
			String paymentUrlPostParams, String paymentHtml,
			boolean defaultFlag, String registrationErrorMessage, int registrationErrorReasonId, int fisId) {
		super();
		this.tableId = tableId;
		this.id = id;
		this.name = name;
		this.paymentTypeId = paymentTypeId;
		this.dsId = dsId;
		this.selectedFlag = selectedFlag;
		this.status = status;
		this.paymentUrl = paymentUrl;
		this.paymentUrlPostParams = paymentUrlPostParams;
		this.paymentHtml = paymentHtml;
		this.defaultFlag = defaultFlag;
		this.registrationErrorMessage = registrationErrorMessage;
		this.registrationErrorReasonId = registrationErrorReasonId;
		this.fisId = fisId;
	}

	public long getTableId() {
		return tableId;
	}

	public void setTableId(long tableId) {
		this.tableId = tableId;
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

	public int getPaymentTypeId() {
		return paymentTypeId;
	}

	public void setPaymentTypeId(int paymentTypeId) {
		this.paymentTypeId = paymentTypeId;
	}

	public int getDsId() {
		return dsId;
	}

	public void setDsId(int dsId) {
		this.dsId = dsId;
	}

	public boolean isSelectedFlag() {
		return selectedFlag;
	}

	public void setSelectedFlag(boolean selectedFlag) {
		this.selectedFlag = selectedFlag;
	}

	public CustomerPaymentTypeStatus getStatus() {
		return status;
	}

	public void setStatus(CustomerPaymentTypeStatus status) {
		this.status = status;
	}

	public String getPaymentUrl() {
		return paymentUrl;
	}

	public void setPaymentUrl(String paymentUrl) {
		this.paymentUrl = paymentUrl;
	}

	public String getPaymentUrlPostParams() {
		return paymentUrlPostParams;
	}

	public void setPaymentUrlPostParams(String paymentUrlPostParams) {
		this.paymentUrlPostParams = paymentUrlPostParams;
	}

	public String getPaymentHtml() {
		return paymentHtml;
	}

	public void setPaymentHtml(String paymentHtml) {
		this.paymentHtml = paymentHtml;
	}

	public boolean isDefaultFlag() {
		return defaultFlag;
	}

	public void setDefaultFlag(boolean defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	public String getRegistrationErrorMessage() {
		return registrationErrorMessage;
	}

	public void setRegistrationErrorMessage(String registrationErrorMessage) {
		this.registrationErrorMessage = registrationErrorMessage;
	}

	public int getRegistrationErrorReasonId() {
		return registrationErrorReasonId;
	}

	public void setRegistrationErrorReasonId(int registrationErrorReasonId) {
		this.registrationErrorReasonId = registrationErrorReasonId;
	}

	public int getFisId() {
		return fisId;
	}

	public void setFisId(int fisId) {
		this.fisId = fisId;
	}
	
	/**
	 * Concatenates nine fields with labels. It leaves out tableId, paymentUrl,
	 * paymentUrlPostParams and paymentHtml. For example, id 3 and name "Card" produce a line
	 * starting "customerPaymentTypeId:3 name:Card paymentTypeId:", and a null status appears as
	 * "status:null".
	 */
	@Override
	public String toString() {
		return "customerPaymentTypeId:"+id+" name:"+name+" paymentTypeId:"+paymentTypeId+" dsId:"+dsId+" selectedFlag:"+selectedFlag+
				" status:"+status+" defaultFlag:"+defaultFlag+" fisId:"+fisId+
				" registrationErrorMessage:"+registrationErrorMessage+" registrationErrorReasonId:"+registrationErrorReasonId;
	}
	
	
	
}
