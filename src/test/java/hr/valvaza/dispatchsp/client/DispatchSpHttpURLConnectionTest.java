/*
 * Exercises DispatchSpHttpURLConnection.customerLogin against a JDK HttpServer on an ephemeral
 * loopback port. One handler records the request method, headers and body into atomic references.
 * It answers with whatever the test put in status and answer, so each test sets those fields
 * before calling the client. The asserts then check the recorded request and either the parsed
 * LoginResponse or the StatusException that was thrown.
 */
package hr.valvaza.dispatchsp.client;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.valvaza.dispatchsp.AuthenticationLocalSecretGenerator;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.LoginResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DispatchSpHttpURLConnectionTest {

    private HttpServer server;
    private int status;
    private String answer;
    /**
     * Atomic references are used because the handler writes on the server's thread while the test
     * reads on its own thread.
     */
    private final AtomicReference<com.sun.net.httpserver.Headers> headers = new AtomicReference<>();
    private final AtomicReference<String> body = new AtomicReference<>();
    private final AtomicReference<String> method = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, and client() reads the real one back through
        // getAddress().
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sp/customer/login", exchange -> {
            method.set(exchange.getRequestMethod());
            headers.set(exchange.getRequestHeaders());
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream is = exchange.getRequestBody()) {
                byte[] buf = new byte[1024];
                // Copies the body in 1 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = is.read(buf)) != -1; ) in.write(buf, 0, n);
            }
            body.set(in.toString("UTF-8"));
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            // The content length is the UTF-8 byte count, which differs from the String length
            // once the answer has non-ASCII characters.
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private DispatchSpHttpURLConnection client() {
        // The numbers come back as request headers: 11001 as the app version, 42 as the customer
        // id and 3 as the language id, as the first test asserts.
        return new DispatchSpHttpURLConnection("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort(), "356938035643809", 11001, 42, 3);
    }

    @Test
    public void loginPostsHeadersAndFormBodyAndParsesAnswer() throws Exception {
        status = 200;
        answer = "{\"s\":1,\"c_id\":42,\"n\":\"Ann\",\"t\":\"+385911234567\",\"cps\":{\"2\":\"Smith\"}}";

        // The credentials contain characters that need form encoding: '@' becomes %40, '&' becomes
        // %26 and the space becomes '+', as the body asserts show.
        LoginResponse res = client().customerLogin("ann@example.com", "pa&ss word");

        assertEquals("POST", method.get());
        assertEquals("356938035643809", headers.get().getFirst("DISPATCHSP_IMEI"));
        // The token header must equal what AuthenticationLocalSecretGenerator.generate returns for
        // the same id value sent in the IMEI header and the literal passed here.
        assertEquals(AuthenticationLocalSecretGenerator.generate("356938035643809", "YOUR_GLOBAL_SECRET"),
                headers.get().getFirst("DISPATCHSP_TOKEN"));
        assertEquals("42", headers.get().getFirst("DISPATCHSP_CUSTOMER_ID"));
        assertEquals("3", headers.get().getFirst("DISPATCHSP_LANGUAGE_ID"));
        assertEquals("11001", headers.get().getFirst("DISPATCHSP_APP_VERSION"));
        assertEquals("application/x-www-form-urlencoded", headers.get().getFirst("Content-Type"));
        assertTrue(body.get(), body.get().contains("username=ann%40example.com"));
        assertTrue(body.get(), body.get().contains("password=pa%26ss+word"));

        assertEquals(ResourceStatus.OK.getIntValue(), res.s);
        assertEquals(42, res.c_id);
        // The cps keys arrive as JSON strings, yet the map is read with the integer key 2, so
        // parsing converts the keys.
        assertEquals("Smith", res.cps.get(2));
    }

    @Test
    public void non200StatusRaisesStatusException() throws Exception {
        status = 503;
        answer = "busy";
        try {
            client().customerLogin("ann@example.com", "x");
            // This is reached only if no exception was thrown.
            fail("no StatusException");
        } catch (StatusException e) {
            assertEquals(503, e.getHttpStatusCode());
        }
    }

    @Test
    public void serverStatusOtherThanOkIsHandedBack() throws Exception {
        status = 200;
        answer = "{\"s\":5}";
        // Status 5 comes back with HTTP 200, so nothing is thrown; the caller gets the numeric s
        // and compares it with ResourceStatus values.
        assertEquals(ResourceStatus.LOGIN_PASSWORD_NOT_OK.getIntValue(), client().customerLogin("ann@example.com", "x").s);
    }
}
