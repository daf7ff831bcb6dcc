/*
 * Payment types with fixed int codes. valueOf(int) scans every constant for the code and returns
 * UNKNOWN when none matches, so unused codes such as 3 never throw.
 */
package hr.valvaza.dispatchsp.enums;

public enum PaymentTypeEnum {
    
    UNKNOWN(0),
    CASH(1),
    VISA(2),
    MASTERCARD(4),
    CREDIT_CARD_IN_VEHICLE(5),
    AMEX(6),
    CREDIT_CARD(100);

    private final int val;

    PaymentTypeEnum(int val) {
        this.val = val;
    }
    
    public static PaymentTypeEnum valueOf(int val) {
        
        for (PaymentTypeEnum at : PaymentTypeEnum.values()) {
            if (at.val == val) {
                return at;
            }
        }
        
        return PaymentTypeEnum.UNKNOWN;
    }

    public int getIntValue() {
        return val;
    }
    
    /**
     * Returns the code as a decimal string, such as "100" for CREDIT_CARD.
     */
    public String getIntAsStringValue() {
        return "" + val;
    }
    
}
