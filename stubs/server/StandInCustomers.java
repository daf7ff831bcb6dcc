/*
 * Stand-in backend, customer side: devices, activation (device based and by SMS), customer
 * check / profile / login / forgotten password, and the customer's payment cards with the
 * payment page that completes a card registration. Part of StandInServer.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import static stubs.server.StandInServer.status;

class StandInCustomers {

    static final class Customer {
        int id, countryId;
        String username, password, phone, image;
        Integer prefPaymentTypeId;
        final Map<Integer, String> props = new TreeMap<>();
    }

    static final class Activation {
        int id, countryId;
        String phone, token;
        boolean used;
    }

    static final class Card {
        int id, customerId, paymentTypeId, fisId, statusId;
        String name;
        boolean defaultFlag;
    }

    // CustomerPaymentTypeStatus
    static final int CARD_REGISTERED = 1, CARD_IN_PROCESS = 2, CARD_DELETED = 4;

    private final StandInServer server;
    final Map<Integer, Customer> customers = new LinkedHashMap<>();
    /** IMEI to the device's customer (null until it activates or logs in) and push id. */
    final Map<String, Integer> deviceCustomer = new HashMap<>();
    final Map<String, String> devicePushId = new HashMap<>();
    private final Map<Integer, Activation> activations = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    final Map<Integer, Card> cards = new LinkedHashMap<>();
    private int nextCustomerId = 1, nextActivationId = 1, nextCardId = 1, cardListVersion = 1;

    StandInCustomers(StandInServer server) {
        this.server = server;
    }

    void load() {
        for (JsonElement e : server.data.getAsJsonArray("customers")) {
            JsonObject o = e.getAsJsonObject();
            Customer c = new Customer();
            c.id = o.get("id").getAsInt();
            c.username = o.get("username").getAsString();
            c.password = o.get("password").getAsString();
            c.phone = o.get("phone").getAsString();
            c.countryId = o.get("countryId").getAsInt();
            c.prefPaymentTypeId = o.get("prefPaymentTypeId").getAsInt();
            for (Map.Entry<String, JsonElement> p : o.getAsJsonObject("props").entrySet())
                c.props.put(Integer.valueOf(p.getKey()), p.getValue().getAsString());
            customers.put(c.id, c);
            for (JsonElement k : o.has("cards") ? o.getAsJsonArray("cards") : new JsonArray()) { // cards registered before
                Card card = new Card();
                card.id = nextCardId++;
                card.customerId = c.id;
                card.paymentTypeId = k.getAsJsonObject().get("paymentTypeId").getAsInt();
                card.fisId = k.getAsJsonObject().get("fisId").getAsInt();
                card.name = k.getAsJsonObject().get("name").getAsString();
                card.statusId = CARD_REGISTERED;
                card.defaultFlag = k == o.getAsJsonArray("cards").get(0);
                cards.put(card.id, card);
            }
            nextCustomerId = Math.max(nextCustomerId, c.id + 1);
        }
    }

    /** The caller's customer: by the customer header, else by the device's IMEI; null if none. */
    Customer current(StandInServer.Req r) {
        if (r.customerId != null) {
            try {
                return customers.get(Integer.valueOf(r.customerId.trim()));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        Integer id = r.imei == null ? null : deviceCustomer.get(r.imei);
        return id == null ? null : customers.get(id);
    }

    /** CUSTOMER_ID_NOT_FOUND when a customer id was sent but is unknown, else CUSTOMER_NOT_LOGGED_IN. */
    static int noCustomer(StandInServer.Req r) {
        return r.customerId != null ? 7 : 6;
    }

    private JsonObject country(Integer id) {
        JsonElement c = id == null ? null : server.data.getAsJsonObject("countries").getAsJsonObject("l").get(String.valueOf(id));
        return c == null ? null : c.getAsJsonObject();
    }

    private Customer byUsernameOrPhone(String name) {
        for (Customer c : customers.values())
            if (name.equalsIgnoreCase(c.username) || name.equals(c.phone)) return c;
        return null;
    }

    private Customer newCustomer(int countryId, String phone) {
        Customer c = new Customer();
        c.id = nextCustomerId++;
        c.countryId = countryId;
        c.phone = phone;
        if (phone != null) c.props.put(100, phone);
        customers.put(c.id, c);
        return c;
    }

    Object route(String api, StandInServer.Req r) {
        switch (api) {
            case "/sp/device": return device(r);
            case "/sp/activation/devicebased": return activateDevice(r);
            case "/sp/activation/smstocustomer": return smsToCustomer(r);
            case "/sp/activation/smstocustomer/checktoken": return checkToken(r);
            case "/sp/customer/check": {
                if (r.get("username") == null) return status(3);
                return status(byUsernameOrPhone(r.get("username")) != null ? 32 : 1);
            }
            case "/sp/customer": return update(r);
            case "/sp/customer/login": return login(r);
            case "/sp/customer/forget": return forget(r);
            case "/sp/customer/paymenttypes": return cardList(r);
            case "/sp/customer/paymenttype/register": return registerCard(r);
        }
        if (api.startsWith("/sp/customer/paymenttypes/")) return card(api.substring("/sp/customer/paymenttypes/".length()), r);
        return null;
    }

    private JsonObject device(StandInServer.Req r) {
        if (r.imei == null || r.get("pushSystemDeviceId") == null) return status(3);
        devicePushId.put(r.imei, r.get("pushSystemDeviceId"));
        Customer c = current(r);
        if (c != null) deviceCustomer.put(r.imei, c.id);
        else deviceCustomer.putIfAbsent(r.imei, null);
        return status(1);
    }

    private JsonObject activateDevice(StandInServer.Req r) {
        JsonObject country = country(r.integer("countryId"));
        if (country == null) return status(14);
        if (country.get("ca_type").getAsInt() != 1) return status(16);
        if (r.imei == null) return status(3);
        Integer known = deviceCustomer.get(r.imei);
        Customer c = known != null ? customers.get(known) : newCustomer(country.get("id").getAsInt(), null);
        deviceCustomer.put(r.imei, c.id);
        JsonObject res = status(1);
        res.addProperty("c_id", c.id);
        return res;
    }

    private JsonObject smsToCustomer(StandInServer.Req r) {
        JsonObject country = country(r.integer("countryId"));
        if (country == null) return status(14);
        if (country.get("ca_type").getAsInt() != 2) return status(16);
        String phone = r.get("telephone");
        if (phone == null) return status(3);
        phone = phone.replaceAll("[\\s/-]", "");
        String ccc = country.get("ccc").getAsString();
        if (!phone.startsWith(ccc) || !phone.matches("\\+\\d{8,15}")) return status(15);
        for (JsonElement b : server.data.getAsJsonArray("blacklistedPhones"))
            if (b.getAsString().equals(phone)) return status(40);
        Activation a = new Activation();
        a.id = nextActivationId++;
        a.countryId = country.get("id").getAsInt();
        a.phone = phone;
        a.token = String.format("%06d", server.random.nextInt(1000000));
        activations.put(a.id, a);
        lastSms.put(phone, a.token);
        JsonArray senders = country.getAsJsonArray("a_sms_r");
        // The code is not sent as an SMS. It is printed on the server console together with the
        // country's first listed sender, and kept in lastSms under the cleaned phone number.
        System.out.println("SMS from " + (senders.size() > 0 ? senders.get(0).getAsString() : "server")
                + " to " + phone + ": " + a.token);
        JsonObject res = status(1);
        res.addProperty("ca_id", a.id);
        return res; // the token goes by SMS only
    }

    private JsonObject checkToken(StandInServer.Req r) {
        Activation a = activations.get(r.integer("customerActivationId"));
        if (a == null || a.used) return status(17);
        if (r.get("token") == null || !r.get("token").trim().equals(a.token)) return status(18);
        a.used = true;
        Customer c = byUsernameOrPhone(a.phone);
        if (c == null) c = newCustomer(a.countryId, a.phone);
        if (r.imei != null) deviceCustomer.put(r.imei, c.id);
        JsonObject res = status(1);
        res.addProperty("c_id", c.id);
        return res;
    }

    private JsonObject update(StandInServer.Req r) {
        Customer c = current(r);
        if (c == null) return status(noCustomer(r));
        String username = r.get("username"), password = r.get("password");
        if (password != null && !password.equals(r.get("passwordConfirm"))) return status(8);
        if (username != null) {
            Customer other = byUsernameOrPhone(username);
            if (other != null && other != c) return status(32);
            c.username = username;
            c.props.put(102, username);
        }
        if (password != null) c.password = password;
        if (r.get("image_b64") != null) c.image = r.get("image_b64");
        if (r.get("name") != null) c.props.put(1, r.get("name"));
        if (r.get("customerProperties") != null) {
            for (String pair : r.get("customerProperties").split(";")) {
                int hash = pair.indexOf('#');
                if (hash > 0) c.props.put(Integer.valueOf(pair.substring(0, hash)), pair.substring(hash + 1));
            }
        }
        return status(1);
    }

    private JsonObject login(StandInServer.Req r) {
        if (r.get("username") == null || r.get("password") == null) return status(3);
        Customer c = byUsernameOrPhone(r.get("username"));
        if (c == null) return status(4);
        if (!r.get("password").equals(c.password)) return status(5);
        if (r.imei != null) deviceCustomer.put(r.imei, c.id);
        JsonObject res = status(1);
        res.addProperty("c_id", c.id);
        res.addProperty("n", (c.props.getOrDefault(1, "") + " " + c.props.getOrDefault(2, "")).trim());
        res.addProperty("t", c.phone);
        JsonObject cps = new JsonObject();
        for (Map.Entry<Integer, String> p : c.props.entrySet()) cps.addProperty(String.valueOf(p.getKey()), p.getValue());
        if (c.phone != null) cps.addProperty("100", c.phone);
        if (c.username != null) cps.addProperty("102", c.username);
        res.add("cps", cps);
        res.addProperty("pref_payment_type_id", c.prefPaymentTypeId);
        res.addProperty("pref_language_id", country(c.countryId) == null ? null : country(c.countryId).get("langid").getAsInt());
        res.addProperty("image_b64", c.image);
        return res;
    }

    private JsonObject forget(StandInServer.Req r) {
        if (r.get("username") == null) return status(3);
        Customer c = byUsernameOrPhone(r.get("username"));
        if (c == null) return status(4);
        c.password = Integer.toString(100000 + server.random.nextInt(900000), 36);
        // The new password is not mailed. It is printed on the server console, addressed to the
        // username or, if there is none, to the phone number.
        System.out.println("Mail to " + (c.username != null ? c.username : c.phone) + ": your new password is " + c.password);
        return status(1);
    }

    // ---- payment cards ----------------------------------------------------------------------

    private JsonObject paymentType(int id) {
        for (JsonElement e : server.data.getAsJsonObject("paymentTypes").getAsJsonArray("pt"))
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    boolean hasRegisteredCard(Customer c, int paymentTypeId) {
        for (Card card : cards.values())
            if (card.customerId == c.id && card.paymentTypeId == paymentTypeId && card.statusId == CARD_REGISTERED) return true;
        return false;
    }

    private JsonObject cardJson(Card card) {
        JsonObject o = new JsonObject();
        o.addProperty("id", card.id);
        o.addProperty("paymentTypeId", card.paymentTypeId);
        o.addProperty("fisId", card.fisId);
        o.addProperty("statusId", card.statusId);
        o.addProperty("registrationErrorReasonId", 0);
        o.addProperty("dsId", 0);
        o.addProperty("name", card.name);
        o.addProperty("paymentUrl", card.statusId == CARD_IN_PROCESS ? server.root + "/pay/register/" + card.id : null);
        o.addProperty("selectedFlag", card.defaultFlag);
        o.addProperty("defaultFlag", card.defaultFlag);
        return o;
    }

    private JsonObject cardList(StandInServer.Req r) {
        Customer c = current(r);
        if (c == null) return status(noCustomer(r));
        JsonObject l = new JsonObject();
        for (Card card : cards.values()) {
            if (card.customerId != c.id || card.statusId == CARD_DELETED) continue;
            String key = String.valueOf(card.paymentTypeId);
            if (!l.has(key)) l.add(key, new JsonArray());
            l.getAsJsonArray(key).add(cardJson(card));
        }
        JsonObject res = status(1);
        res.addProperty("mv", cardListVersion);
        res.add("l", l);
        return res;
    }

    private JsonObject registerCard(StandInServer.Req r) {
        Customer c = current(r);
        if (c == null) return status(noCustomer(r));
        Integer ptId = r.integer("paymentTypeId");
        JsonObject pt = ptId == null ? null : paymentType(ptId);
        if (pt == null) return status(3);
        if (!pt.get("appPayEnabled").getAsBoolean()) return status(36);
        Integer fisId = r.integer("paymentTypeFinancialInstitutionId");
        Card card = new Card();
        card.id = nextCardId++;
        card.customerId = c.id;
        card.paymentTypeId = ptId;
        card.fisId = fisId == null || fisId < 0 ? 0 : fisId;
        card.statusId = CARD_IN_PROCESS;
        card.name = pt.get("name").getAsString();
        cards.put(card.id, card);
        cardListVersion++;
        JsonObject res = status(1);
        res.addProperty("cptId", card.id);
        res.addProperty("paymentUrl", server.root + "/pay/register/" + card.id);
        return res;
    }

    private JsonObject card(String rest, StandInServer.Req r) {
        Customer c = current(r);
        if (c == null) return status(noCustomer(r));
        String[] parts = rest.split("/");
        Card card;
        try {
            card = cards.get(Integer.valueOf(parts[0]));
        } catch (NumberFormatException e) {
            return null;
        }
        if (card != null && card.customerId != c.id) card = null;
        if (card == null || card.statusId == CARD_DELETED) return status(3);
        if (parts.length == 1) {
            JsonObject res = status(1);
            res.add("pt", cardJson(card));
            return res;
        }
        if (parts[1].equals("delete")) {
            card.statusId = CARD_DELETED;
            if (card.defaultFlag) {
                card.defaultFlag = false;
                for (Card other : cards.values())
                    if (other.customerId == c.id && other.statusId == CARD_REGISTERED) {
                        other.defaultFlag = true;
                        break;
                    }
            }
        } else if (parts[1].equals("default")) {
            if (card.statusId != CARD_REGISTERED) return status(37);
            for (Card other : cards.values()) if (other.customerId == c.id) other.defaultFlag = other == card;
        } else {
            return null;
        }
        cardListVersion++;
        return status(1);
    }

    /**
     * The card issuer's page. Loading /pay/register/{id} completes that registration; its links
     * lead back to the server host (/pay/register/{id}/result/done or .../error), which the app
     * forwards to the server.
     */
    Object paymentPage(String path) {
        String[] parts = path.split("/"); // "", "pay", "register", id, ...
        if (parts.length < 4 || !parts[2].equals("register")) return null;
        Card card;
        try {
            card = cards.get(Integer.valueOf(parts[3]));
        } catch (NumberFormatException e) {
            return null;
        }
        if (card == null) return null;
        if (parts.length > 4) {
            if (path.endsWith("/error") && card.statusId != CARD_DELETED) {
                card.statusId = CARD_DELETED;
                cardListVersion++;
            }
            return status(1);
        }
        // Loading the page is enough to complete a pending registration, and no card details are
        // asked for. The card's name is the payment type's name, or the matching institution's
        // name, followed by four random digits. The card becomes the default only if the customer
        // has no default card yet.
        if (card.statusId == CARD_IN_PROCESS) {
            card.statusId = CARD_REGISTERED;
            JsonObject pt = paymentType(card.paymentTypeId);
            String issuer = pt.get("name").getAsString();
            for (JsonElement fi : pt.getAsJsonArray("fis"))
                if (fi.getAsJsonObject().get("id").getAsInt() == card.fisId) issuer = fi.getAsJsonObject().get("name").getAsString();
            card.name = issuer + " **** " + String.format("%04d", server.random.nextInt(10000));
            boolean hasDefault = false;
            for (Card other : cards.values()) hasDefault |= other.customerId == card.customerId && other.defaultFlag;
            card.defaultFlag = !hasDefault;
            cardListVersion++;
            System.out.println("Card " + card.id + " registered: " + card.name);
        }
        String base = server.root + "/pay/register/" + card.id;
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + "<h3>Card registration</h3><p>" + (card.statusId == CARD_REGISTERED ? "Your card " + card.name
                + " is registered." : "This registration is no longer open.") + "</p>"
                + "<p><a href=\"" + base + "/result/done\">Continue</a></p>"
                + "<p><a href=\"" + base + "/result/error\">Cancel</a></p></body></html>";
    }
}
