/*
 * Converts integer list-type codes 0 to 12 into constants and back; valueOf(int) returns UNDEFINED
 * for unmatched codes such as 13.
 */
package hr.valvaza.dispatchsp.enums;

public enum  ListType {
    UNDEFINED(0),
    COUNTRY_LIST(1),
    CITY_LIST(2),
    DISPATCH_SYSTEM_LIST(3),
    CITY_DISPATCH_SYSTEM_LIST(4),
    LANGUAGE_LIST(5),
    ADD_SERVICE_LIST(6),
    CUSTOMER_PROPERTY_LIST(7),
    PAYMENT_TYPE_LIST(8),
    ADD_SERVICE_GROUP_LIST(9),
    TERMS_AND_CONDITIONS(10),
    PROMOCODES(11),
    INFO_NOTIFICATIONS(12);

    private final int val;

    ListType(int val) {
        this.val = val;
    }

    public static ListType valueOf(int i) {
        for (ListType type : ListType.values()) {
            if (type.val == i) {
                return type;
            }
        }
        return UNDEFINED;
    }

    public int getIntValue() {
        return val;
    }

    /**
     * Returns the same code as getIntValue but autoboxed to Integer, for callers that need an
     * object rather than a primitive.
     */
    public Integer getIntegerValue(){
        return val;
    }
}
