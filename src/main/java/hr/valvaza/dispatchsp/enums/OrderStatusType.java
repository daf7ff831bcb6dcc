/*
 * Converts integer codes 0 to 6 into constants and back; valueOf(int) scans the constants and
 * returns UNDEFINED for any other code, such as 7.
 */
package hr.valvaza.dispatchsp.enums;

public enum OrderStatusType {
    UNDEFINED(0), ORDERS_ACTIVE(1), ORDERS_RESERVATION(2), ORDERS_FINISHED(3), ALL(4),
    ALL_ACTIVE(5), ORDERS_CANCELED(6);

    private final int val;

    OrderStatusType(int val) {
        this.val = val;
    }

    public static OrderStatusType valueOf(int i) {
        for (OrderStatusType status : OrderStatusType.values()) {
            if(status.val == i)
                return status;
        }
        return UNDEFINED;
    }

    public int getIntValue() {
        return val;
    }
}
