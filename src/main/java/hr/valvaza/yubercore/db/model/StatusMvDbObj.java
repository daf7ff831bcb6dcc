/*
 * Serializable holder of twelve int values, one per named category such as cities, countries,
 * payment types, promocodes and notifications. Every field starts at -1 through its initializer.
 * The no-arg constructor keeps that value, while the twelve-argument constructor overwrites each
 * field. Getter and setter pairs cover eleven fields, and notificationsMv is reached only as a
 * public field.
 */
package hr.valvaza.yubercore.db.model;

import java.io.Serializable;

public class StatusMvDbObj implements Serializable{
  
  private static final long serialVersionUID = -4817999359510200187L;

  public StatusMvDbObj() {}
  
  /**
   * All twelve parameters are ints in a fixed order, so a swapped pair compiles and silently
   * stores values in the wrong fields. Field initializers run before this body, so -1 never
   * survives here.
   */
  public StatusMvDbObj(int citiesMv, int dspSysMv, int lngMv, int countryMv, int addSrvicesMv, int cityDspSysMv, int customerPropertyMv, int paymentTypeMv, int addServicesGroupMv, int termsAndConditionsMv, int promocodesMv, int notificationsMv){
    this.citiesMv = citiesMv;
    this.dspSysMv = dspSysMv;
    this.lngMv = lngMv;
    this.countryMv = countryMv;
    this.addSrvicesMv = addSrvicesMv;
    this.cityDspSysMv = cityDspSysMv;
    this.customerPropertyMv = customerPropertyMv;
    this.paymentTypeMv = paymentTypeMv;
    this.addServicesGroupMv = addServicesGroupMv;
    this.termsAndConditionsMv = termsAndConditionsMv;
    this.promocodesMv = promocodesMv;
    this.notificationsMv = notificationsMv;
  }

  /**
   * -1 is the starting value of every field, kept until a constructor argument or a setter
   * replaces it.
   */
  public int citiesMv = -1;
  public int dspSysMv = -1;
  public int lngMv = -1;
  public int countryMv = -1;
  public int addSrvicesMv = -1;
  public int cityDspSysMv = -1;
  public int customerPropertyMv = -1;
  public int paymentTypeMv = -1;
  /**
   * The space in "- 1" is only formatting; the value is still -1.
   */
  public int addServicesGroupMv = - 1;
  public int termsAndConditionsMv = - 1;
  public int promocodesMv = - 1;
  /**
   * No getter or setter exists for this field, unlike the other eleven.
   */
  public int notificationsMv = - 1;

  public int getCitiesMv() {
    return citiesMv;
  }

  public void setCitiesMv(int citiesMv) {
    this.citiesMv = citiesMv;
  }

  public int getDspSysMv() {
    return dspSysMv;
  }

  public void setDspSysMv(int dspSysMv) {
    this.dspSysMv = dspSysMv;
  }

  public int getLngMv() {
    return lngMv;
  }

  public void setLngMv(int lngMv) {
    this.lngMv = lngMv;
  }

  public int getCountryMv() {
    return countryMv;
  }

  public void setCountryMv(int countryMv) {
    this.countryMv = countryMv;
  }

  public int getAddSrvicesMv() {
    return addSrvicesMv;
  }

  public void setAddSrvicesMv(int addSrvicesMv) {
    this.addSrvicesMv = addSrvicesMv;
  }

  public int getCityDspSysMv() {
    return cityDspSysMv;
  }

  public void setCityDspSysMv(int cityDspSysMv) {
    this.cityDspSysMv = cityDspSysMv;
  }

  public int getCustomerPropertyMv() {
    return customerPropertyMv;
  }

  public void setCustomerPropertyMv(int customerPropertyMv) {
    this.customerPropertyMv = customerPropertyMv;
  }

  public int getPaymentTypeMv() {
    return paymentTypeMv;
  }

  public void setPaymentTypeMv(int paymentTypeMv) {
    this.paymentTypeMv = paymentTypeMv;
  }

  public int getAddServicesGroupMv() {
    return addServicesGroupMv;
  }

  public void setAddServicesGroupMv(int addServicesGroupMv) {
    this.addServicesGroupMv = addServicesGroupMv;
  }

  public int getTermsAndConditionsMv() {
    return termsAndConditionsMv;
  }

  public void setTermsAndConditionsMv(int termsAndConditionsMv) {
    this.termsAndConditionsMv = termsAndConditionsMv;
  }

  public int getPromocodesMv() {
    return promocodesMv;
  }

  public void setPromocodesMv(int promocodesMv) {
    this.promocodesMv = promocodesMv;
  }
}
