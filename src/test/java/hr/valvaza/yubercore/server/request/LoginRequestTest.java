/*
 * Runs LoginRequest against a JDK HttpServer on loopback, which answers /sp/customer/login with
 * the status and body the test has put in the status and answer fields. startServer creates the
 * app database, starts the server on a free port and points yuber.serverUrl at it. stopServer
 * clears the property and stops the server. The tests check the returned LoginResObj and, after a
 * successful login, what was written to the status and customer property tables.
 */
package hr.valvaza.yubercore.server.request;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hr.valvaza.dispatchsp.enums.CustomerPropertiesEnum;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.yubercore.db.CustomerPropertyDbAdapter;
import hr.valvaza.yubercore.db.DbAdapter;
import hr.valvaza.yubercore.db.StatusDbAdapter;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.LoginReqObj;
import hr.valvaza.yubercore.server.response.obj.LoginResObj;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Login through the app's request class, with the dispatch server on loopback (yuber.serverUrl).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRequestTest {

    private HttpServer server;
    private int status;
    private String answer;

    @Before
    public void startServer() throws Exception {
        // as at the app's start: the database and its tStatus row are created
        DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication());
        // Opening and closing a DbAdapter once creates the schema and status row that the
        // assertions later read.
        db.open();
        db.close();

        // Port 0 lets the system pick a free port; the chosen one is read back from getAddress()
        // to build the URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sp/customer/login", exchange -> {
            // The handler reads status and answer when each request arrives, so a test may change
            // them between logins on the same server.
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            // The declared length is the byte count of the UTF-8 body, not its character count.
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
        });
        server.start();
        System.setProperty("yuber.serverUrl", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // Cleared so that no later test sends its requests to this stopped server.
        System.clearProperty("yuber.serverUrl");
        server.stop(0);
    }

    private LoginResObj login() {
        // Uses the same credentials every time; only the canned answer decides the outcome.
        return new LoginRequest(new LoginReqObj("ann@example.com", "secret")).login(RuntimeEnvironment.getApplication());
    }

    @Test
    public void successfulLoginStoresCustomerId() {
        status = 200;
        answer = "{\"s\":1,\"c_id\":42,\"n\":\"Ann\",\"t\":\"+385911234567\",\"image_b64\":\"AQID\"}";

        LoginResObj res = login();

        assertEquals(ResponseStatus.OK, res.getStatus());
        assertEquals(42, res.getData().c_id);
        Context context = RuntimeEnvironment.getApplication();
        StatusDbAdapter status = new StatusDbAdapter(context);
        status.open();
        // The customer id 42 from the answer's c_id must end up in the CustomerId column of the
        // status row with _id 1.
        assertEquals(42, status.fetchIntData("CustomerId", "_id=1"));
        status.close();
        // the customer's picture from the answer is kept for the profile
        CustomerPropertyDbAdapter properties = new CustomerPropertyDbAdapter(context);
        properties.open();
        // The collection from fetchDbDataValues is indexed by the property's int value, and the
        // picture must be stored as the raw bytes 1, 2, 3.
        assertArrayEquals(new byte[]{1, 2, 3}, (byte[]) properties.fetchDbDataValues(null, null, null).get(CustomerPropertiesEnum.CUSTOMER_PICTURE.getIntValue()));
        properties.close();
    }

    @Test
    public void httpErrorAndServerRefusalBecomeTheirResObjs() {
        status = 503;
        answer = "busy";
        LoginResObj res = login();
        // The 503 reply becomes HTTP_STATS_CODE_ERROR, and the code 503 is kept for getHttpStatus.
        assertEquals(ResponseStatus.HTTP_STATS_CODE_ERROR, res.getStatus());
        assertEquals(503, res.getHttpStatus());

        status = 200;
        // HTTP 200 with s set to 5 is a refusal from the server: the status is SERVER_ERROR, s
        // maps to LOGIN_PASSWORD_NOT_OK, and there is no data.
        answer = "{\"s\":5}";
        res = login();
        assertEquals(ResponseStatus.SERVER_ERROR, res.getStatus());
        assertEquals(ResourceStatus.LOGIN_PASSWORD_NOT_OK, res.getServerStatus());
        assertNull(res.getData());
    }
}
