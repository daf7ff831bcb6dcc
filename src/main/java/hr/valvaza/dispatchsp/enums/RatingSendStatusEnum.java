/*
 * Send states of a rating with fixed int codes. valueOf(int) returns the constant with that code,
 * or UNDEFINED for any unmatched code such as 5 or -1.
 */
package hr.valvaza.dispatchsp.enums;

public enum RatingSendStatusEnum {
    
    UNDEFINED(0),
    NEED_SENDING(1),
    SENDING(2),
    SENT(3),
    ERROR_SENDING(4);

    private final int val;

    RatingSendStatusEnum(int val) {
        this.val = val;
    }
    
    public static RatingSendStatusEnum valueOf(int val) {
        
        for (RatingSendStatusEnum at : RatingSendStatusEnum.values()) {
            if (at.val == val) {
                return at;
            }
        }
        
        return RatingSendStatusEnum.UNDEFINED;
    }

    public int getIntValue() {
        return val;
    }
    
}
