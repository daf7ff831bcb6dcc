/*
 * Read-only holder of the customer's profile values, set once in the constructor and returned
 * unchanged by getters; the picture array and enums are kept by reference.
 */
package hr.valvaza.yubercore.db.model;

import hr.valvaza.dispatchsp.enums.GenderEnum;
import hr.valvaza.dispatchsp.enums.PaymentTypeEnum;

import java.io.Serializable;

/**
 * The customer's profile, written property by property into tCustomerProperty.
 */
public class UserDbObj implements Serializable {

	private static final long serialVersionUID = -7986995423078512970L;

	private long id;
	private String firstName;
	private String lastName;
	private String phone;
	private String userName;
	/**
	 * Age is kept as text, not a number, so it is stored and compared as given.
	 */
	private String age;
	private GenderEnum gender;
	private String pass;
	private PaymentTypeEnum preferedPaymentEnum;
	/**
	 * Boxed so an absent preferred additional service can be null; unboxing it into an int would
	 * then throw NullPointerException.
	 */
	private Integer preferedAddServ;
	/**
	 * The same array is returned by getUserPicture, so edits to it change this object.
	 */
	private byte[] userPicture;

	public UserDbObj(long id, String firstName, String lastName, String phone, String userName, String age,
			GenderEnum gender, String pass, PaymentTypeEnum preferedPaymentEnum, Integer preferedAddServ,
			byte[] userPicture) {
		this.id = id;
		this.firstName = firstName;
		this.lastName = lastName;
		this.phone = phone;
		this.userName = userName;
		this.age = age;
		this.gender = gender;
		this.pass = pass;
		// Gender and payment type may be null; nothing here checks them.
		this.preferedPaymentEnum = preferedPaymentEnum;
		this.preferedAddServ = preferedAddServ;
		this.userPicture = userPicture;
	}

	public long getId() {
		return id;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getPhone() {
		return phone;
	}

	public String getUserName() {
		return userName;
	}

	public String getAge() {
		return age;
	}

	public GenderEnum getGender() {
		return gender;
	}

	public String getPass() {
		return pass;
	}

	public PaymentTypeEnum getPreferedPaymentEnum() {
		return preferedPaymentEnum;
	}

	public Integer getPreferedAddServ() {
		return preferedAddServ;
	}

	public byte[] getUserPicture() {
		return userPicture;
	}

	@Override
	public String toString() {
		// The password and the picture are left out of this text form.
		return "firstName: " + firstName + " lastName: " + lastName + " phone: " + phone + " userName: " + userName;
	}
}
