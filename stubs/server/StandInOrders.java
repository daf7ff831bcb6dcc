/*
 * Stand-in backend, ride side: the fleet (vehicles in dispatch-system zones), price calculation
 * from the data file's tariffs, orders (submit, one, list, cancel, rating, the payment page of
 * rides paid in the app) moved on through the app's order statuses as they are polled, as a
 * dispatcher would, and the push messages the server sends (order updates, the dispatcher's
 * messages, config changes): each is kept in the outbox of the devices it goes to, to be handed
 * to the app as pushes, until the app confirms it. Part of StandInServer.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubs.server.StandInServer.haversine;
import static stubs.server.StandInServer.status;
import static stubs.server.StandInServer.streetDistance;

class StandInOrders {

    // OrderStatus codes of the app
    static final int INSERTED = 1, ACCEPTED = 2, DS_ASSIGNING = 4, DS_ACCEPTED = 5, DS_REJECTED = 6, DS_DISPATCHED = 7,
            C_DS_CANCELED = 14, ARRIVED = 17, STARTED = 18, ENDED = 20, PAYMENT_INITIALIZED = 22;

    static final class Vehicle {
        JsonObject def;
        int id, dsId;
        double lat, lon, bearing;
        Integer orderId;
        final List<Integer> ratings = new ArrayList<>();

        int averageRating() {
            return ratings.isEmpty() ? 0 : (int) Math.round(ratings.stream().mapToInt(i -> i).average().orElse(0));
        }
    }

    static final class Order {
        int id, customerId, dsId, status, polls, waitingPolls;
        Map<String, String> fields;
        long added, schedule;
        Vehicle vehicle;
        double price, distance;
        Integer rating;
        String ratingMsg, msg;
        boolean paid;
    }

    private final StandInServer server;
    final Map<Integer, Vehicle> vehicles = new LinkedHashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    /** Push messages sent and not yet confirmed by the app (id to payload), and those confirmed. */
    private final Map<Integer, String> pushes = new HashMap<>();
    final List<Integer> confirmedPushes = new ArrayList<>();
    /** Device push id to the "data" payloads of the push messages sent to it, oldest first. */
    final Map<String, List<String>> outbox = new HashMap<>();
    private int nextOrderId = 1001, nextPushId = 1;

    StandInOrders(StandInServer server) {
        this.server = server;
    }

    void load() {
        for (JsonElement e : server.data.getAsJsonArray("vehicles")) {
            Vehicle v = new Vehicle();
            v.def = e.getAsJsonObject();
            v.id = v.def.get("v_id").getAsInt();
            v.dsId = v.def.get("dsId").getAsInt();
            v.lat = v.def.get("lat").getAsDouble();
            v.lon = v.def.get("lon").getAsDouble();
            v.bearing = v.def.get("bearing").getAsDouble();
            vehicles.put(v.id, v);
        }
    }

    private JsonObject dispatcher() {
        return server.data.getAsJsonObject("dispatcher");
    }

    private JsonObject ds(Integer id) {
        JsonElement d = id == null ? null : server.data.getAsJsonObject("dispatchSystems").getAsJsonObject("l").get(String.valueOf(id));
        return d == null ? null : d.getAsJsonObject();
    }

    Object route(String api, StandInServer.Req r) {
        switch (api) {
            case "/sp/vehicles_in_ds_zones": return vehiclesInZones(r);
            case "/sp/calcprice_new": {
                if (ds(r.integer("dsId")) == null) return r.integer("dsId") == null ? status(3) : status(31);
                if (r.number("sa_gps_lat") == null || r.number("sa_gps_lon") == null) return status(3);
                JsonObject price = price(r.form, r.integer("dsId"));
                price.remove("distance_m");
                return price;
            }
            case "/sp/order/submit": return submit(r);
            case "/sp/orders": return list(r);
        }
        String[] parts = api.split("/"); // "", "sp", kind, id, action
        if (parts.length < 4) return null;
        int id;
        try {
            id = Integer.parseInt(parts[3]);
        } catch (NumberFormatException e) {
            return null;
        }
        if (parts[2].equals("pushmessage") && parts.length == 5 && parts[4].equals("confirm")) {
            if (pushes.remove(id) == null) return status(22);
            confirmedPushes.add(id);
            return status(1);
        }
        if (parts[2].equals("orders") && parts.length == 4) return one(id, r);
        if (parts[2].equals("orders") && parts.length == 5 && parts[4].equals("cancel")) return cancel(id, r);
        if (parts[2].equals("rating") && parts.length == 4) return rate(id, r);
        return null;
    }

    // ---- fleet ------------------------------------------------------------------------------

    private JsonObject zone(int dsId, int zoneId) {
        JsonArray zones = server.data.getAsJsonObject("zones").getAsJsonArray(String.valueOf(dsId));
        if (zones != null)
            for (JsonElement z : zones) if (z.getAsJsonObject().get("id").getAsInt() == zoneId) return z.getAsJsonObject();
        return null;
    }

    private static boolean hasAll(Vehicle v, List<Integer> services) {
        List<Integer> has = new ArrayList<>();
        for (JsonElement e : v.def.getAsJsonArray("additional_services")) has.add(e.getAsInt());
        return has.containsAll(services);
    }

    private JsonObject vehiclesInZones(StandInServer.Req r) {
        if (r.get("pairs") == null) return status(3);
        Map<Integer, List<Integer>> wanted = new HashMap<>(); // "ds_a,b;ds_"
        if (r.get("additional_services") != null) {
            for (String part : r.get("additional_services").split(";")) {
                String[] ds = part.split("_", 2);
                List<Integer> ids = new ArrayList<>();
                if (ds.length > 1) for (String a : ds[1].split(",")) if (!a.trim().isEmpty()) ids.add(Integer.valueOf(a.trim()));
                wanted.put(Integer.valueOf(ds[0].trim()), ids);
            }
        }
        Double lat = r.number("lat"), lng = r.number("lng");
        double radius = dispatcher().get("vehicleSearchRadiusMeters").getAsDouble();
        JsonObject l = new JsonObject();
        for (String pair : r.get("pairs").split(";")) { // "ds_zone"
            String[] dz = pair.trim().split("_");
            if (dz.length != 2) continue;
            int dsId = Integer.parseInt(dz[0]), zoneId = Integer.parseInt(dz[1]);
            JsonObject zone = zone(dsId, zoneId);
            if (zone == null) continue;
            JsonArray list = new JsonArray();
            for (Vehicle v : vehicles.values()) {
                if (v.dsId != dsId || v.orderId != null || !StandInServer.inPolygon(zone.get("polygon").getAsString(), v.lat, v.lon)) continue;
                if (lat != null && lng != null && haversine(lat, lng, v.lat, v.lon) > radius) continue;
                if (!hasAll(v, wanted.getOrDefault(dsId, new ArrayList<>()))) continue;
                list.add(vehicleJson(v, zoneId));
            }
            if (!l.has(dz[0])) l.add(dz[0], new JsonObject());
            l.getAsJsonObject(dz[0]).add(dz[1], list);
        }
        JsonObject res = status(1);
        res.add("l", l);
        return res;
    }

    private JsonObject vehicleJson(Vehicle v, int zoneId) {
        JsonObject o = new JsonObject();
        o.addProperty("dispatch_system_id", v.dsId);
        o.addProperty("zone_id", zoneId);
        o.addProperty("v_id", v.id);
        o.add("v_driver_name", v.def.get("v_driver_name"));
        o.add("v_driver_id", v.def.get("v_driver_id"));
        o.add("v_driver_pn", v.def.get("v_driver_pn"));
        o.addProperty("v_driver_pic", driverPicture(v));
        o.add("v_model", v.def.get("v_model"));
        o.add("v_num", v.def.get("v_num"));
        o.addProperty("v_gps_lat", coord(v.lat));
        o.addProperty("v_gps_lng", coord(v.lon));
        o.addProperty("v_gps_bearing", String.valueOf(Math.round(v.bearing)));
        o.add("additional_services", v.def.get("additional_services"));
        o.add("payment_types", v.def.get("payment_types"));
        o.addProperty("average_rating", v.averageRating());
        return o;
    }

    private String driverPicture(Vehicle v) {
        return server.root + "/img/driver-" + v.def.get("v_driver_id").getAsInt() + ".png";
    }

    private static String coord(double d) {
        return String.format(Locale.ROOT, "%.6f", d);
    }

    private static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    // ---- price ------------------------------------------------------------------------------

    private static Double num(Map<String, String> f, String key) {
        try {
            String v = f.get(key);
            return v == null || v.isEmpty() ? null : Double.valueOf(v.replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The tariff applied to the distance and time given, or to a street estimate between the points. */
    JsonObject price(Map<String, String> f, int dsId) {
        JsonObject t = server.data.getAsJsonObject("tariffs").getAsJsonObject(String.valueOf(dsId));
        Double saLat = num(f, "sa_gps_lat"), saLon = num(f, "sa_gps_lon"), daLat = num(f, "da_gps_lat"), daLon = num(f, "da_gps_lon");
        Double given = num(f, "distanceInMeters"), givenEta = num(f, "etaInSeconds");
        boolean hasDest = daLat != null && daLon != null;
        double meters = given != null && given > 0 ? given : hasDest ? streetDistance(saLat, saLon, daLat, daLon) : 0;
        double seconds = givenEta != null && givenEta > 0 ? givenEta : meters / server.citySpeedMps();
        double base = t.get("start_price").getAsDouble() + meters / 1000 * t.get("price_per_km").getAsDouble()
                + seconds / 60 * t.get("price_per_minute").getAsDouble();
        Double schedule = num(f, "schedule_timestamp");
        if (schedule != null && schedule > System.currentTimeMillis() + 60000) base += t.get("reservation_surcharge").getAsDouble(); // a ride for later
        String selected = f.get("as_selected");
        if (selected != null && !selected.isEmpty()) {
            JsonArray services = server.data.getAsJsonObject("additionalServices").getAsJsonObject("l").getAsJsonArray(String.valueOf(dsId));
            for (String id : selected.split(","))
                for (JsonElement s : services == null ? new JsonArray() : services)
                    if (s.getAsJsonObject().get("id").getAsString().equals(id.trim()) && s.getAsJsonObject().has("priceFactor"))
                        base *= s.getAsJsonObject().get("priceFactor").getAsDouble();
        }
        double total = Math.max(base, t.get("minimum_fare").getAsDouble());
        double vat = t.get("vat").getAsDouble();
        boolean approx = !hasDest || given == null || given <= 0;
        String currency = t.get("currency").getAsString();
        JsonObject res = status(1);
        res.addProperty("base_price", money(base));
        res.addProperty("total_price", money(total));
        res.addProperty("is_approximation", approx);
        res.addProperty("price_vat", money(total * vat / (100 + vat)));
        res.addProperty("vat", String.valueOf((int) vat));
        res.addProperty("start_price", money(t.get("start_price").getAsDouble()));
        res.addProperty("price_per_unit", money(t.get("price_per_km").getAsDouble()));
        res.addProperty("units_for_price_per_unit", "km");
        res.addProperty("included_in_start", "0");
        res.addProperty("units_for_included", "km");
        res.addProperty("standing_price_per_hour", money(t.get("standing_price_per_hour").getAsDouble()));
        res.addProperty("minimum_fare", money(t.get("minimum_fare").getAsDouble()));
        res.addProperty("total_price_range_end", money(approx ? total * 1.2 : total));
        res.addProperty("price", money(total));
        res.addProperty("currency", currency);
        res.addProperty("price_currency", currency);
        res.addProperty("price_per_km", money(t.get("price_per_km").getAsDouble()));
        res.addProperty("msg_b64", StandInServer.b64(String.format(Locale.ROOT, "%.1f km, about %d min%s",
                meters / 1000, Math.round(seconds / 60), approx ? " (estimate)" : "")));
        res.addProperty("distance_m", Math.round(meters));
        return res;
    }

    // ---- orders -----------------------------------------------------------------------------

    private JsonObject submit(StandInServer.Req r) {
        StandInCustomers.Customer c = server.customers.current(r);
        if (c == null) return status(StandInCustomers.noCustomer(r));
        Double lat = r.number("sa_gps_lat"), lon = r.number("sa_gps_lon");
        if (lat == null || lon == null || r.integer("paymentTypeId") == null) return status(3);
        Integer city = null;
        for (Map.Entry<String, JsonElement> e : server.data.getAsJsonObject("cities").getAsJsonObject("l").entrySet())
            if (StandInServer.inPolygon(e.getValue().getAsJsonObject().get("surface").getAsString(), lat, lon)) city = Integer.valueOf(e.getKey());
        if (city == null) return status(12);
        List<Integer> cityDs = new ArrayList<>();
        JsonArray cds = server.data.getAsJsonObject("cityDispatchSystems").getAsJsonObject("cds").getAsJsonArray(String.valueOf(city));
        for (JsonElement e : cds == null ? new JsonArray() : cds) cityDs.add(e.getAsInt());
        Integer dsId = r.integer("dsId");
        if (dsId == null || dsId == 0) {
            if (cityDs.isEmpty()) return status(29);
            if (cityDs.size() > 1 && !"true".equals(r.get("anyDs"))) {
                JsonObject res = status(30);
                JsonArray dss = new JsonArray();
                cityDs.forEach(dss::add);
                res.add("dss", dss);
                return res;
            }
            dsId = cityDs.get(0);
        }
        JsonObject ds = ds(dsId);
        if (ds == null) return status(31);
        if (!cityDs.contains(dsId)) return status(29);
        if (ds.get("uz").getAsBoolean()) {
            boolean inZone = false;
            for (JsonElement z : server.data.getAsJsonObject("zones").getAsJsonArray(String.valueOf(dsId)))
                inZone |= StandInServer.inPolygon(z.getAsJsonObject().get("polygon").getAsString(), lat, lon);
            if (!inZone) return status(29);
        }
        for (JsonElement e : server.data.getAsJsonObject("paymentTypes").getAsJsonArray("pt")) {
            JsonObject pt = e.getAsJsonObject();
            if (pt.get("id").getAsInt() == r.integer("paymentTypeId") && pt.get("appPayRegistrationMandatory").getAsBoolean()
                    && !server.customers.hasRegisteredCard(c, pt.get("id").getAsInt())) return status(35);
        }
        Order o = new Order();
        o.id = nextOrderId++;
        o.customerId = c.id;
        o.dsId = dsId;
        o.status = INSERTED;
        o.fields = new HashMap<>(r.form);
        o.added = System.currentTimeMillis();
        Double schedule = r.number("schedule_timestamp");
        o.schedule = schedule == null ? 0 : schedule.longValue();
        JsonObject price = price(o.fields, dsId);
        o.price = Double.parseDouble(price.get("total_price").getAsString());
        o.distance = price.get("distance_m").getAsDouble();
        o.msg = "Order received, looking for a vehicle.";
        orders.put(o.id, o);
        JsonObject res = status(1);
        res.addProperty("id", o.id);
        res.addProperty("status", o.status);
        res.add("paymentUrl", null);
        JsonArray dss = new JsonArray();
        dss.add(dsId);
        res.add("dss", dss);
        return res;
    }

    private Order own(int id, StandInServer.Req r, int[] status) {
        StandInCustomers.Customer c = server.customers.current(r);
        Order o = orders.get(id);
        status[0] = c == null ? StandInCustomers.noCustomer(r) : o == null ? 10 : o.customerId != c.id ? 13 : 1;
        return status[0] == 1 ? o : null;
    }

    private JsonObject one(int id, StandInServer.Req r) {
        int[] s = new int[1];
        Order o = own(id, r, s);
        if (o == null) return status(s[0]);
        advance(o);
        JsonObject res = status(1);
        res.add("o", orderJson(o));
        res.addProperty("msg", o.msg);
        return res;
    }

    private JsonObject list(StandInServer.Req r) {
        StandInCustomers.Customer c = server.customers.current(r);
        if (c == null) return status(StandInCustomers.noCustomer(r));
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) if (o.customerId == c.id) mine.add(0, o); // newest first
        Integer offset = r.integer("offset"), limit = r.integer("limit");
        int from = offset == null || offset < 0 ? 0 : Math.min(offset, mine.size());
        int to = limit == null || limit < 0 ? mine.size() : Math.min(mine.size(), from + limit);
        JsonArray l = new JsonArray();
        for (Order o : mine.subList(from, to)) {
            JsonObject item = new JsonObject();
            item.add("o", orderJson(o));
            item.addProperty("msg", o.msg);
            l.add(item);
        }
        JsonObject res = status(1);
        res.add("l", l);
        return res;
    }

    private JsonObject cancel(int id, StandInServer.Req r) {
        int[] s = new int[1];
        Order o = own(id, r, s);
        if (o == null) return status(s[0]);
        if (o.status != INSERTED && o.status != ACCEPTED && o.status != DS_ASSIGNING && o.status != DS_ACCEPTED && o.status != DS_DISPATCHED)
            return status(11);
        release(o);
        moveTo(o, C_DS_CANCELED, "Order cancelled" + (r.get("notice") != null ? ": " + r.get("notice") : "."));
        JsonObject res = status(1);
        res.addProperty("id", o.id);
        res.addProperty("status", o.status);
        return res;
    }

    private JsonObject rate(int id, StandInServer.Req r) {
        int[] s = new int[1];
        Order o = own(id, r, s);
        if (o == null) return status(s[0]);
        Integer value = r.integer("value");
        if (value == null || value < 1 || value > 5) return status(3);
        if (o.status != ENDED || o.vehicle == null) return status(2);
        if (o.rating != null) o.vehicle.ratings.remove(o.rating);
        o.rating = value;
        o.ratingMsg = r.get("message");
        o.vehicle.ratings.add(value);
        return status(1);
    }

    private void release(Order o) {
        if (o.vehicle != null && o.vehicle.orderId != null && o.vehicle.orderId == o.id) o.vehicle.orderId = null;
    }

    private void moveTo(Order o, int status, String msg) {
        o.status = status;
        o.msg = msg;
        push(o.customerId, "1", o, msg);
    }

    /**
     * A push message (PushMsgType: 1 order update, 2 message, 3 config) to the devices of the
     * customer, or to every registered device when customerId is null; returns its id.
     */
    int push(Integer customerId, String msgType, Order o, String text) {
        int pushId = nextPushId++;
        JsonObject order = o == null ? new JsonObject() : orderJson(o);
        JsonObject d = new JsonObject();
        d.addProperty("msgType", msgType);
        d.addProperty("msgId", pushId);
        d.addProperty("orderId", o == null ? 0 : o.id);
        d.addProperty("orderStatus", o == null ? "" : String.valueOf(o.status));
        d.addProperty("vEta", text(order, "v_eta"));
        d.addProperty("vNum", text(order, "v_num"));
        d.addProperty("vDriverName", text(order, "v_driver_name"));
        d.addProperty("vGpsLat", text(order, "v_gps_lat"));
        d.addProperty("vGpsLon", text(order, "v_gps_lon"));
        d.addProperty("cNotice", text(order, "s_notice"));
        d.addProperty("msgData", text);
        String payload = StandInServer.GSON.toJson(d);
        pushes.put(pushId, payload);
        List<String> devices = new ArrayList<>();
        for (Map.Entry<String, String> p : server.customers.devicePushId.entrySet()) {
            Integer c = server.customers.deviceCustomer.get(p.getKey());
            if (customerId == null || (c != null && c.intValue() == customerId)) devices.add(p.getValue());
        }
        for (String device : devices) outbox.computeIfAbsent(device, k -> new ArrayList<>()).add(payload);
        System.out.println("Push " + pushId + " to " + (devices.isEmpty() ? "no device" : devices) + ": " + payload);
        return pushId;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /**
     * The dispatcher writes to the customer of an order; the text is the order's latest message
     * (its msg) until the next one. Returns the push id, or 0 with no such order.
     */
    int message(int orderId, String text) {
        Order o = orders.get(orderId);
        if (o == null) return 0;
        o.msg = text;
        return push(o.customerId, "2", o, text);
    }

    /** The dispatcher's next step for this order, taken every pollsPerStatus polls. */
    private void advance(Order o) {
        if (++o.polls < dispatcher().get("pollsPerStatus").getAsInt()) return;
        o.polls = 0;
        double saLat = Double.parseDouble(o.fields.get("sa_gps_lat")), saLon = Double.parseDouble(o.fields.get("sa_gps_lon"));
        Double daLat = num(o.fields, "da_gps_lat"), daLon = num(o.fields, "da_gps_lon");
        switch (o.status) {
            case INSERTED:
                moveTo(o, DS_ASSIGNING, "Looking for the nearest vehicle.");
                break;
            case DS_ACCEPTED:
            case DS_ASSIGNING: {
                long lead = dispatcher().get("scheduledLeadMinutes").getAsLong() * 60000;
                if (o.schedule > 0 && o.schedule - lead > System.currentTimeMillis()) {
                    if (o.status != DS_ACCEPTED) moveTo(o, DS_ACCEPTED, "Your reservation is confirmed.");
                    break;
                }
                Vehicle best = null;
                for (Vehicle v : vehicles.values()) {
                    if (v.dsId != o.dsId || v.orderId != null || !takes(v, o)) continue;
                    if (best == null || haversine(saLat, saLon, v.lat, v.lon) < haversine(saLat, saLon, best.lat, best.lon)) best = v;
                }
                if (best == null) {
                    if (++o.waitingPolls >= dispatcher().get("pollsBeforeRejected").getAsInt())
                        moveTo(o, DS_REJECTED, "Sorry, no vehicle is free at the moment.");
                    break;
                }
                best.orderId = o.id;
                o.vehicle = best;
                best.bearing = bearing(best.lat, best.lon, saLat, saLon);
                moveTo(o, DS_DISPATCHED, best.def.get("v_driver_name").getAsString() + " is coming in a "
                        + best.def.get("v_model").getAsString() + ", " + best.def.get("v_num").getAsString() + ".");
                break;
            }
            case DS_DISPATCHED:
                o.vehicle.lat = saLat;
                o.vehicle.lon = saLon;
                moveTo(o, ARRIVED, "Your vehicle has arrived.");
                break;
            case ARRIVED:
                if (daLat != null && daLon != null) {
                    o.vehicle.bearing = bearing(saLat, saLon, daLat, daLon);
                    o.vehicle.lat = (saLat + daLat) / 2;
                    o.vehicle.lon = (saLon + daLon) / 2;
                }
                moveTo(o, STARTED, "Have a nice ride.");
                break;
            case STARTED:
                if (daLat != null && daLon != null) {
                    o.vehicle.lat = daLat;
                    o.vehicle.lon = daLon;
                }
                if (paidInApp(o)) { // the fare is paid on the payment page before the ride is ended
                    moveTo(o, PAYMENT_INITIALIZED, "Please pay " + money(o.price) + " " + currency(o) + " on the payment page.");
                    break;
                }
                release(o);
                moveTo(o, ENDED, "Ride ended. Price " + money(o.price) + " " + currency(o) + ".");
                break;
            case PAYMENT_INITIALIZED:
                if (o.paid) {
                    release(o);
                    moveTo(o, ENDED, "Ride ended. Paid " + money(o.price) + " " + currency(o) + ".");
                }
                break;
            default: // cancelled, rejected, ended: nothing more happens
        }
    }

    private boolean paidInApp(Order o) {
        for (JsonElement e : server.data.getAsJsonObject("paymentTypes").getAsJsonArray("pt"))
            if (String.valueOf(e.getAsJsonObject().get("id").getAsInt()).equals(o.fields.get("paymentTypeId")))
                return e.getAsJsonObject().get("appPayEnabled").getAsBoolean();
        return false;
    }

    /**
     * The payment provider's page for a ride: loading /pay/order/{id} pays the fare; its link leads
     * back to the server host with the order id (/{id}), which the app opens.
     */
    Object paymentPage(String path) {
        Order o;
        try {
            o = orders.get(Integer.valueOf(path.substring("/pay/order/".length())));
        } catch (NumberFormatException e) {
            return null;
        }
        if (o == null) return null;
        if (o.status == PAYMENT_INITIALIZED && !o.paid) {
            o.paid = true;
            System.out.println("Order " + o.id + " paid: " + money(o.price) + " " + currency(o));
        }
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + "<h3>Ride payment</h3><p>" + (o.paid ? "Paid " + money(o.price) + " " + currency(o) + "." : "Nothing to pay.") + "</p>"
                + "<p><a href=\"" + server.root + "/" + o.id + "\">Back to the app</a></p></body></html>";
    }

    private boolean takes(Vehicle v, Order o) {
        boolean payment = false;
        for (JsonElement e : v.def.getAsJsonArray("payment_types")) payment |= String.valueOf(e.getAsInt()).equals(o.fields.get("paymentTypeId"));
        List<Integer> services = new ArrayList<>();
        String selected = o.fields.get("as_selected");
        if (selected != null) for (String s : selected.split(",")) if (!s.trim().isEmpty()) services.add(Integer.valueOf(s.trim()));
        return payment && hasAll(v, services);
    }

    private static double bearing(double lat1, double lon1, double lat2, double lon2) {
        double y = Math.sin(Math.toRadians(lon2 - lon1)) * Math.cos(Math.toRadians(lat2));
        double x = Math.cos(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2))
                - Math.sin(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(lon2 - lon1));
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    private String currency(Order o) {
        return server.data.getAsJsonObject("tariffs").getAsJsonObject(String.valueOf(o.dsId)).get("currency").getAsString();
    }

    private JsonObject orderJson(Order o) {
        JsonObject j = new JsonObject();
        j.addProperty("id", o.id);
        j.addProperty("status", o.status);
        j.addProperty("order_rating", o.rating == null ? 0 : o.rating);
        j.addProperty("paymentTypeId", Integer.parseInt(o.fields.get("paymentTypeId")));
        for (String k : new String[]{"s_notice", "sa_name", "sa_hnr", "sa_postcode", "sa_city", "sa_country", "sa_gps_lat",
                "sa_gps_lon", "da_name", "da_hnr", "da_postcode", "da_city", "da_country", "da_gps_lat", "da_gps_lon", "as_selected"})
            j.addProperty(k, o.fields.get(k));
        if (o.fields.get("sa_city_id") != null) j.addProperty("sa_city_id", Integer.valueOf(o.fields.get("sa_city_id")));
        if (o.fields.get("num_of_persons") != null) j.addProperty("num_of_persons", Integer.valueOf(o.fields.get("num_of_persons")));
        j.addProperty("added_timestamp", o.added);
        j.addProperty("schedule_timestamp", o.schedule);
        j.addProperty("sender_timestamp", num(o.fields, "sender_timestamp") == null ? o.added : num(o.fields, "sender_timestamp").longValue());
        j.addProperty("dispatch_system_id", o.dsId);
        j.addProperty("price", money(o.price));
        j.addProperty("priceCurrency", currency(o));
        j.add("ai", new JsonArray());
        Vehicle v = o.vehicle;
        if (v != null) {
            j.addProperty("average_rating", v.averageRating());
            j.add("v_num", v.def.get("v_num"));
            j.addProperty("v_id", String.valueOf(v.id));
            j.add("v_model", v.def.get("v_model"));
            j.add("v_driver_name", v.def.get("v_driver_name"));
            j.add("v_driver_phonenumber", v.def.get("v_driver_pn"));
            j.addProperty("v_driver_id", v.def.get("v_driver_id").getAsString());
            j.addProperty("v_driver_picture", driverPicture(v));
            j.addProperty("v_gps_lat", coord(v.lat));
            j.addProperty("v_gps_lon", coord(v.lon));
            j.addProperty("v_gps_bearing", String.valueOf(Math.round(v.bearing)));
            if (o.status == DS_DISPATCHED) {
                double eta = streetDistance(v.lat, v.lon, Double.parseDouble(o.fields.get("sa_gps_lat")),
                        Double.parseDouble(o.fields.get("sa_gps_lon"))) / server.citySpeedMps();
                j.addProperty("v_eta", String.valueOf(Math.round(eta)));
                j.addProperty("v_eta_updated", String.valueOf(Math.round(eta)));
            }
        }
        if (o.status == PAYMENT_INITIALIZED) j.addProperty("paymentUrl", server.root + "/pay/order/" + o.id);
        if (o.status == ENDED) j.addProperty("travel_distance", String.format(Locale.ROOT, "%.1f", o.distance / 1000));
        return j;
    }
}
