package hr.valvaza.commonutilsmodule.java;

import java.io.IOException;

/**
 * Base64 decoding, the same decoding Utils.Base64DecodeByte does.
 */
public class Base64 {

    // Throws IOException for data that is not Base64
    public static byte[] decode(String s) throws IOException {
        try {
            return Utils.Base64DecodeByte(s);
        } catch (IllegalArgumentException e) {
            throw new IOException("Bad Base64 input", e);
        }
    }
}
