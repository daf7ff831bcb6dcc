/*
 * Serializable getter-and-setter record of one stored order, extending OrderObj: ids and status,
 * source and destination places, timestamps, price and distance text, driver and vehicle details,
 * messages, payment data and two processing flags. Objects come from the all-argument constructor,
 * which copies each argument straight into its field, or from the two static cursor factories,
 * which hand row mapping to OrdersDbAdapter. Every field declared here is public, so code may
 * bypass the accessors. No method validates, copies or converts a value, so strings such as price
 * and distance stay text. The vehicle GPS values are fields of OrderObj, reached here only through
 * the constructor and getVehicleBearing.
 */
package hr.valvaza.yubercore.db.model;

import android.database.Cursor;
import android.support.annotation.NonNull;

import hr.valvaza.dispatchsp.services.obj.OrderObj;
import hr.valvaza.yubercore.db.OrdersDbAdapter;
import hr.valvaza.yubercore.location.PlaceObject;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderDbObj extends OrderObj implements Serializable
{

  /**
   * Shares its value with OrderDbMyTripsObj. A changed value makes OrderDbObj streams written with
   * the old value fail with InvalidClassException.
   */
  private static final long serialVersionUID      = 7542873399477958995L;

  /**
   * Static accessor that exposes the stream version constant to other code.
   */
  public static long getSerialVersionUID() {
    return serialVersionUID;
  }

  public OrderDbObj () {}

  /**
   * Arguments are positional and many are adjacent Strings, so swapping two compiles silently;
   * note that price comes before currency here. The ArrayList and byte[] are stored by reference,
   * so later changes by the caller appear in this object.
   */
  public OrderDbObj(int id, int orderId, int status, PlaceObject srcAddress, PlaceObject destAddress, Long reservation_timestamp, Long ordered_timestamp, String price, String currency,
                    String distance, String vehicleNumber, String driverName, String driverRating, ArrayList<String> messages, String eta, String numberOfPassengers, String noticeSend,
                    String noticeCancel, String v_gps_lat, String v_gps_lon, String v_gps_bearing, String dispSysId, int driverRatedRating, String driverRatedMsg, boolean driverRatingOffered,
                    String paymentUrl, String driverPhoneNumber, byte[] driverPicture, String vehicleModel, String driverAverageRating, String addServiceId, Integer paymentTypeId,
                    Integer customerPaymentTypeId, String driverPictureUrl, String paymentHtml, String travel_distance, String points, boolean redirectPaymentUrlProcessed,
                    boolean isDriverImageDownloadInProgress)
  {
    this.id = id;
    this.orderId = orderId;
    this.status = status;
    this.srcAddress = srcAddress;
    this.destAddress = destAddress;
    this.reservation_timestamp = reservation_timestamp;
    this.ordered_timestamp = ordered_timestamp;
    this.price = price;
    this.currency = currency;
    this.distance = distance;
    this.vehicleNumber = vehicleNumber;
    this.driverName = driverName;
    this.driverRating = driverRating;
    this.messages = messages;
    this.eta = eta;
    this.numberOfPassengers = numberOfPassengers;
    this.noticeSend = noticeSend;
    this.noticeCancel = noticeCancel;
    // v_gps_lat, v_gps_lon and v_gps_bearing are not declared in this class, so these three
    // assignments set fields inherited from OrderObj.
    this.v_gps_lat = v_gps_lat;
    this.v_gps_lon = v_gps_lon;
    this.v_gps_bearing = v_gps_bearing;
    this.dispSysId = dispSysId;
    this.driverRatedRating = driverRatedRating;
    this.driverRatedMsg = driverRatedMsg;
    this.driverRatingOffered = driverRatingOffered;
    this.paymentUrl = paymentUrl;
    this.driverPhoneNumber = driverPhoneNumber;
    this.driverPicture = driverPicture;
    this.vehicleModel = vehicleModel;
    this.driverAverageRating = driverAverageRating;
    this.addServiceId = addServiceId;
    this.paymentTypeId = paymentTypeId;
    this.customerPaymentTypeId = customerPaymentTypeId;
    this.driverPictureUrl = driverPictureUrl;
    this.paymentHtml = paymentHtml;
    this.travel_distance = travel_distance;
    this.points = points;
    this.redirectPaymentUrlProcessed = redirectPaymentUrlProcessed;
    this.isDriverImageDownloadInProgress = isDriverImageDownloadInProgress;
  }

  /**
   * With the no-arg constructor these ints default to 0, so 0 is what an unset id, orderId or
   * status reads as.
   */
  public int id, orderId, status;
  public PlaceObject srcAddress, destAddress;
  /**
   * Boxed so either timestamp can be null; the getters return the Long unchanged.
   */
  public Long reservation_timestamp, ordered_timestamp;
  public String price, currency, distance, vehicleNumber, driverName, driverRating;
  /**
   * May be null after the no-arg constructor, and getMessages returns this same list instance
   * rather than a copy.
   */
  public ArrayList<String> messages;
  public String eta;
  public String numberOfPassengers;
  public String noticeSend, noticeCancel, dispSysId;
  /**
   * Defaults to 0, and driverRatingOffered to false, until set.
   */
  public int driverRatedRating;
  public String driverRatedMsg;
  public boolean driverRatingOffered;
  public String paymentUrl;
  public String driverPhoneNumber;
  /**
   * Raw image bytes held by reference; the getter and setter share the array with the caller.
   */
  public byte[] driverPicture;
  public String vehicleModel, driverAverageRating;
  public String addServiceId;
  /**
   * Two separate nullable payment-type ids; neither is checked against the other.
   */
  public Integer paymentTypeId;
  public Integer customerPaymentTypeId;
  public String driverPictureUrl;
  public String paymentHtml;
  /**
   * travel_distance and points are text as well, and nothing here derives either one from
   * distance.
   */
  public String travel_distance, points;
  
  /**
   * redirectPaymentUrlProcessed has only a getter, so outside the constructor it changes only by
   * writing the public field.
   */
  public boolean redirectPaymentUrlProcessed;
  public boolean isDriverImageDownloadInProgress;

  @Override
  public String toString()
  {
    // Builds a three-line summary from a subset of the fields, leaving out the messages, picture,
    // payment, rating-offer and GPS fields. Nulls print as "null" and places use
    // PlaceObject.toString. Example: id 5, orderId 12 and status 3 give "id: 5 orderId: 12 status:
    // 3" followed by a newline.
    String tmp = "id: " + id + " orderId: " + orderId + " status: " + status + "\n" +
        "srcAddress: " + srcAddress + "\n" +
        "destAddress: " + destAddress + "\n" +
        "reservation_timestamp: " + reservation_timestamp + " ordered_timestamp: " + ordered_timestamp +
        " price: " + price + " currency: " + currency + " distance: " + distance +
        " vehicleNumber: " + vehicleNumber + " driverName: " + driverName +
        " driverRating: " + driverRating +
        " eta: " + eta;

    return tmp;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getOrderId() {
    return orderId;
  }

  public void setOrderId(int orderId) {
    this.orderId = orderId;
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

  public String getPrice() {
    return price;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public String getCurrency() {
    return currency;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  public String getDistance() {
    return distance;
  }

  public void setDistance(String distance) {
    this.distance = distance;
  }

  public String getVehicleNumber() {
    return vehicleNumber;
  }

  public void setVehicleNumber(String vehicleNumber) {
    this.vehicleNumber = vehicleNumber;
  }

  public String getDriverName() {
    return driverName;
  }

  public void setDriverName(String driverName) {
    this.driverName = driverName;
  }

  public String getDriverRating() {
    return driverRating;
  }

  public void setDriverRating(String driverRating) {
    this.driverRating = driverRating;
  }

  public ArrayList<String> getMessages() {
    return messages;
  }

  public void setMessages(ArrayList<String> messages) {
    this.messages = messages;
  }

  public String getEta() {
    return eta;
  }

  public void setEta(String eta) {
    this.eta = eta;
  }

  public String getNumberOfPassengers() {
    return numberOfPassengers;
  }

  public void setNumberOfPassengers(String numberOfPassengers) {
    this.numberOfPassengers = numberOfPassengers;
  }

  public String getNoticeSend() {
    return noticeSend;
  }

  public void setNoticeSend(String noticeSend) {
    this.noticeSend = noticeSend;
  }

  public String getNoticeCancel() {
    return noticeCancel;
  }

  public void setNoticeCancel(String noticeCancel) {
    this.noticeCancel = noticeCancel;
  }

  public String getDispSysId() {
    return dispSysId;
  }

  public void setDispSysId(String dispSysId) {
    this.dispSysId = dispSysId;
  }

  public int getDriverRatedRating() {
    return driverRatedRating;
  }

  public void setDriverRatedRating(int driverRatedRating) {
    this.driverRatedRating = driverRatedRating;
  }

  public String getDriverRatedMsg() {
    return driverRatedMsg;
  }

  public void setDriverRatedMsg(String driverRatedMsg) {
    this.driverRatedMsg = driverRatedMsg;
  }

  public boolean getDriverRatingOffered() {
    return driverRatingOffered;
  }

  public void setDriverRatingOffered(boolean driverRatingOffered) {
    this.driverRatingOffered = driverRatingOffered;
  }

  public String getPaymentUrl() {
    return paymentUrl;
  }

  public void setPaymentUrl(String paymentUrl) {
    this.paymentUrl = paymentUrl;
  }

  public String getDriverPhoneNumber() {
    return driverPhoneNumber;
  }

  public void setDriverPhoneNumber(String driverPhoneNumber) {
    this.driverPhoneNumber = driverPhoneNumber;
  }

  public byte[] getDriverPicture() {
    return driverPicture;
  }

  public void setDriverPicture(byte[] driverPicture) {
    this.driverPicture = driverPicture;
  }

  public String getVehicleModel() {
    return vehicleModel;
  }

  public void setVehicleModel(String vehicleModel) {
    this.vehicleModel = vehicleModel;
  }

  public String getDriverAverageRating() {
    return driverAverageRating;
  }

  public void setDriverAverageRating(String driverAverageRating) {
    this.driverAverageRating = driverAverageRating;
  }

  public String getAddServiceId() {
    return addServiceId;
  }

  public void setAddServiceId(String addServiceId) {
    this.addServiceId = addServiceId;
  }

  public Integer getPaymentTypeId() {
    return paymentTypeId;
  }

  public void setPaymentTypeId(Integer paymentTypeId) {
    this.paymentTypeId = paymentTypeId;
  }

  public Integer getCustomerPaymentTypeId() {
    return customerPaymentTypeId;
  }

  public void setCustomerPaymentTypeId(Integer customerPaymentTypeId) {
    this.customerPaymentTypeId = customerPaymentTypeId;
  }

  public String getDriverPictureUrl() {
    return driverPictureUrl;
  }

  public void setDriverPictureUrl(String driverPictureUrl) {
    this.driverPictureUrl = driverPictureUrl;
  }

  public String getPaymentHtml() {
    return paymentHtml;
  }

  public void setPaymentHtml(String paymentHtml) {
    this.paymentHtml = paymentHtml;
  }

  public String getTravel_distance() {
    return travel_distance;
  }

  public void setTravel_distance(String travel_distance) {
    this.travel_distance = travel_distance;
  }

  public String getPoints() {
    return points;
  }

  public void setPoints(String points) {
    this.points = points;
  }

  /**
   * Returns the inherited v_gps_bearing text; there is no getter here for latitude or longitude.
   */
  public String getVehicleBearing() {
    return v_gps_bearing;
  }

  public boolean isRedirectPaymentUrlProcessed() {
    return redirectPaymentUrlProcessed;
  }

  public boolean isDriverImageDownloadInProgress() {
    return isDriverImageDownloadInProgress;
  }

  /**
   * The setter name drops the "is" prefix of the field it writes, isDriverImageDownloadInProgress.
   */
  public void setDriverImageDownloadInProgress(boolean driverImageDownloadInProgress) {
    isDriverImageDownloadInProgress = driverImageDownloadInProgress;
  }

  /**
   * Delegates to the given adapter instance's getOrdersListObjExtra, so the adapter decides which
   * columns are read; a null dbAdapter throws NullPointerException.
   */
  public static OrderDbObj getObjFromCursor(OrdersDbAdapter dbAdapter, Cursor cur) {
    return dbAdapter.getOrdersListObjExtra(cur);
  }

  /**
   * Unlike getObjFromCursor, needs no adapter instance: the static OrdersDbAdapter.getRowObject
   * maps the row and receives tablePrefix along with the cursor.
   */
  public static OrderDbObj fromCursor(@NonNull String tablePrefix, @NonNull Cursor cur) {
    return OrdersDbAdapter.getRowObject(tablePrefix, cur);
  }
}
