/*
 * Converts integer codes 0 to 3 into constants and back through getIntValue; valueOf(int) compares
 * each constant's code in declaration order and returns UNDEFINED when none matches, for example
 * for 4 or -1.
 */
package hr.valvaza.dispatchsp.enums;

public enum CityPolygonDispatchSystemChooseType {
    UNDEFINED(0),
    BY_PICKUP_LOCATION(1),
    BY_DROP_OFF_LOCATION(2),
    BY_PICKUP_LOCATION_EXTENDED_POLYGON(3);

    private final int val;

    CityPolygonDispatchSystemChooseType(int val) {
        this.val = val;
    }

    public static CityPolygonDispatchSystemChooseType valueOf(int i) {
        for (CityPolygonDispatchSystemChooseType type : CityPolygonDispatchSystemChooseType.values()) {
            if (type.val == i) {
                return type;
            }
        }
        return UNDEFINED;
    }

    public int getIntValue() {
        return val;
    }
}
