/*
 * Maps stored integer codes to constants and back; valueOf(int) scans the constants and falls back
 * to UNKNOWN, so code 1 yields UNKNOWN.
 */
package hr.valvaza.dispatchsp.enums;

public enum AddServiceGroupEnum {
    UNKNOWN(0),
    VEHICLE_TYPE(2);

    private final int val;

    AddServiceGroupEnum(int val) {
        this.val = val;
    }

    public static AddServiceGroupEnum valueOf(int i) {
        for (AddServiceGroupEnum type : AddServiceGroupEnum.values()) {
            if (type.val == i) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public int getIntValue() {
        return val;
    }
}
