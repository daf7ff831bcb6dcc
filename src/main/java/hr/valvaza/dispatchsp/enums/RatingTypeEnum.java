/*
 * Rating kinds with int codes 0 and 1. valueOf(int) maps any other code to UNKNOWN, and
 * getIntAsStringValue gives the code as text.
 */
package hr.valvaza.dispatchsp.enums;

public enum RatingTypeEnum {
    
    UNKNOWN(0),DRIVER_RATING(1);

    private final int val;

    RatingTypeEnum(int val) {
        this.val = val;
    }
    
    public static RatingTypeEnum valueOf(int val) {
        
        for (RatingTypeEnum at : RatingTypeEnum.values()) {
            if (at.val == val) {
                return at;
            }
        }
        
        return RatingTypeEnum.UNKNOWN;
    }

    public int getIntValue() {
        return val;
    }
    
    public String getIntAsStringValue() {
        return "" + val;
    }
    
}
