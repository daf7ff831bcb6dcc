/*
 * Serializable holder for one trip: its id and status, source and destination places, reservation
 * and order timestamps, distance text, payment type, additional-service id, currency and price.
 * The full constructor sets every field in one call. The no-arg one leaves the ints at zero and
 * the object fields null, so the setters can fill them one at a time. Values are stored and
 * returned exactly as given, with no parsing or checks.
 */
package hr.valvaza.yubercore.db.model;

import hr.valvaza.yubercore.location.PlaceObject;

import java.io.Serializable;

public class OrderDbMyTripsObj implements Serializable {

  /**
   * Same value as OrderDbObj's serialVersionUID. Changing it makes streams written with the old
   * value fail to deserialize with InvalidClassException.
   */
  private static final long serialVersionUID = 7542873399477958995L;

  public OrderDbMyTripsObj() {}

  /**
   * The arguments end with currency and then price, the reverse of OrderDbObj's constructor. Both
   * are Strings, so swapping them still compiles.
   */
  public OrderDbMyTripsObj(int id, int status, PlaceObject srcAddress, PlaceObject destAddress, Long reservation_timestamp,
                           Long ordered_timestamp, String kms, Integer paymentTypeId, String addServiceId, String currency, String price) {
    this.id = id;
    this.status = status;
    this.srcAddress = srcAddress;
    this.destAddress = destAddress;
    this.reservation_timestamp = reservation_timestamp;
    this.ordered_timestamp = ordered_timestamp;
    this.kms = kms;
    this.paymentTypeId = paymentTypeId;
    this.addServiceId = addServiceId;
    this.currency = currency;
    this.price = price;
  }

  private int id;
  private int status;
  private PlaceObject srcAddress, destAddress;
  /**
   * Boxed Long so a timestamp can be absent; unboxing a null from the getter into a long throws
   * NullPointerException.
   */
  private Long reservation_timestamp;
  private Long ordered_timestamp;

  private String kms;
  /**
   * These four fields are public, so callers can write them without going through the setters.
   */
  public Integer paymentTypeId;
  public String addServiceId;

  public String currency;
  public String price;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public PlaceObject getSrcAddress() {
    return srcAddress;
  }

  public void setSrcAddress(PlaceObject srcAddress) {
    this.srcAddress = srcAddress;
  }

  public PlaceObject getDestAddress() {
    return destAddress;
  }

  public void setDestAddress(PlaceObject destAddress) {
    this.destAddress = destAddress;
  }

  public Long getReservation_timestamp() {
    return reservation_timestamp;
  }

  public void setReservation_timestamp(Long reservation_timestamp) {
    this.reservation_timestamp = reservation_timestamp;
  }

  public Long getOrdered_timestamp() {
    return ordered_timestamp;
  }

  public void setOrdered_timestamp(Long ordered_timestamp) {
    this.ordered_timestamp = ordered_timestamp;
  }

  public String getKms() {
    return kms;
  }

  public void setKms(String kms) {
    this.kms = kms;
  }

  public Integer getPaymentTypeId() {
    return paymentTypeId;
  }

  public void setPaymentTypeId(Integer paymentTypeId) {
    this.paymentTypeId = paymentTypeId;
  }

  public String getAddServiceId() {
    return addServiceId;
  }

  public void setAddServiceId(String addServiceId) {
    this.addServiceId = addServiceId;
  }

  public String getCurrency() {
    return currency;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  public String getPrice() {
    return price;
  }

  public void setPrice(String price) {
    this.price = price;
  }
}
