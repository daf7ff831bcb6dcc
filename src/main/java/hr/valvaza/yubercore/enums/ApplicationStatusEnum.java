/*
 * Lists the application's activation states, each tied to a fixed integer code, and converts
 * between an enum constant and its code in both directions.
 */
package hr.valvaza.yubercore.enums;

public enum ApplicationStatusEnum {
  UNKNOWN(0),
  ACTIVATED(1),
  ACTIVATION_NEEDED_NO_SMS(2),
  ACTIVATION_NEEDED_SMS_RECEIVE_FROM_CUSTOMER(3),
  ACTIVATION_NEEDED_SMS_SEND_TO_CUSTOMER(4),
  WAITING_FOR_SMS_TOKEN(5),
  NEED_TO_UPDATE_CUSTOMER_AFTER_TOKEN_SENT_TO_SERVER(6);

  private final int val;

  private ApplicationStatusEnum(int value) {
    val = value;
  }

  /**
   * Scans every constant for a matching code, so an unmatched number such as 42 maps to UNKNOWN
   * instead of throwing.
   */
  public static ApplicationStatusEnum valueOf(int index) {
    ApplicationStatusEnum[] values = values();
    for (ApplicationStatusEnum forValue : values) {
      if (forValue.val == index) {
        return forValue;
      }
    }
    return UNKNOWN;
  }

  public int getIntValue() {
    return val;
  }
}
