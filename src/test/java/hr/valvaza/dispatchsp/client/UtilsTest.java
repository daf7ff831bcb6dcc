/*
 * Checks the Utils Base64 helpers. Non-ASCII text round-trips, output is padded, a line break
 * inside the input is skipped, and an illegal character gives null.
 */
package hr.valvaza.dispatchsp.client;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class UtilsTest {

    @Test
    public void base64RoundTripsAndRejectsBadInput() {
        String encoded = Utils.Base64Code("Grad Zagreb – čćžšđ");
        assertEquals("Grad Zagreb – čćžšđ", Utils.Base64Decode(encoded));
        assertEquals("aGVsbG8=", Utils.Base64Code("hello"));
        assertEquals("hello", new String(Utils.Base64DecodeByte("aGVs\nbG8=")));
        assertNull(Utils.Base64DecodeByte("a*b"));
    }
}
