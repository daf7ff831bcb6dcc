/*
 * Maps integer order-status codes to constants and groups the constants into overlapping
 * categories through switch-based predicates. Codes are not contiguous: 28, 39 and 40 have no
 * constant. Some predicates are static and take the status as an argument, while others are
 * instance methods on this; isCanceled exists in both forms with the same cases. Static predicates
 * given null throw NullPointerException from the switch, and every predicate returns false for
 * UNDEFINED.
 */
package hr.valvaza.dispatchsp.enums;

public enum OrderStatus {
    UNDEFINED(0), ASSIGNMENT_INSERTED(1), ASSIGNMENT_ACCEPTED(2), ASSIGNMENT_REJECTED(3),
    DS_ASSIGNING(4), DS_ASSIGNMENT_ACCEPTED(5), DS_ASSIGNMENT_REJECTED(6),  DS_DISPATCHED(7),
    C_CANCELMENT_INSERTED(8), C_CANCELMENT_ACCEPTED(9), C_CANCELMENT_REJECTED(10), C_DS_CANCELING(11),
    C_DS_CANCELMENT_ACCEPTED(12), C_DS_CANCELMENT_REJECTED(13), C_DS_CANCELED(14),
    DS_CANCELING(15), DS_CANCELED(16),
    ARRIVED_ON_LOCATION(17), STARTED(18), STOPPED(19), ENDED(20),
    PAYMENT_IN_INITIALIZATION(21), PAYMENT_INITIALIZED(22), PAYMENT_DECLINED(23),
    PAYMENT_ACCEPTED(24), PAYMENT_EXPIRED(25), PAYMENT_CANCELED(26), CANCELED_ORDER_PAYMENT_REFUND_IN_PROGRESS(27),
    CANCELED_ORDER_PAYMENT_REFUND_DECLINED(29), CANCELED_ORDER_PAYMENT_REFUND_ACCEPTED(30), PAYMENT_ERROR(31),
    CANCELED_ORDER_PAYMENT_REFUND_ERROR(32), REJECTED_ORDER_PAYMENT_REFUND_IN_PROGRESS(33),
    REJECTED_ORDER_PAYMENT_REFUND_DECLINED(34), REJECTED_ORDER_PAYMENT_REFUND_ACCEPTED(35),
    REJECTED_ORDER_PAYMENT_REFUND_ERROR(36), DS_ASSIGNMENT_ACCEPTED_SCHEDULED(37), PAYMENT_ACCEPTED_ENDED(38),
    PAYMENT_PREAUTHORIZATION_INITIALIZED(41), PAYMENT_PREAUTHORIZATION_DECLINED(42),
    PAYMENT_PREAUTHORIZATION_ACCEPTED(43), PAYMENT_PREAUTHORIZATION_EXPIRED(44),
    PAYMENT_PREAUTHORIZATION_CANCELED(45), PAYMENT_PREAUTHORIZATION_ERROR(46),
    PAYMENT_FOR_CANCEL_IN_INITIALIZATION(47), PAYMENT_FOR_CANCEL_INITIALIZED(48), PAYMENT_FOR_CANCEL_DECLINED(49),
    PAYMENT_FOR_CANCEL_ACCEPTED(50), PAYMENT_FOR_CANCEL_EXPIRED(51), PAYMENT_FOR_CANCEL_CANCELED(52),
    PAYMENT_FOR_CANCEL_ERROR(53), NEAR_BY(54);

    private final int val;

    OrderStatus(int val) {
        this.val = val;
    }

    /**
     * Scans values() in declaration order; a code with no constant, such as 28 or 40, falls
     * through to UNDEFINED.
     */
    public static OrderStatus valueOf(int i) {
        for (OrderStatus status : OrderStatus.values()) {
            if(status.val == i)
                return status;
        }
        return UNDEFINED;
    }

    public int getIntValue() {
        return val;
    }

