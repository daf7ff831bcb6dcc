package hr.valvaza.dispatchsp.client;

import java.io.IOException;

/**
 * Base64 encoding and decoding for the dispatch client.
 */
public class Base64 {

    // Standard alphabet, with padding, no line breaks
    public static String encodeBytes(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }

    // Line breaks in the input are allowed; throws IOException for data that is not Base64
    public static byte[] decode(String s) throws IOException {
        try {
            return java.util.Base64.getDecoder().decode(s.replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            throw new IOException("Bad Base64 input", e);
        }
    }
}
