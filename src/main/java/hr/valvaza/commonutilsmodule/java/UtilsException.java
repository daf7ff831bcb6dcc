package hr.valvaza.commonutilsmodule.java;

/**
 * Wraps a failure inside one of the Utils helpers.
 */
public class UtilsException extends Exception {
    public UtilsException(Throwable cause) {
        super(cause);
    }
}