    /**
     * True for ASSIGNMENT_INSERTED, ASSIGNMENT_ACCEPTED, DS_ASSIGNING, DS_ASSIGNMENT_ACCEPTED and
     * DS_DISPATCHED; ARRIVED_ON_LOCATION and later statuses return false, as do statuses already
     * in a cancel flow.
     */
    public static boolean canCancel(OrderStatus status){
        switch (status){
            case ASSIGNMENT_ACCEPTED:
            case DS_ASSIGNING:
            case ASSIGNMENT_INSERTED:
            case DS_ASSIGNMENT_ACCEPTED:
            case DS_DISPATCHED:
                return true;
            default: return false;
        }
    }

    /**
     * Instance predicate covering DS_DISPATCHED, STARTED and STOPPED; every other status,
     * including ARRIVED_ON_LOCATION and ENDED, returns false.
     */
    public boolean canSetInfo(){
        switch (this){
            case DS_DISPATCHED:
            case STARTED:
            case STOPPED:
                return true;
            default: return false;
        }
    }

    /**
     * Collects the terminal statuses: both rejections, both completed cancellations, ENDED,
     * PAYMENT_ACCEPTED_ENDED, the failed outcomes of each payment flow, and
     * PAYMENT_FOR_CANCEL_ACCEPTED. PAYMENT_ACCEPTED itself and all refund statuses return false.
     */
    public static boolean isEnded(OrderStatus status){
        switch (status){
            case ASSIGNMENT_REJECTED:
            case DS_ASSIGNMENT_REJECTED:
            case C_DS_CANCELED:
            case DS_CANCELED:
            case ENDED:
            case PAYMENT_DECLINED:
            case PAYMENT_EXPIRED:
            case PAYMENT_CANCELED:
            case PAYMENT_ERROR:
            case PAYMENT_ACCEPTED_ENDED:
            case PAYMENT_PREAUTHORIZATION_DECLINED:
            case PAYMENT_PREAUTHORIZATION_EXPIRED:
            case PAYMENT_PREAUTHORIZATION_CANCELED:
            case PAYMENT_PREAUTHORIZATION_ERROR:
            case PAYMENT_FOR_CANCEL_DECLINED:
            case PAYMENT_FOR_CANCEL_ACCEPTED:
            case PAYMENT_FOR_CANCEL_EXPIRED:
            case PAYMENT_FOR_CANCEL_CANCELED:
            case PAYMENT_FOR_CANCEL_ERROR:
                return true;
            default: return false;
        }
    }

    /**
     * Matches the two rejection statuses and the two completed-cancellation statuses; isRejected
     * and isCanceled together cover exactly this set.
     */
    public boolean needPaymentRefund(){
        switch (this){
            case ASSIGNMENT_REJECTED:
            case DS_ASSIGNMENT_REJECTED:
            case C_DS_CANCELED:
            case DS_CANCELED:
                return true;
            default: return false;
        }
    }

    /**
     * Subset of needPaymentRefund restricted to the assignment and dispatch-system rejections.
     */
    public static boolean isRejected(OrderStatus status){
        switch (status){
            case ASSIGNMENT_REJECTED:
            case DS_ASSIGNMENT_REJECTED:
                return true;
            default: return false;
        }
    }

    /**
     * Same two cases as the static isCanceled below; cancel states still in progress, such as
     * DS_CANCELING, return false.
     */
    public boolean isCanceled(){
        switch (this){
            case C_DS_CANCELED:
            case DS_CANCELED:
                return true;
            default: return false;
        }
    }

    public static boolean isCanceled(OrderStatus status){
        switch (status){
            case C_DS_CANCELED:
            case DS_CANCELED:
                return true;
            default: return false;
        }
    }

    /**
     * Union of isCanceling and isCanceled: every status coded 8 to 16 except the rejected
     * cancellations C_CANCELMENT_REJECTED (10) and C_DS_CANCELMENT_REJECTED (13).
     */
    public static boolean isCanceledOrCanceling(OrderStatus status){
        switch (status){
            case C_CANCELMENT_INSERTED:
            case C_CANCELMENT_ACCEPTED:
            case C_DS_CANCELING:
            case C_DS_CANCELMENT_ACCEPTED:
            case C_DS_CANCELED:
            case DS_CANCELING:
            case DS_CANCELED:
                return true;
            default: return false;
        }
    }

