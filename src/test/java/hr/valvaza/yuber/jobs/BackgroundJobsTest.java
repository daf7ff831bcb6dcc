/*
 * Runs the app's background paths under Robolectric from the components the system would call.
 * These are the messaging service started with a push intent, onNewToken, alarms fired through the
 * shadow AlarmManager, the boot broadcast, an uncaught exception on a fresh thread, and the log
 * writer. Each test gets a new AppHarness for the application context and the server, whose record
 * of pushes, confirmations, registrations and crash reports the tests query. Orders are created
 * with the app's own request classes rather than its screens. Results are read from the tables,
 * posted notifications and scheduled alarms, polling with waitFor where effects arrive later.
 */
package hr.valvaza.yuber.jobs;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.AppHarness;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.google.FcmIntentService;
import hr.valvaza.yuber.receivers.AlarmReceiver;
import hr.valvaza.yuber.ui.activity.MainActivity_;
import hr.valvaza.yuber.ui.fragments.MainMapFragment_;
import hr.valvaza.yuber.ui.fragments.MessagesFragment_;
import hr.valvaza.yuber.ui.fragments.OrderStartedFragment_;
import hr.valvaza.yubercore.db.StatusDbAdapter;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.CancelOrderRequest;
import hr.valvaza.yubercore.server.request.GetOrderRequest;
import hr.valvaza.yubercore.server.request.LoginRequest;
import hr.valvaza.yubercore.server.request.SubmitOrderRequest;
import hr.valvaza.yubercore.server.request.obj.CancelOrderReqObj;
import hr.valvaza.yubercore.server.request.obj.GetOrderReqObj;
import hr.valvaza.yubercore.server.request.obj.LoginReqObj;
import hr.valvaza.yubercore.server.request.obj.SubmitOrderReqObj;
import hr.valvaza.yubercore.server.response.obj.SubmitOrderResObj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 25-30: pushes through the messaging service, the push-token refresh, the ride reminder,
 * the boot receiver, the crash-report upload and the log file, each from the component the system
 * calls, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    /**
     * One minute in milliseconds, used for ride times and for the reminder's 30-minute lead.
     */
    private static final long MINUTE = 60_000L;

    private AppHarness h;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        // Built before each test and stopped in tearDown, so no test sees another's application,
        // server or notifications.
        h = new AppHarness();
        ctx = h.app;
    }

    @After
    public void tearDown() {
        h.stop();
    }

    // ---- helpers --------------------------------------------------------------------------

    private String db(String table, String column, String where) {
        // Same open, read, close-in-finally pattern as elsewhere; values come back as strings, so
        // numbers are compared as text such as "14".
        StatusDbAdapter adapter = new StatusDbAdapter(ctx);
        adapter.open();
        try {
            return adapter.fetchStringData(table, column, where);
        } finally {
            adapter.close();
        }
    }

    /** A push arriving: the system starts the app's messaging service with the push's extras. */
    @SuppressWarnings("unchecked")
    private void push(String data) throws Exception {
        // Finds the service declared for the messaging action in the app's own package, then
        // builds that class and starts it with the intent, as the system would on a push. The
        // extras carry a sender and the raw payload under data; a null payload leaves data out.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(ctx.getPackageName());
        intent.putExtra("from", "standin-sender");
        if (data != null) intent.putExtra("data", data);
        ResolveInfo service = ctx.getPackageManager().resolveService(intent, 0);
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService((Class<? extends Service>) Class.forName(service.serviceInfo.name), intent).create().startCommand(0, 1);
    }

    /**
     * Each payload is a JSON object with a numeric msgId, which pushConfirmed on the server is
     * asked about.
     */
    private static int msgId(String payload) {
        return JsonParser.parseString(payload).getAsJsonObject().get("msgId").getAsInt();
    }

    /**
     * Returns the newest payload the server sent to this token and fails when none was sent.
     */
    private String lastPushTo(String token) {
        List<String> sent = h.server.pushesTo(token);
        assertFalse("a push was sent to " + token, sent.isEmpty());
        return sent.get(sent.size() - 1);
    }

    private Notification notification(int id) {
        // Gives null while nothing is posted under this id, which lets the waits below poll on it.
        return shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static String fragmentOpened(Notification n) {
        // The content intent is a PendingIntent; the FRAGMENT extra of its saved Intent names the
        // fragment class that a tap opens.
        return shadowOf(n.contentIntent).getSavedIntent().getStringExtra("FRAGMENT");
    }

    /** An order through the app's own submit request (as the order screen sends it). */
    private int submit(Long scheduledAt) {
        // Orders go from a fixed pickup to a fixed drop-off; a null scheduledAt gives an immediate
        // order and a time gives a scheduled one. The server's id for the order is returned.
        SubmitOrderResObj res = new SubmitOrderRequest(new SubmitOrderReqObj("sender",
                AppHarness.place("Trg bana Josipa Jelačića", "1", 45.8131, 15.9772), AppHarness.place("Avenija Marina Držića", "4", 45.8041, 15.9927),
                scheduledAt, 1, 1, 1, new ArrayList<>(), null, 300, 2200, "4.00", "EUR", false, null)).execute(ctx);
        assertEquals(ResponseStatus.OK, res.getStatus());
        return res.getData().id;
    }

    private void login() {
        // Signs in through LoginRequest alone, with no screen, for tests that need an account but
        // no activity.
        assertEquals(ResponseStatus.OK, new LoginRequest(new LoginReqObj("demo@example.com", "demo1234")).login(ctx).getStatus());
    }

    /** The order answers with a message that the app has stored (GetOrderRequest logs each). */
    private static int orderPolls() {
        // Counts GetOrderRequest log lines starting with msgUpdated:; a rise between two counts
        // shows that polling took place.
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GetOrderRequest")) if (item.msg.startsWith("msgUpdated:")) n++;
        return n;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
    }

    // ---- 25 push handling ------------------------------------------------------------------

    @Test
    public void pushesOfEachTypeAreConfirmedAndHandled() throws Exception {
        h.signIn();
        String token = db("tStatus", "GcmRegId", "_id=1");
        assertNotNull("the splash registered a push token", token);
        // The ride is two hours ahead, beyond the reminder's 30-minute lead, so exactly one alarm
        // is expected.
        long rideAt = System.currentTimeMillis() + 120 * MINUTE;
        int orderId = submit(rideAt);
        AlarmReceiver.setOrderAlarm(ctx, orderId, rideAt); // as the order screen does
        assertEquals(1, alarms().getScheduledAlarms().size());

        // 1 order update: the order is cancelled on the server, which pushes its new status
        new CancelOrderRequest(new CancelOrderReqObj("" + orderId, null)).execute(ctx);
        // Cancelling makes the server push the order's new status to the device token; that
        // payload is fed back through the messaging service as if delivered.
        String update = lastPushTo(token);
        push(update);
        // The wait ends once the server holds a confirmation for that msgId and a notification
        // exists under the order's id.
        assertTrue(h.waitFor(() -> h.server.pushConfirmed(msgId(update)) && notification(orderId) != null, 15000));
        assertTrue("the reminder of the cancelled ride is dropped", alarms().getScheduledAlarms().isEmpty());
        assertEquals("14", db("tOrders", "Status", "OrderID=" + orderId)); // C_DS_CANCELED
        assertEquals("Order cancelled.", db("tMessages", "MessageContent", "MessageOrderID='" + orderId + "'"));
        assertTrue(text(notification(orderId)).endsWith("Order cancelled."));
        assertEquals(MainMapFragment_.class.getName(), fragmentOpened(notification(orderId)));

        // 2 message from the dispatcher, to a ride that the dispatcher has confirmed and still polls
        int activeId = submit(rideAt);
        // Two GetOrderRequest polls, after which the ride's stored message must be the
        // confirmation.
        for (int poll = 0; poll < 2; poll++) new GetOrderRequest(new GetOrderReqObj(activeId)).execute(ctx);
        assertEquals("Your reservation is confirmed.", db("tMessages", "MessageContent", "MessageOrderID='" + activeId + "'"));
        int messageId = h.server.sendMessage(activeId, "Your driver waits at the north exit.");
        push(lastPushTo(token));
        // The dispatcher's message is posted under notification id 1, not the order id, with the
        // text "<messageId> <content>", and it is stored unread.
        assertTrue(h.waitFor(() -> h.server.pushConfirmed(messageId) && notification(1) != null, 15000));
        assertEquals("Your driver waits at the north exit.", db("tMessages", "MessageContent", "MessageOrderID='" + activeId + "'"));
        assertEquals("0", db("tMessages", "MessageRead", "MessageOrderID='" + activeId + "'"));
        assertEquals(messageId + " Your driver waits at the north exit.", text(notification(1)));
        assertEquals(MessagesFragment_.class.getName(), fragmentOpened(notification(1)));
        int pollsBefore = orderPolls();
        // Starting MainActivity_ with the notification's saved intent plays the tap; the messages
        // fragment must open and the active ride must be polled.
        h.start(MainActivity_.class, shadowOf(notification(1).contentIntent).getSavedIntent()); // tapped
        assertTrue(h.shownFragment() instanceof MessagesFragment_);
        assertTrue("the main screen polls the active ride", h.waitFor(() -> orderPolls() > pollsBefore, 15000));
        // After a pause and a resume, the message text must appear in the harness's description of
        // the screen.
        h.pauseAndResume();
        assertTrue(h.describe(), h.describe().contains("Your driver waits at the north exit."));

        // 3 config changed on the server: the app fetches it again
        int configId = h.server.changeConf("orderRefreshInterval", 7000);
        push(lastPushTo(token));
        assertTrue(h.waitFor(() -> h.server.pushConfirmed(configId)
                && "7000".equals(db("tConfig", "OrderInfoRefreshInterval", "_id=1")), 15000));

        // a push without its data entry is dropped unconfirmed
        int before = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).size();
        push(null);
        h.settle();
        assertEquals(before, shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    // ---- 26 push-token refresh -------------------------------------------------------------

    @Test
    public void refreshedPushTokenIsRegisteredOnTheServer() throws Exception {
        // The service is built directly so that onNewToken can be called as the system does on a
        // token refresh.
        FcmIntentService service = Robolectric.buildService(FcmIntentService.class).create().get();
        // not yet activated: a new token is neither kept nor sent
        service.onNewToken("token-before-activation");
        h.settle();
        assertNotEquals("token-before-activation", db("tStatus", "GcmRegId", "_id=1"));

        h.signIn();
        service.onNewToken("refreshed-token");
        // After sign-in both effects come later, so each is polled: the token stored in tStatus
        // and the device registered at the server under it.
        assertTrue(h.waitFor(() -> "refreshed-token".equals(db("tStatus", "GcmRegId", "_id=1")), 10000));
        assertTrue(h.waitFor(() -> h.server.deviceRegistered("refreshed-token"), 10000));
        // the server now sends this device's pushes to the new token
        h.server.changeConf("orderRefreshInterval", 6000);
        assertEquals(1, h.server.pushesTo("refreshed-token").size());
        assertTrue(h.server.pushesTo("token-before-activation").isEmpty());
    }

    // ---- 27 scheduled-ride reminder --------------------------------------------------------

    @Test
    public void reminderRingsBeforeTheScheduledRide() throws Exception {
        login();
        long rideAt = System.currentTimeMillis() + 120 * MINUTE;
        int orderId = submit(rideAt);
        // as the order screen does with the submitted order
        AlarmReceiver.setOrderAlarm(ctx, orderId, rideAt);
        // The reminder is an RTC_WAKEUP alarm 30 minutes before the ride, here 90 minutes from
        // now.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(rideAt - 30 * MINUTE, alarm.getTriggerAtMs());

        // Firing the alarm runs the app's receiver, which posts under the order id a reminder that
        // names 30 minutes and opens OrderStartedFragment_ when tapped.
        alarms().fireAlarm(alarm);
        h.settle();
        Notification n = notification(orderId);
        assertNotNull("the reminder is posted", n);
        assertEquals(ctx.getString(R.string.notification_trip_reminder, "30"), text(n));
        assertEquals(OrderStartedFragment_.class.getName(), fragmentOpened(n));

        // a ride sooner than the reminder's lead time and an immediate ride get none
        long soon = System.currentTimeMillis() + 10 * MINUTE;
        AlarmReceiver.setOrderAlarm(ctx, submit(soon), soon);
        AlarmReceiver.setOrderAlarm(ctx, submit(null), null);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    // ---- 28 boot -----------------------------------------------------------------------------

    @Test
    public void bootRearmsRemindersOfActiveScheduledOrders() {
        login();
        long rideAt = System.currentTimeMillis() + 90 * MINUTE;
        int scheduled = submit(rideAt);
        // Submitting alone sets no alarm, so any alarm found after the boot broadcast was set by
        // the boot receiver.
        submit(null);
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        h.settle();
        // Only the scheduled order gets one: the ride is 90 minutes ahead, so it triggers 60
        // minutes from now and carries the order's id in ORDER_ID.
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms().getScheduledAlarms();
        assertEquals(1, set.size());
        assertEquals(rideAt - 30 * MINUTE, set.get(0).getTriggerAtMs());
        assertEquals(scheduled, shadowOf(set.get(0).operation).getSavedIntent().getIntExtra("ORDER_ID", 0));
    }

    // ---- 29 crash report ---------------------------------------------------------------------

    @Test
    public void uncaughtErrorIsReportedToTheCrashServer() throws Exception {
        // The exception escapes run, so it reaches the default uncaught-exception handler the
        // application installed; join waits for that, and the server's reports are then polled.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash for the report");
        }, "crashing");
        crashing.start();
        crashing.join();
        assertTrue(h.waitFor(() -> crashReports().contains("IllegalStateException: crash for the report"), 10000));
    }

    private String crashReports() throws Exception {
        // A plain GET on the server's crash-report address returns the reports as text;
        // try-with-resources closes the stream.
        HttpURLConnection c = (HttpURLConnection) new URL(h.server.getCrashReportUrl()).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // ---- 30 logging --------------------------------------------------------------------------

    @Test
    public void appLogIsWrittenToTheLogFile() throws Exception {
        Logf.init(); // a writer of an earlier test's application would write elsewhere
        // the app logs a token it can't use yet; with no configuration stored, the defaults apply
        Robolectric.buildService(FcmIntentService.class).create().get().onNewToken("early-token");
        File defaults = new File(ctx.getFilesDir(), "inLogging/inLogging.txt");
        assertTrue(h.waitFor(() -> read(defaults).contains("onNewToken NOT ACTIVATED"), 10000));
    }

    private static String read(File f) {
        // A missing file or any read error gives empty text, so waitFor keeps polling instead of
        // failing on an exception.
        try {
            return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            return "";
        }
    }
}
