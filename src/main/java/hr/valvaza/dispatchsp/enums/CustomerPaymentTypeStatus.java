/*
 * Converts integer status codes to constants and back, and classifies statuses; valueOf(int)
 * returns UNDEFINED for unknown codes such as 6.
 */
package hr.valvaza.dispatchsp.enums;

public enum CustomerPaymentTypeStatus {
    UNDEFINED(0),
    REGISTERED(1),
    REGISTRATION_IN_PROCESS(2),
    REGISTRATION_ERROR(3),
    DELETED(4),
    REGISTRATION_IN_PROCESS_PAYMENT(5);

    private final int val;

    CustomerPaymentTypeStatus(int val) {
        this.val = val;
    }

    public static CustomerPaymentTypeStatus valueOf(int i) {
        for (CustomerPaymentTypeStatus status : CustomerPaymentTypeStatus.values()) {
            if(status.val == i)
                return status;
        }
        return UNDEFINED;
    }

    public int getIntValue() {
        return val;
    }

    /**
     * Treats both REGISTRATION_ERROR and DELETED as failures; UNDEFINED and the in-process states
     * return false, and a null argument throws NullPointerException from the switch.
     */
    public static boolean isRegistrationError(CustomerPaymentTypeStatus status){
        switch (status){
            case REGISTRATION_ERROR:
            case DELETED:
                return true;
            default: return false;
        }
    }
}
