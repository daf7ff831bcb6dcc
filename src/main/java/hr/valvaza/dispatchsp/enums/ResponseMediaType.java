/*
 * Two response formats, json and xml, as lowercase constants.
 */
package hr.valvaza.dispatchsp.enums;

public enum ResponseMediaType {
    
    json, xml
}
