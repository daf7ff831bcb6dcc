/*
 * Maps integer codes 1 to 4 onto the GET, POST, PUT and DELETE constants and back; valueOf(int)
 * returns UNDEFINED for 0 or any unmatched code.
 */
package hr.valvaza.dispatchsp.enums;

public enum HttpRequestMethodEnum {
    UNDEFINED(0),
    GET(1),
    POST(2),
    PUT(3),
    DELETE(4);

    private final int val;

    HttpRequestMethodEnum(int val) {
        this.val = val;
    }

    public static HttpRequestMethodEnum valueOf(int i) {
        for (HttpRequestMethodEnum status : HttpRequestMethodEnum.values()) {
            if(status.val == i)
                return status;
        }
        return UNDEFINED;
    }

    public int getIntValue() {
        return val;
    }
}
