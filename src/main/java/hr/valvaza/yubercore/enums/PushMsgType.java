/*
 * Lists the kinds of push message, each tied to an integer code, with lookups from the code and to
 * it as a number or a string.
 */
package hr.valvaza.yubercore.enums;

public enum PushMsgType {
  UNKNOWN(0),
  ORDER_UPDATE(1),
  MESSAGE(2),
  CONFIG(3);

  private final int val;

  private PushMsgType(int value) {
    val = value;
  }

  /**
   * Any code not listed, for example 7, falls back to UNKNOWN.
   */
  public static PushMsgType valueOf(int index) {
    PushMsgType[] values = values();
    for (PushMsgType forValue : values) {
      if (forValue.val == index) {
        return forValue;
      }
    }
    return UNKNOWN;
  }

  public int getIntValue() {
    return val;
  }

  /**
   * Appending to an empty string turns the code into text, so ORDER_UPDATE gives "1".
   */
  public String getIntAsStringValue() {
    return val + "";
  }
}
