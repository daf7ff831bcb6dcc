/*
 * Converts integer property codes to constants and back; codes fall in two ranges, 1 to 3 and 100
 * to 106, and a code in neither, such as 4, resolves to UNKNOWN.
 */
package hr.valvaza.dispatchsp.enums;

public enum CustomerPropertiesEnum {
    UNKNOWN(0),
    NAME(1),
    SURNAME(2),
    GENDER(3),
    PHONE_NUMBER(100),
    AGE(101),
    USER_NAME(102),
    PASS(103),
    PREFERRED_PAYMENT_TYPE(104),
    PREFERRED_ADD_SERVICE(105),
    CUSTOMER_PICTURE(106);

    private final int val;

    CustomerPropertiesEnum(int val) {
        this.val = val;
    }

    public static CustomerPropertiesEnum valueOf(int i) {
        for (CustomerPropertiesEnum type : CustomerPropertiesEnum.values()) {
            if(type.val == i)
                return type;
        }
        return UNKNOWN;
    }

    public int getIntValue() {
        return val;
    }

    /**
     * Builds the decimal text of the code by string concatenation, e.g. PHONE_NUMBER gives "100".
     */
    public String getIntAsStringValue() {
        return "" + val;
    }

    /**
     * Resolves the raw code first, so unknown codes become UNKNOWN and return false; only codes 1,
     * 2 and 3 return true.
     */
    public static boolean isServerControlledValue(int i){
        CustomerPropertiesEnum type = valueOf(i);
        return (NAME.equals(type) || SURNAME.equals(type) || GENDER.equals(type));
    }
}
