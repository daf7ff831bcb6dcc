/*
 * Derives a Base64 string from an IMEI and an app name joined by "#", hashing with MD5 through
 * Utils. generate encodes md5Hash's digest text and generate2 encodes md5Hash2's hex digest, so
 * the two differ for the same input.
 */
package hr.valvaza.dispatchsp;

import hr.valvaza.dispatchsp.client.Utils;

public class AuthenticationLocalSecretGenerator {

    public static String generate(String imei, String appName) {
        String local_secret = Utils.md5Hash(imei+"#"+appName);
        // A null hash is passed on as null, for which Base64Code returns null. getBytes uses the
        // platform default charset.
        return Utils.Base64Code(local_secret != null ? local_secret.getBytes() : null);
    }

    public static String generate2(String imei, String appName) {
        String local_secret = Utils.md5Hash2(imei+"#"+appName);
        return Utils.Base64Code(local_secret != null ? local_secret.getBytes() : null);
    }

    /**
     * Prints the generate2 result for fixed inputs.
     */
    public static void main(String[] args) {
        System.out.println(generate2("000000000000000", "GS_dispatchsp"));
    }
}