    public static boolean isCanceling(OrderStatus status){
        switch (status){
            case C_CANCELMENT_INSERTED:
            case C_CANCELMENT_ACCEPTED:
            case C_DS_CANCELING:
            case C_DS_CANCELMENT_ACCEPTED:
            case DS_CANCELING:
                return true;
            default: return false;
        }
    }

    /**
     * Same cases as canCancel without DS_DISPATCHED, so for a dispatched order canCancel still
     * returns true while this returns false.
     */
    public static boolean isConfirming(OrderStatus status){
        switch (status){
            case ASSIGNMENT_ACCEPTED:
            case DS_ASSIGNING:
            case ASSIGNMENT_INSERTED:
            case DS_ASSIGNMENT_ACCEPTED:
                return true;
            default: return false;
        }
    }

    /**
     * Failure outcomes of the three payment flows (declined, expired, canceled, error); each of
     * these 12 statuses also returns true from isEnded.
     */
    public static boolean isPaymentError(OrderStatus status){
        switch (status){
            case PAYMENT_DECLINED:
            case PAYMENT_EXPIRED:
            case PAYMENT_CANCELED:
            case PAYMENT_ERROR:
            case PAYMENT_PREAUTHORIZATION_DECLINED:
            case PAYMENT_PREAUTHORIZATION_EXPIRED:
            case PAYMENT_PREAUTHORIZATION_CANCELED:
            case PAYMENT_PREAUTHORIZATION_ERROR:
            case PAYMENT_FOR_CANCEL_DECLINED:
            case PAYMENT_FOR_CANCEL_EXPIRED:
            case PAYMENT_FOR_CANCEL_CANCELED:
            case PAYMENT_FOR_CANCEL_ERROR:
                return true;
            default: return false;
        }
    }

    /**
     * Switch with a single case, equivalent to status == STARTED except that null throws
     * NullPointerException instead of returning false.
     */
    public static boolean isStarted(OrderStatus status){
        switch (status) {
            case STARTED:
                return true;
            default:
                return false;
        }
    }

    /**
     * True for DS_DISPATCHED and ARRIVED_ON_LOCATION; STARTED and later statuses return false.
     */
    public static boolean isAccepted(OrderStatus status){
        switch (status) {
            case DS_DISPATCHED:
            case ARRIVED_ON_LOCATION:
                return true;
            default:
                return false;
        }
    }

    /**
     * Matches isEnded minus the rejection, cancellation and payment-for-cancel statuses, i.e.
     * ENDED, PAYMENT_ACCEPTED_ENDED and the regular and preauthorization payment failures.
     */
    public static boolean needsToShowMessageOnEnd(OrderStatus status) {
        switch (status) {
            case ENDED:
            case PAYMENT_DECLINED:
            case PAYMENT_EXPIRED:
            case PAYMENT_CANCELED:
            case PAYMENT_ERROR:
            case PAYMENT_ACCEPTED_ENDED:
            case PAYMENT_PREAUTHORIZATION_DECLINED:
            case PAYMENT_PREAUTHORIZATION_EXPIRED:
            case PAYMENT_PREAUTHORIZATION_CANCELED:
            case PAYMENT_PREAUTHORIZATION_ERROR:
                return true;
            default:
                return false;
        }
    }

    /**
     * True for all seven PAYMENT_FOR_CANCEL statuses, codes 47 to 53, including the two
     * initialization states.
     */
    public static boolean isPaymentForCancelEnded(OrderStatus status) {
        switch (status) {
            case PAYMENT_FOR_CANCEL_IN_INITIALIZATION:
            case PAYMENT_FOR_CANCEL_INITIALIZED:
            case PAYMENT_FOR_CANCEL_DECLINED:
            case PAYMENT_FOR_CANCEL_ACCEPTED:
            case PAYMENT_FOR_CANCEL_EXPIRED:
            case PAYMENT_FOR_CANCEL_CANCELED:
            case PAYMENT_FOR_CANCEL_ERROR:
                return true;
            default:
                return false;
        }
    }
}
