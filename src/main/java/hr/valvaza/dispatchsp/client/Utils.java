/*
 * Static string helpers: a blank check, two MD5 variants and thin wrappers over the Base64 class.
 * They share no state.
 */
package hr.valvaza.dispatchsp.client;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    /**
     * Only true when the value holds a character above space, since trim strips those.
     */
    public static boolean checkString(String sValue){
        return sValue != null && sValue.trim().length() > 0;
    }

    /**
     * Decodes the raw digest bytes as UTF-8 text rather than hex. A null input throws; null is
     * returned only if MD5 or UTF-8 is unavailable.
     */
    public static String md5Hash(String s) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");

        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        try {
            return new String(digest.digest(s.getBytes("utf-8")), "utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * BigInteger with signum 1 reads the digest as unsigned, and toString(16) drops leading zeros,
     * so the loop pads back to 32 lowercase hex digits. A null input returns "".
     */
    public static String md5Hash2(String s) {
        StringBuilder m = new StringBuilder();
        if (s != null) {
            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                return null;
            }
            digest.update(s.getBytes());
            BigInteger bigInt = new BigInteger(1, digest.digest());
            m = new StringBuilder(bigInt.toString(16));
            while (m.length() < 32)
                m.insert(0, "0");
        }
        return m.toString();
    }

    /**
     * Despite the parameter name, the input is plain text; its UTF-8 bytes are Base64-encoded, and
     * null or empty returns null.
     */
    public static String Base64Code(String base64){
        byte[] bytesEncoded;
        if (base64 == null ? true : base64.length() == 0)
            return null;
        try{
            bytesEncoded = base64.getBytes("UTF-8");
        }
        catch(UnsupportedEncodingException e){
            return null;
        }
        return Base64Code(bytesEncoded);
    }

    /**
     * Null or empty input returns null instead of encoding nothing.
     */
    public static String Base64Code(byte[] bytesEncoded){
        if (bytesEncoded == null ? true : bytesEncoded.length == 0)
            return null;
        return Base64.encodeBytes(bytesEncoded);
    }

    /**
     * Any exception from decoding or UTF-8 conversion is printed and yields null.
     */
    public static String Base64Decode(String base64) {
        if (base64 == null ? true : base64.length() == 0)
            return null;
        try {
            byte[] message = Base64.decode(base64);
            String sDecoded = new String(message, "UTF-8");
            return sDecoded;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only IOException is caught here; other exceptions propagate.
     */
    public static byte[] Base64DecodeByte(String base64) {
        if (base64 == null ? true : base64.length() == 0)
            return null;
        try {
            return Base64.decode(base64);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
