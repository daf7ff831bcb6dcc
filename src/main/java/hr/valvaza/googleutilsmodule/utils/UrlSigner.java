package hr.valvaza.googleutilsmodule.utils;

import android.util.Base64;
import android.util.Log;

import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a full URL with a given private key.
 */
public class UrlSigner
{

    private String keyString;
    private String urlString;

    /**
     * The key arrives in the URL-safe base64 alphabet. It is mapped back to the standard alphabet
     * so Base64.decode accepts it. A null key fails at replace.
     */
    public UrlSigner(String input,String url)
    {
        // Convert the URL-safe base64 key to standard base64
        keyString = input;
        keyString = keyString.replace('-', '+');
        keyString = keyString.replace('_', '/');
        urlString = url;
        System.out.println("inputUrl:" + url);
    }

    public String generateUrlSignature() throws Exception
    {  
        byte[] key = Base64.decode(keyString, Base64.DEFAULT);

        URL url = new URL(urlString);

        String result = signRequest(url.getPath(), url.getQuery(), key);
        result = url.getProtocol() + "://" + url.getAuthority() + result;
        Log.v(UrlSigner.class.getSimpleName(),"Signed URL :" + result);
        return result;
    }

    /**
     * Only the path and query are signed, not the host. The returned string must match exactly the
     * bytes that were signed, with the signature appended last.
     */
    private String signRequest(String path, String query, byte[] key) throws NoSuchAlgorithmException, InvalidKeyException
    {
        // Retrieve the proper URL components to sign
        String request = path + "?" + query;

        // Get an HMAC-SHA1 signing key from the raw key bytes
        SecretKeySpec sha1Key = new SecretKeySpec(key, "HmacSHA1");

        // Get an HMAC-SHA1 Mac instance and initialize it with the signing key
        Mac mac = Mac.getInstance("HmacSHA1");
        // Throws InvalidKeyException if the decoded key is empty.
        mac.init(sha1Key);

        // compute the binary signature for the request
        byte[] sigBytes = mac.doFinal(request.getBytes());

        // base 64 encode the binary signature, URL-safe
        String signature = Base64.encodeToString(sigBytes, Base64.NO_WRAP).replace('+', '-').replace('/', '_');

        // The signature goes after the existing query, so the signed part is left unchanged.
        return request + "&signature=" + signature;
    }
}
