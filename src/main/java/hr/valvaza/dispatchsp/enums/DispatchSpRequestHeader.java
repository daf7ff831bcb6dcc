/*
 * Declares five constants without integer codes, so each carries just its name and ordinal.
 */
package hr.valvaza.dispatchsp.enums;

public enum DispatchSpRequestHeader {
    DISPATCHSP_CUSTOMER_ID, DISPATCHSP_APP_VERSION, DISPATCHSP_LANGUAGE_ID, DISPATCHSP_IMEI, DISPATCHSP_TOKEN
}
