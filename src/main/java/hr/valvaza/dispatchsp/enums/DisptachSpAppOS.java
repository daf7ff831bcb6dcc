/*
 * Converts integer platform codes 0 to 2 into constants and back; valueOf(int) returns UNDEFINED
 * for any other code, such as 3.
 */
package hr.valvaza.dispatchsp.enums;

public enum DisptachSpAppOS {
    UNDEFINED(0),
    ANDROID(1),
    IOS(2);

    private final int val;

    DisptachSpAppOS(int val) {
        this.val = val;
    }

    public static DisptachSpAppOS valueOf(int i) {
        for (DisptachSpAppOS status : DisptachSpAppOS.values()) {
            if(status.val == i)
                return status;
        }
        return UNDEFINED;
    }

    public int getIntValue() {
        return val;
    }
}
