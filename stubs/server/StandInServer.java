/*
 * Stand-in for the app's dispatch backend (the "appservice" the client in
 * hr.valvaza.dispatchsp.client speaks to), its crash-report collector and the two Google web
 * APIs the app calls over HTTP (Directions, Place Autocomplete). A separate program speaking
 * JSON on a loopback port; it imports no app classes. Reference data, tariffs, gazetteer, fleet
 * and seed customers come from stubs/server/data/standin-data.json.
 *
 * Run alone: java -cp target/test-classes:<gson.jar> stubs.server.StandInServer [port]
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

public class StandInServer {

    /** Path prefix of the backend API; the server URL the app is given ends with it. */
    public static final String API_PREFIX = "/appservice";
    public static final String CRASH_PATH = "/app/ajax/deviceCrashReport.php";
    /** System property naming another data file. */
    public static final String DATA_PROPERTY = "standin.data";

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    final Random random = new Random();
    JsonObject data;
    String root;
    private HttpServer http;
    private ExecutorService executor;
    final StandInCustomers customers = new StandInCustomers(this);
    final StandInOrders orders = new StandInOrders(this);
    private final List<JsonObject> crashReports = new ArrayList<>();

    /** Starts a server on 127.0.0.1 at the given port (0 = any free port). */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.root = "http://127.0.0.1:" + server.http.getAddress().getPort();
        server.data = JsonParser.parseString(new String(Files.readAllBytes(dataFile().toPath()),
                StandardCharsets.UTF_8).replace("{root}", server.root)).getAsJsonObject();
        server.customers.load();
        server.orders.load();
        server.http.createContext("/", server::handle);
        server.executor = Executors.newFixedThreadPool(4);
        server.http.setExecutor(server.executor);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in server running.");
        System.out.println("  yuber.serverUrl      = " + server.getBaseUrl());
        System.out.println("  yuber.googleUrl      = " + server.getGoogleUrl());
        System.out.println("  yuber.crashReportUrl = " + server.getCrashReportUrl());
    }

    public String getBaseUrl() { return root + API_PREFIX; }

    public String getGoogleUrl() { return root; }

    public String getCrashReportUrl() { return root + CRASH_PATH; }

    /** The last activation token "sent" by SMS to this phone number, or null. */
    public synchronized String lastSmsToken(String phone) { return customers.lastSms.get(phone); }

    /** The "data" payloads of the push messages sent to this device push id, oldest first. */
    public synchronized List<String> pushesTo(String pushId) {
        return new ArrayList<>(orders.outbox.getOrDefault(pushId, new ArrayList<>()));
    }

    /** Whether a device registered this push id (POST /sp/device). */
    public synchronized boolean deviceRegistered(String pushId) { return customers.devicePushId.containsValue(pushId); }

    /** Whether the app confirmed receiving this push message. */
    public synchronized boolean pushConfirmed(int pushId) { return orders.confirmedPushes.contains(pushId); }

    /** The dispatcher writes to the customer of an order (a message push); returns the push id, 0 with no such order. */
    public synchronized int sendMessage(int orderId, String text) { return orders.message(orderId, text); }

    /** The operator changes a setting of /conf; every registered device gets a config push. Returns its id. */
    public synchronized int changeConf(String key, Number value) {
        data.getAsJsonObject("conf").addProperty(key, value);
        return orders.push(null, "3", null, "");
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private static File dataFile() {
        String named = System.getProperty(DATA_PROPERTY);
        if (named != null) return new File(named);
        File f = new File("stubs/server/data/standin-data.json");
        if (f.isFile()) return f;
        try {
            // from target/test-classes up to the project root
            File dir = new File(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; dir != null; dir = dir.getParentFile()) {
                f = new File(dir, "stubs/server/data/standin-data.json");
                if (f.isFile()) return f;
            }
        } catch (Exception ignored) {
        }
        throw new IllegalStateException("data file not found; set -D" + DATA_PROPERTY);
    }

    /** One request: method, path below the prefix, form/query values and the client headers. */
    static final class Req {
        String method, path, customerId, imei;
        final Map<String, String> form = new LinkedHashMap<>();

        String get(String key) {
            String v = form.get(key);
            return v == null || v.isEmpty() ? null : v;
        }

        Integer integer(String key) {
            try { return get(key) == null ? null : Integer.valueOf(get(key).trim()); } catch (NumberFormatException e) { return null; }
        }

        Double number(String key) {
            try { return get(key) == null ? null : Double.valueOf(get(key).trim().replace(',', '.')); } catch (NumberFormatException e) { return null; }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            r.customerId = ex.getRequestHeaders().getFirst("DISPATCHSP_CUSTOMER_ID");
            r.imei = ex.getRequestHeaders().getFirst("DISPATCHSP_IMEI");
            parseForm(ex.getRequestURI().getRawQuery(), r.form);
            try (InputStream in = ex.getRequestBody()) {
                parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), r.form);
            }
            Object answer;
            synchronized (this) {
                answer = route(r);
            }
            if (answer == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof byte[]) {
                send(ex, 200, "image/png", (byte[]) answer);
            } else if (answer instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Form bodies arrive as "\n&a=1&b=2"; blank parts are skipped. */
    static void parseForm(String s, Map<String, String> into) {
        if (s == null) return;
        for (String part : s.split("&")) {
            part = part.trim();
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private Object route(Req r) {
        String p = r.path;
        if (p.startsWith(API_PREFIX + "/")) {
            String api = p.substring(API_PREFIX.length());
            if (api.startsWith("/conf")) return conf(api);
            if (api.equals("/gdpr")) return data.get("gdprHtml").getAsString();
            if (api.equals("/sp/reverse_geocode")) return reverseGeocode(r);
            if (api.equals("/sp/google_places/details")) return placeDetails(r);
            Object answer = customers.route(api, r);
            return answer != null ? answer : orders.route(api, r);
        }
        if (p.equals("/maps/api/directions/json")) return directions(r);
        if (p.equals("/maps/api/place/autocomplete/json")) return autocomplete(r);
        if (p.equals(CRASH_PATH)) return crashReport(r);
        if (p.startsWith("/img/") && p.endsWith(".png")) return png(p);
        if (p.startsWith("/pay/order/")) return orders.paymentPage(p);
        if (p.startsWith("/pay/")) return customers.paymentPage(p);
        return null;
    }

    // ---- reference data ---------------------------------------------------------------------

    static JsonObject status(int s) {
        JsonObject o = new JsonObject();
        o.addProperty("s", s);
        return o;
    }

    private static final String[] LIST_KEYS = {null, "countries", "cities", "dispatchSystems",
            "cityDispatchSystems", "languages", "additionalServices", "customerProperties",
            "paymentTypes", "additionalServiceGroups", "termsAndConditions", "promocodes", "infoNotifications"};

    private Object conf(String api) {
        switch (api) {
            case "/conf": {
                JsonObject c = data.getAsJsonObject("conf").deepCopy();
                c.addProperty("s", 1);
                JsonObject lmv = new JsonObject();
                for (int type = 1; type < LIST_KEYS.length; type++)
                    lmv.addProperty(String.valueOf(type), data.getAsJsonObject(LIST_KEYS[type]).get("mv").getAsInt());
                c.add("lmv", lmv);
                JsonObject hashes = new JsonObject();
                for (Map.Entry<String, JsonElement> z : data.getAsJsonObject("zones").entrySet())
                    hashes.addProperty(z.getKey(), md5(GSON.toJson(z.getValue())));
                c.add("dsZoneHash", hashes);
                return c;
            }
            case "/conf/countries": return list("countries");
            case "/conf/cities": {
                JsonObject res = list("cities");
                for (Map.Entry<String, JsonElement> e : res.getAsJsonObject("l").entrySet()) {
                    JsonObject city = e.getValue().getAsJsonObject();
                    city.addProperty("gpsSurfaceB64", b64(city.remove("surface").getAsString()));
                }
                return res;
            }
            case "/conf/ds": return list("dispatchSystems");
            case "/conf/cds": return list("cityDispatchSystems");
            case "/conf/languages": return list("languages");
            case "/conf/addservices": return list("additionalServices");
            case "/conf/addservicegroups": return list("additionalServiceGroups");
            case "/conf/customerproperties": return list("customerProperties");
            case "/conf/paymenttype_new": return list("paymentTypes");
            case "/conf/terms_and_conditions": {
                JsonObject res = list("termsAndConditions");
                for (Map.Entry<String, JsonElement> e : res.getAsJsonObject("l").entrySet()) {
                    JsonObject tc = e.getValue().getAsJsonObject();
                    tc.addProperty("textB64", b64(tc.remove("text").getAsString()));
                }
                return res;
            }
            case "/conf/promocodes": return list("promocodes");
            case "/conf/info_notifications": {
                JsonObject res = list("infoNotifications");
                for (JsonElement e : res.getAsJsonArray("notifications")) {
                    JsonObject n = e.getAsJsonObject();
                    n.addProperty("content_b64", b64(n.remove("content").getAsString()));
                }
                return res;
            }
        }
        if (api.startsWith("/conf/dispatch_system_zones/")) {
            String dsId = api.substring("/conf/dispatch_system_zones/".length());
            JsonArray zones = data.getAsJsonObject("zones").getAsJsonArray(dsId);
            if (zones == null) return status(31); // ORDER_SUBMIT_DISPATCH_SYSTEM_NOT_FOUND
            JsonObject l = new JsonObject();
            for (JsonElement z : zones) {
                JsonObject zone = z.getAsJsonObject().deepCopy();
                zone.addProperty("ds_id", Integer.parseInt(dsId));
                l.add(zone.get("id").getAsString(), zone);
            }
            JsonObject res = status(1);
            res.add("l", l);
            return res;
        }
        return null;
    }

    private JsonObject list(String key) {
        JsonObject res = data.getAsJsonObject(key).deepCopy();
        res.addProperty("s", 1);
        return res;
    }

    static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- geometry ---------------------------------------------------------------------------

    static double haversine(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Street distance estimate: two legs, first along the latitude, then along the longitude. */
    static double streetDistance(double lat1, double lon1, double lat2, double lon2) {
        return haversine(lat1, lon1, lat1, lon2) + haversine(lat1, lon2, lat2, lon2);
    }

    /** Ray casting over a "lon:lat;lon:lat;..." polygon. */
    static boolean inPolygon(String polygon, double lat, double lon) {
        String[] pts = polygon.split(";");
        boolean inside = false;
        for (int i = 0, j = pts.length - 1; i < pts.length; j = i++) {
            String[] a = pts[i].split(":"), b = pts[j].split(":");
            double xi = Double.parseDouble(a[0]), yi = Double.parseDouble(a[1]);
            double xj = Double.parseDouble(b[0]), yj = Double.parseDouble(b[1]);
            if ((yi > lat) != (yj > lat) && lon < (xj - xi) * (lat - yi) / (yj - yi) + xi) inside = !inside;
        }
        return inside;
    }

    /** Google's encoded polyline algorithm (precision 1e5). */
    static String encodePolyline(double[][] latLngs) {
        StringBuilder sb = new StringBuilder();
        long prevLat = 0, prevLng = 0;
        for (double[] p : latLngs) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encodeValue(lat - prevLat, sb);
            encodeValue(lng - prevLng, sb);
            prevLat = lat;
            prevLng = lng;
        }
        return sb.toString();
    }

    private static void encodeValue(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    double citySpeedMps() {
        return data.getAsJsonObject("dispatcher").get("citySpeedKmh").getAsDouble() / 3.6;
    }

    // ---- Google web APIs --------------------------------------------------------------------

    /** A Directions origin or destination: "LAT,LNG", "place_id:ID" or an address of the gazetteer. */
    private double[] point(String s) {
        if (s == null) return null;
        String[] p = s.split(",");
        try {
            if (p.length == 2) return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (NumberFormatException ignored) {
        }
        // Google geocodes any address, but here an origin or destination resolves only as
        // "LAT,LNG", as a "place_id:" of a gazetteer entry, or as text whose every word appears in
        // an entry's address or name. Anything else makes the request answer "NOT_FOUND".
        for (JsonElement e : data.getAsJsonArray("gazetteer")) {
            JsonObject g = e.getAsJsonObject();
            if (s.startsWith("place_id:") ? s.substring(9).equals(g.get("placeId").getAsString()) : matches(geoResult(g), s))
                return new double[]{g.get("lat").getAsDouble(), g.get("lon").getAsDouble()};
        }
        return null;
    }

    /** True when every word of the text is in the address or the name. */
    private static boolean matches(JsonObject geoResult, String text) {
        String hay = (geoResult.get("formattedAddress").getAsString() + " " + geoResult.get("name").getAsString()).toLowerCase(Locale.ROOT);
        for (String w : text.toLowerCase(Locale.ROOT).split("[\\s,]+")) if (!hay.contains(w)) return false;
        return true;
    }

    /**
     * Unlike Google's Directions service, which follows the road network, each route here is two
     * straight legs through one corner of the box spanned by origin and destination, with each
     * leg's time set by the configured city speed. The key, mode, waypoints and avoid parameters
     * are never read, so a request without a key still gets "OK" instead of Google's
     * "REQUEST_DENIED".
     */
    private JsonObject directions(Req r) {
        double[] from = point(r.get("origin")), to = point(r.get("destination"));
        JsonObject res = new JsonObject();
        JsonArray routes = new JsonArray();
        res.add("routes", routes);
        if (r.get("origin") == null || r.get("destination") == null) {
            res.addProperty("status", "INVALID_REQUEST");
            res.addProperty("error_message", "origin and destination are required");
            return res;
        }
        if (from == null || to == null) {
            res.addProperty("status", "NOT_FOUND");
            return res;
        }
        boolean imperial = "imperial".equals(r.get("units"));
        // the two ways round a city block: latitude first or longitude first
        double[][] corners = {{from[0], to[1]}, {to[0], from[1]}};
        // Google may return any number of alternative routes, but here alternatives=true always
        // gives exactly two, going round opposite corners. For example, from (45.0, 16.0) to
        // (45.01, 16.02), route one turns at (45.0, 16.02) and route two at (45.01, 16.0), and
        // both have the same length.
        int count = "true".equals(r.get("alternatives")) ? 2 : 1;
        for (int i = 0; i < count; i++) {
            double[][] pts = {from, corners[i], to};
            JsonObject leg = new JsonObject();
            JsonArray steps = new JsonArray();
            long meters = 0, seconds = 0;
            for (int s = 0; s < 2; s++) {
                long m = Math.round(haversine(pts[s][0], pts[s][1], pts[s + 1][0], pts[s + 1][1]));
                long sec = Math.round(m / citySpeedMps());
                JsonObject step = new JsonObject();
                step.add("distance", textValue(distanceText(m, imperial), m));
                step.add("duration", textValue(durationText(sec), sec));
                step.add("start_location", location(pts[s]));
                step.add("end_location", location(pts[s + 1]));
                JsonObject poly = new JsonObject();
                poly.addProperty("points", encodePolyline(new double[][]{pts[s], pts[s + 1]}));
                step.add("polyline", poly);
                step.addProperty("travel_mode", "DRIVING");
                // Google builds turn-by-turn instructions and maneuver fields from the roads. Here
                // every route has the same two fixed instruction texts and no maneuver.
                step.addProperty("html_instructions", s == 0 ? "Head along the first street" : "Continue to the destination");
                steps.add(step);
                meters += m;
                seconds += sec;
            }
            leg.add("steps", steps);
            leg.add("distance", textValue(distanceText(meters, imperial), meters));
            leg.add("duration", textValue(durationText(seconds), seconds));
            leg.add("start_location", location(from));
            leg.add("end_location", location(to));
            // These addresses come from the gazetteer entry nearest to each end point, not from a
            // geocode of the exact coordinates, so two distant points can share one address.
            leg.addProperty("start_address", nearest(from[0], from[1]).get("formattedAddress").getAsString());
            leg.addProperty("end_address", nearest(to[0], to[1]).get("formattedAddress").getAsString());
            JsonObject route = new JsonObject();
            route.addProperty("summary", i == 0 ? "via the first corner" : "via the second corner");
            JsonArray legs = new JsonArray();
            legs.add(leg);
            route.add("legs", legs);
            JsonObject overview = new JsonObject();
            overview.addProperty("points", encodePolyline(pts));
            route.add("overview_polyline", overview);
            route.add("warnings", new JsonArray());
            route.add("waypoint_order", new JsonArray());
            routes.add(route);
        }
        res.addProperty("status", "OK");
        return res;
    }

    private static JsonObject textValue(String text, long value) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("value", value);
        return o;
    }

    private static JsonObject location(double[] p) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", p[0]);
        o.addProperty("lng", p[1]);
        return o;
    }

    private static String distanceText(long m, boolean imperial) {
        if (imperial) return m < 160 ? Math.round(m * 3.28084) + " ft" : String.format(Locale.ROOT, "%.1f mi", m / 1609.344);
        return m < 1000 ? m + " m" : String.format(Locale.ROOT, "%.1f km", m / 1000.0);
    }

    private static String durationText(long s) {
        long min = Math.max(1, Math.round(s / 60.0));
        return min >= 60 ? (min / 60) + " hours " + (min % 60) + " mins" : min + (min == 1 ? " min" : " mins");
    }

    /**
     * Unlike Google Place Autocomplete, which ranks prefix matches and returns a handful of
     * predictions with matched_substrings and terms, this returns every gazetteer entry in file
     * order whose address or name contains each typed word as a substring, with no cap on their
     * number. Session token, location bias, language and component filters are never read.
     */
    private JsonObject autocomplete(Req r) {
        String input = r.get("input");
        JsonArray predictions = new JsonArray();
        if (input != null) {
            for (JsonElement e : data.getAsJsonArray("gazetteer")) {
                JsonObject g = geoResult(e.getAsJsonObject());
                if (!matches(g, input)) continue;
                JsonObject p = new JsonObject();
                p.addProperty("description", g.get("formattedAddress").getAsString());
                p.addProperty("place_id", e.getAsJsonObject().get("placeId").getAsString());
                JsonObject sf = new JsonObject();
                sf.addProperty("main_text", g.get("street").getAsString() + " " + g.get("houseNumber").getAsString());
                sf.addProperty("secondary_text", g.get("postalCode").getAsString() + " " + g.get("city").getAsString() + ", " + g.get("country").getAsString());
                p.add("structured_formatting", sf);
                p.add("types", e.getAsJsonObject().get("types").deepCopy());
                predictions.add(p);
            }
        }
        JsonObject res = new JsonObject();
        // Google answers a request with no input parameter with "INVALID_REQUEST". Here a missing
        // or empty input simply yields no predictions and "ZERO_RESULTS".
        res.addProperty("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS");
        res.add("predictions", predictions);
        return res;
    }

    // ---- gazetteer --------------------------------------------------------------------------

    /** A gazetteer entry in the GeoResult form of the proxied Google answers. */
    JsonObject geoResult(JsonObject g) {
        JsonObject country = data.getAsJsonObject("country");
        JsonObject res = new JsonObject();
        String line = g.get("street").getAsString() + " " + g.get("houseNumber").getAsString();
        res.addProperty("formattedAddress", line + ", " + g.get("postalCode").getAsString() + " "
                + g.get("city").getAsString() + ", " + country.get("name").getAsString());
        res.addProperty("lat", g.get("lat").getAsDouble());
        res.addProperty("lon", g.get("lon").getAsDouble());
        res.addProperty("lng", g.get("lon").getAsDouble());
        res.addProperty("name", g.has("name") ? g.get("name").getAsString() : line);
        for (String k : new String[]{"street", "houseNumber", "postalCode", "city"}) res.add(k, g.get(k));
        res.addProperty("country", country.get("name").getAsString());
        res.addProperty("countryShortCode", country.get("code").getAsString());
        res.addProperty("locationType", "ROOFTOP");
        return res;
    }

    private JsonObject reverseGeocode(Req r) {
        Double lat = r.number("lat"), lng = r.number("lng");
        if (lat == null || lng == null) return status(3); // MANDATORY_PARAMETERS_MISSING
        JsonObject res = status(1);
        JsonArray results = new JsonArray();
        results.add(nearest(lat, lng));
        res.add("reverseGeocodeResults", results);
        return res;
    }

    private JsonObject placeDetails(Req r) {
        if (r.get("placeId") == null) return status(3);
        JsonObject found = place(r.get("placeId"));
        if (found == null) return status(2); // INTERNAL_ERROR: no such place
        JsonObject res = status(1);
        res.add("result", found);
        return res;
    }

    JsonObject nearest(double lat, double lon) {
        JsonObject best = null;
        double bestD = Double.MAX_VALUE;
        for (JsonElement e : data.getAsJsonArray("gazetteer")) {
            JsonObject g = e.getAsJsonObject();
            double d = haversine(lat, lon, g.get("lat").getAsDouble(), g.get("lon").getAsDouble());
            if (d < bestD) {
                bestD = d;
                best = g;
            }
        }
        return geoResult(best);
    }

    JsonObject place(String placeId) {
        for (JsonElement e : data.getAsJsonArray("gazetteer"))
            if (e.getAsJsonObject().get("placeId").getAsString().equals(placeId)) return geoResult(e.getAsJsonObject());
        return null;
    }

    // ---- crash reports and images -----------------------------------------------------------

    private JsonElement crashReport(Req r) {
        if ("POST".equals(r.method)) {
            JsonObject report = new JsonObject();
            report.addProperty("time", System.currentTimeMillis());
            report.addProperty("imei", r.get("imei"));
            report.addProperty("error", r.get("error"));
            crashReports.add(report);
            System.out.println("Crash report from " + r.get("imei") + " (" + crashReports.size() + " kept)");
            return status(1);
        }
        JsonObject res = status(1);
        JsonArray l = new JsonArray();
        crashReports.forEach(l::add);
        res.add("reports", l);
        return res;
    }

    /** A plain square in a colour taken from the picture's name. */
    private static byte[] png(String path) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = (path.hashCode() & 0x7f7f7f) + 0x404040;
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
