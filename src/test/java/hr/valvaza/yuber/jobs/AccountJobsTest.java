/*
 * Drives the app's start and account flows end to end under Robolectric through AppHarness, which
 * starts activities, types, clicks, follows started activities and talks to the harness's server.
 * Each test builds its own harness and walks the screens as a user would. It then checks the
 * screen reached, the toasts shown, the rows written to the app's tables (tStatus, tConfig and the
 * reference lists) and the user store. tearDown stops the harness and clears the standin.data
 * property, so a data file chosen by one test does not carry into the next. smsDeliverPdu builds
 * the raw PDU that the SMS test broadcasts.
 */
package hr.valvaza.yuber.jobs;

import android.content.Intent;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import hr.valvaza.dispatchsp.enums.CustomerPropertiesEnum;
import hr.valvaza.yuber.AppHarness;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.ui.activity.BaseSplash;
import hr.valvaza.yuber.ui.activity.EnterTokenActivity_;
import hr.valvaza.yuber.ui.activity.LoginActivity_;
import hr.valvaza.yuber.ui.activity.MainActivity_;
import hr.valvaza.yuber.ui.activity.RegisterActivity_;
import hr.valvaza.yuber.ui.activity.SplashActivity_;
import hr.valvaza.yubercore.db.DbAdapter;
import hr.valvaza.yubercore.db.imdb.UserDbStore;
import hr.valvaza.yubercore.enums.ApplicationStatusEnum;
import hr.valvaza.yubercore.facebook.FacebookDataStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start and the account jobs (notes D section 1, jobs 1-10), from the splash against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Each test assigns a new harness; tearDown checks for null, so a test that fails before
     * assigning it still tears down.
     */
    private AppHarness h;

    @After
    public void tearDown() {
        if (h != null) h.stop();
        System.clearProperty("standin.data");
    }

    /**
     * Opens a fresh DbAdapter for each query and closes it in finally, so no handle stays open
     * when the query throws. The column may be an expression such as COUNT(*), and a null where
     * covers the whole table.
     */
    private int dbInt(String table, String column, String where) {
        DbAdapter db = new DbAdapter(h.app);
        db.open();
        try {
            return db.fetchIntData(table, column, where);
        } finally {
            db.close();
        }
    }

    /**
     * Reads the user data held by UserDbStore, indexed by the property's integer value; the logout
     * test expects null here once the customer is cleared.
     */
    private Object userProperty(CustomerPropertiesEnum property) {
        return UserDbStore.getInstance(h.app).getUserData().get(property.getIntValue());
    }

    /**
     * The harness's description of the current screen becomes the failure message, so a wrong
     * screen shows what was reached instead.
     */
    private void assertScreen(Class<?> cls) {
        assertEquals(h.describe(), cls, h.activity.getClass());
    }

    /**
     * Compares the resolved string with the latest toast Robolectric recorded, so only the most
     * recent toast counts.
     */
    private void assertToast(int stringId) {
        assertEquals(h.app.getString(stringId), ShadowToast.getTextOfLatestToast());
    }

    /** Jobs 1 and 2: the first start registers the device's push id, syncs config and reference data, and offers sign-up. */
    @Test
    public void firstStartRegistersDeviceSyncsDataAndOffersSignUp() throws Exception {
        h = new AppHarness();
        h.startSplash();
        assertScreen(SplashActivity_.class);
        for (int id : new int[]{R.id.btnLogin, R.id.btnRegister, R.id.btnRegisterFb})
            assertEquals(View.VISIBLE, h.activity.findViewById(id).getVisibility());
        // Row _id=1 of tStatus holds the app's status record; these two flags show that the push
        // id was registered at the server and that the defaults were set.
        assertEquals(1, dbInt("tStatus", "GcmRegIdRegisteredOnServer", "_id=1"));
        assertEquals(1, dbInt("tStatus", "DefaultsSet", "_id=1"));
        assertEquals(ApplicationStatusEnum.ACTIVATION_NEEDED_SMS_SEND_TO_CUSTOMER.getIntValue(), dbInt("tStatus", "RegisterStatus", "_id=1"));
        // COUNT(*) read through fetchIntData gives the number of rows. Exactly one config row and
        // one user-default country are expected, while the city, zone and terms lists need only be
        // non-empty.
        assertEquals(1, dbInt("tConfig", "COUNT(*)", "_id=1"));
        assertEquals(1, dbInt("tCountryList", "COUNT(*)", "UserDefault=1"));
        assertTrue(dbInt("tCityList", "COUNT(*)", null) > 0);
        assertTrue(dbInt("tDispSysZones", "COUNT(*)", null) > 0);
        assertTrue(dbInt("tTermsAndConditions", "COUNT(*)", null) > 0);
    }

    /** Job 3: in a country activated by device the splash activates it at the server and opens the map. */
    @Test
    public void deviceBasedActivationOpensTheMap() throws Exception {
        // Copies the server's seed data with ca_type of country 1 set to 1 into a file under
        // target. The standin.data property is pointed at that copy before the harness is built,
        // so the harness's server loads that variant.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/server/data/standin-data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        data.getAsJsonObject("countries").getAsJsonObject("l").getAsJsonObject("1").addProperty("ca_type", 1);
        File file = new File("target/standin-data-no-activation.json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.data", file.getAbsolutePath());
        h = new AppHarness();
        h.startSplash();
        while (h.followStartedActivity()) h.settle();
        // Following each started activity and settling until none is left lets the splash's chain
        // of screens finish before the screen is checked.
        assertScreen(MainActivity_.class);
        assertEquals(ApplicationStatusEnum.ACTIVATED.getIntValue(), dbInt("tStatus", "RegisterStatus", "_id=1"));
        assertTrue(dbInt("tStatus", "CustomerId", "_id=1") > 0);
    }

    /** Jobs 4 and 5: register, a wrong token refused with the server's status, the right one creates the profile; the next start goes to the map. */
    @Test
    public void registerWithSmsTokenCreatesTheProfile() throws Exception {
        h = new AppHarness();
        // The returned number is the key under which the server keeps the issued token; it is also
        // expected as the stored phone number.
        String number = h.requestSmsToken("912345678");
        assertScreen(EnterTokenActivity_.class);
        h.screenshot("EnterTokenActivity_");
        assertEquals(ApplicationStatusEnum.WAITING_FOR_SMS_TOKEN.getIntValue(), dbInt("tStatus", "RegisterStatus", "_id=1"));
        // Picks a token that must differ from the real one: 111111 if the server issued 000000,
        // otherwise 000000.
        h.type(R.id.etInputToken, "000000".equals(h.server.lastSmsToken(number)) ? "111111" : "000000");
        h.click(R.id.btnSend);
        assertToast(R.string.ACTIVATION_CONFIRM_TOKEN_TOKEN_NOT_VALIDATED);
        h.type(R.id.etInputToken, h.server.lastSmsToken(number));
        h.click(R.id.btnSend);
        while (h.followStartedActivity()) h.settle();
        assertScreen(MainActivity_.class);
        assertEquals(ApplicationStatusEnum.ACTIVATED.getIntValue(), dbInt("tStatus", "RegisterStatus", "_id=1"));
        assertTrue(dbInt("tStatus", "CustomerId", "_id=1") > 0);
        assertEquals(number, userProperty(CustomerPropertiesEnum.PHONE_NUMBER));
        // The profile name is expected from the server's data for the newly created customer.
        assertEquals("Ana", userProperty(CustomerPropertiesEnum.NAME));

        // A second start from the splash reaches the map after following a single activity,
        // because the activated status is stored.
        h.startSplash();
        h.followStartedActivity();
        assertScreen(MainActivity_.class);
    }

    /** Job 6: an SMS from the country's sender number fills in the token and completes the registration. */
    @Test
    public void smsFromTheSenderCompletesTheRegistration() throws Exception {
        h = new AppHarness();
        String number = h.requestSmsToken("912345679");
        // Broadcasts SMS_RECEIVED the way the system delivers an SMS: pdus holds the raw PDUs and
        // format marks them as 3GPP, for the app's receiver to decode.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{smsDeliverPdu("385800100100", h.server.lastSmsToken(number))});
        sms.putExtra("format", "3gpp");
        h.app.sendBroadcast(sms);
        // The token is sent on from the receiver without the test driving it, so the test polls
        // for up to 5000 ms until an activity has been started and only then follows it.
        assertTrue(h.waitFor(() -> shadowOf(h.app).peekNextStartedActivity() != null, 5000));
        while (h.followStartedActivity()) h.settle();
        assertScreen(MainActivity_.class);
        assertEquals(ApplicationStatusEnum.ACTIVATED.getIntValue(), dbInt("tStatus", "RegisterStatus", "_id=1"));
    }

    /**
     * Job 7: the Facebook button starts the SDK's login; the profile the Graph request brings (here
     * only the e-mail is set: Facebook's servers can't be had) is stored and pre-fills the form.
     */
    @Test
    public void facebookProfilePrefillsTheRegistration() throws Exception {
        h = new AppHarness();
        h.startSplash();
        h.click(R.id.btnRegisterFb);
        // getNextStartedActivity takes the intent off Robolectric's list, unlike
        // peekNextStartedActivity, so the SDK's login screen is not followed later.
        Intent login = shadowOf(h.app).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", login.getComponent().getClassName());

        java.util.concurrent.Executor executor = FacebookSdk.getExecutor();
        // An executor that drops every task keeps reloadConfiguration from running its Graph
        // request; finally restores the SDK's own executor even if the calls throw.
        FacebookSdk.setExecutor(command -> { }); // the Graph request is not sent
        try {
            AccessToken token = new AccessToken("token", FacebookSdk.getApplicationId(), "42", Collections.singleton("email"),
                    null, null, null, null, null);
            // The store built for this local access token gets its e-mail set directly, in place
            // of a Graph response.
            FacebookDataStore.reloadConfiguration(h.activity, token, BaseSplash.handler).setEmail("fb.user@example.com");
        } finally {
            FacebookSdk.setExecutor(executor);
        }
        // Posts message 1021 to the splash's static handler, then settles and follows one started
        // activity, which must be the registration form.
        BaseSplash.handler.sendEmptyMessage(1021);
        h.settle();
        h.followStartedActivity();
        assertScreen(RegisterActivity_.class);
        // The e-mail is kept as the user name and also fills the form's e-mail field.
        assertEquals("fb.user@example.com", userProperty(CustomerPropertiesEnum.USER_NAME));
        assertEquals("fb.user@example.com", ((android.widget.TextView) h.activity.findViewById(R.id.etInputEmail)).getText().toString());
    }

    /** Job 8: login refuses an empty password and a wrong one (the server's status as text), then signs in. */
    @Test
    public void loginChecksThePasswordThenOpensTheMap() throws Exception {
        h = new AppHarness();
        h.openLogin();
        h.type(R.id.etInputEmail, "demo@example.com");
        h.click(R.id.btnLogin);
        // An empty password gets a local message, while a wrong one gets the string named after
        // the server's status; either way the login screen stays open.
        assertToast(R.string.login_edit_no_input_pass);
        h.type(R.id.etInputPassword, "wrong");
        h.click(R.id.btnLogin);
        assertToast(R.string.LOGIN_PASSWORD_NOT_OK);
        assertScreen(LoginActivity_.class);
        h.type(R.id.etInputPassword, "demo1234");
        h.click(R.id.btnLogin);
        while (h.followStartedActivity()) h.settle();
        assertScreen(MainActivity_.class);
        assertEquals(ApplicationStatusEnum.ACTIVATED.getIntValue(), dbInt("tStatus", "RegisterStatus", "_id=1"));
        assertEquals("demo@example.com", userProperty(CustomerPropertiesEnum.USER_NAME));
    }

    /** Job 9: a forgotten password is asked of the server; an unknown user gets the server's status as text. */
    @Test
    public void forgottenPasswordIsSentToTheServer() throws Exception {
        h = new AppHarness();
        h.openLogin();
        h.type(R.id.etInputEmail, "nobody@example.com");
        // The forgot-password link uses the e-mail field's value; the toast is the string named
        // after the server's status, so an unknown user and a known one get different texts.
        h.click(R.id.tvForgotPass);
        assertToast(R.string.LOGIN_TELEPHONE_NOT_FOUND);
        h.type(R.id.etInputEmail, "demo@example.com");
        h.click(R.id.tvForgotPass);
        assertToast(R.string.srv_res_status_ok);
    }

    /** Job 10: logout from the drawer clears the customer and goes back to the splash. */
    @Test
    public void logoutClearsTheCustomerAndShowsTheSplash() throws Exception {
        h = new AppHarness();
        h.signIn();
        assertScreen(MainActivity_.class);
        // The drawer's logout item is found by the id MenuButtonOptions gives it, and the
        // confirmation dialog has to be accepted before anything is cleared.
        h.click(hr.valvaza.yuber.enums.MenuButtonOptions.LOGOUT.getId());
        h.clickInDialog(R.id.positiveBtn);
        while (h.followStartedActivity()) h.settle();
        assertScreen(SplashActivity_.class);
        // Logout resets the status row: the register status goes back to UNKNOWN, the customer id
        // to 0, and the stored user name is gone.
        assertEquals(ApplicationStatusEnum.UNKNOWN.getIntValue(), dbInt("tStatus", "RegisterStatus", "_id=1"));
        assertEquals(0, dbInt("tStatus", "CustomerId", "_id=1"));
        assertEquals(null, userProperty(CustomerPropertiesEnum.USER_NAME));
    }

    /** An SMS-DELIVER PDU (3GPP) from an international number with a GSM 7-bit text. */
    private static byte[] smsDeliverPdu(String senderDigits, String text) {
        // Builds the PDU byte by byte: header, sender address in semi-octets, protocol id, data
        // coding, a fixed seven-byte time stamp, then the text length and the packed text.
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        pdu.write(0x00); // no service centre
        pdu.write(0x04); // SMS-DELIVER
        // The address length counts digits, not bytes.
        pdu.write(senderDigits.length());
        pdu.write(0x91); // international
        // Digits are written in pairs with the second digit in the high nibble, and an odd count
        // gets an F filler; for the sender "385800100100" the first byte is 0x83, from "38".
        String digits = senderDigits.length() % 2 == 0 ? senderDigits : senderDigits + "F";
        for (int i = 0; i < digits.length(); i += 2)
            pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        pdu.write(0x00); // protocol id
        pdu.write(0x00); // GSM 7-bit
        for (int b : new int[]{0x62, 0x21, 0x71, 0x80, 0x00, 0x00, 0x00}) pdu.write(b); // time stamp
        // For 7-bit text the user-data length counts characters (septets), not packed bytes.
        pdu.write(text.length());
        // Room for text.length() times 7 bits, rounded up: 6 characters take 42 bits, so (42 + 7)
        // / 8 = 6 bytes.
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            // Character i starts at bit i*7. Its low bits go into byte bit/8 shifted by bit%8, and
            // when bit%8 is above 1 the high bits spill into the next byte. For i = 1 (bit 7),
            // byte 0 gets v << 7 and byte 1 gets v >> 1.
            int bit = i * 7, v = text.charAt(i) & 0x7f;
            packed[bit / 8] |= (byte) (v << (bit % 8));
            if (bit % 8 > 1) packed[bit / 8 + 1] |= (byte) (v >> (8 - bit % 8));
        }
        pdu.write(packed, 0, packed.length);
        return pdu.toByteArray();
    }
}
