/*
 * Lists the outcome statuses returned by the request classes, each with an integer code that can
 * be converted back to the constant.
 */
package hr.valvaza.yubercore.enums;

public enum ResponseStatus {
  UNKNOWN(0),
  OK(1),
  ERROR(2),
  SERVER_ERROR(3),
  HTTP_STATS_CODE_ERROR(4),
  INTERNET_CONN_PROBLEM(5),
  DATABASE_ERROR(6),
  NOT_SUPPORTED(7),
  QUERY_OVER_LIMIT(8),
  ACTION_DONE(9),
  IN_PROGRESS(10);

  private final int val;

  private ResponseStatus(int value) {
    val = value;
  }

  /**
   * A linear scan over the constants; an unmatched code such as 11 returns UNKNOWN.
   */
  public static ResponseStatus valueOf(int index) {
    ResponseStatus[] values = values();
    for (ResponseStatus forValue : values) {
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
