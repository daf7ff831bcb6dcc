/*
 * Converts integer gender codes to constants and back; valueOf(int) yields UNKNOWN for unmatched
 * codes, and getIntAsStringValue renders the code as text, e.g. FEMALE gives "2".
 */
package hr.valvaza.dispatchsp.enums;

public enum GenderEnum {
    UNKNOWN(0),
    MALE(1),
    FEMALE(2);

    private final int val;

    GenderEnum(int val) {
        this.val = val;
    }

    public static GenderEnum valueOf(int i) {
        for (GenderEnum type : GenderEnum.values()) {
            if(type.val == i)
                return type;
        }
        return UNKNOWN;
    }

    public int getIntValue() {
        return val;
    }

    public String getIntAsStringValue() {
        return "" + val;
    }
}
