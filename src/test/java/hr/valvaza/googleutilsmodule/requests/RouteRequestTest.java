/*
 * Tests RouteRequest.getData against a loopback HttpServer at the directions JSON path. The server
 * URL is published through the system property named in the class comment and cleared after each
 * test. The handler records the raw query and answers with the status and answer fields. There are
 * three cases: a plain key request, a client-id request that is signed, and an HTTP error whose
 * JSON body still gets parsed.
 */
package hr.valvaza.googleutilsmodule.requests;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.valvaza.googleutilsmodule.enums.GoogleGeocodingStatusEnum;
import hr.valvaza.googleutilsmodule.enums.GoogleMetricEnum;
import hr.valvaza.googleutilsmodule.enums.GoogleRouteTravelModesEnum;
import hr.valvaza.googleutilsmodule.enums.RequestResponseCodes;
import hr.valvaza.googleutilsmodule.requestobj.RouteRequestObj;
import hr.valvaza.googleutilsmodule.responseobj.RouteResponseObj;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Directions through the yuber.googleUrl setting, against a loopback server.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteRequestTest {

    private HttpServer server;
    private int status;
    private String answer;
    /**
     * The raw query is kept undecoded so the asserts see the exact encoding that was sent.
     */
    private final AtomicReference<String> query = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/maps/api/directions/json", exchange -> {
            query.set(exchange.getRequestURI().getRawQuery());
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
        });
        server.start();
        // The base URL combines the loopback address and the port the server got, and it must be
        // set before getData is called.
        System.setProperty("yuber.googleUrl", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // Cleared so that later tests do not send requests to a server that is stopped.
        System.clearProperty("yuber.googleUrl");
        server.stop(0);
    }

    /**
     * The origin and destination are fixed; only the key and the client id change between tests.
     */
    private static RouteRequestObj route(String key, String clientId) {
        // credentials in the order the app passes them: key, referer, client id
        return new RouteRequestObj(45.81, 15.98, 45.80, 15.97, key, null, clientId,
                GoogleRouteTravelModesEnum.driving, true, null, GoogleMetricEnum.imperial);
    }

    @Test
    public void routeIsAskedWithKeyAndAnswerParsed() {
        status = 200;
        answer = "{\"status\":\"OK\",\"routes\":[{\"legs\":[{\"distance\":{\"text\":\"1.2 mi\",\"value\":1930},"
                + "\"duration\":{\"text\":\"5 mins\",\"value\":300}}]}]}";

        RouteResponseObj res = RouteRequest.getData(route("K1", null));

        // 45.80 appears as 45.8 because Double.toString drops the trailing zero; the mode,
        // alternatives and units values come from the enum and boolean arguments.
        assertEquals("origin=45.81,15.98&destination=45.8,15.97&mode=driving&alternatives=true&units=imperial&key=K1", query.get());
        assertEquals(RequestResponseCodes.OK, res.getRequestResponseCode());
        assertEquals(GoogleGeocodingStatusEnum.OK, res.getGoogleRouteResponse().getStatusEnum());
        // The value 1930 comes from the leg's distance value field, not from its "1.2 mi" text.
        assertEquals(1930, res.getGoogleRouteResponse().getRoutes().get(0).getRouteDistance());
    }

    @Test
    public void premiumClientRequestIsSignedAndKeyKeptOutOfUrl() {
        status = 200;
        answer = "{\"status\":\"ZERO_RESULTS\",\"routes\":[]}";

        // With a client id, the key argument is used to sign the request: the URL carries client
        // and signature parameters.
        RouteResponseObj res = RouteRequest.getData(route("c2lnbmluZy1rZXk=", "gme-client"));

        assertTrue(query.get(), query.get().contains("&client=gme-client&signature="));
        // Checked without the trailing '=', so the key is not found even if the padding was
        // percent-encoded.
        assertTrue(query.get(), !query.get().contains("c2lnbmluZy1rZXk"));
        // A ZERO_RESULTS answer with an empty routes array still parses to a status.
        assertEquals(GoogleGeocodingStatusEnum.ZERO_RESULTS, res.getGoogleRouteResponse().getStatusEnum());
    }

    @Test
    public void httpErrorKeepsStatusAndGoogleErrorBody() {
        status = 403;
        answer = "{\"status\":\"REQUEST_DENIED\",\"error_message\":\"The provided API key is invalid.\"}";

        RouteResponseObj res = RouteRequest.getData(route("bad", null));

        // A non-200 answer gives HTTP_STATUS_ERROR and keeps the code, and the body is still
        // parsed, so REQUEST_DENIED can be read.
        assertEquals(RequestResponseCodes.HTTP_STATUS_ERROR, res.getRequestResponseCode());
        assertEquals(403, res.getHttpStatusCode());
        assertEquals(GoogleGeocodingStatusEnum.REQUEST_DENIED, res.getGoogleRouteResponse().getStatusEnum());
    }
}
