/*
 * Translates integer codes into constants and back; valueOf(int) performs a linear scan over
 * values() and returns UNDEFINED for any code outside 0 to 3, such as 7.
 */
package hr.valvaza.dispatchsp.enums;

public enum CustomerActivationType {
    UNDEFINED(0),
    NO_ACTIVATION(1),
    SMS_SEND_TO_CUSTOMER(2),
    SMS_RECEIVE_FROM_CUSTOMER(3);

    private final int val;

    CustomerActivationType(int val) {
        this.val = val;
    }

    public static CustomerActivationType valueOf(int i) {
        for (CustomerActivationType status : CustomerActivationType.values()) {
            if (status.val == i) {
                return status;
            }
        }
        return UNDEFINED;
    }

    public int getIntValue() {
        return val;
    }
}
