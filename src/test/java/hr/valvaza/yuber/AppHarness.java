package hr.valvaza.yuber;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import hr.valvaza.fragmentappmodule.ui.activities.BaseFragmentActivity;
import hr.valvaza.yubercore.location.PlaceObject;
import stubs.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a phone would for the start and the job tests: the stand-in server on a loopback
 * port with the settings pointed at it, the permissions the app asks for granted, a location, a
 * device id, and the activities the app starts built in turn, with the main looper and background
 * work run until the screen settles.
 */
public class AppHarness {

    public static final double LAT = 45.8131, LON = 15.9775;

    public final StandInServer server;
    public final Application app;
    public Activity activity;
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final List<Intent> intents = new ArrayList<>();

    /**
     * The app reads its crash-report URL once per process (YuberData.CRASH_REPORT_URL), and a test
     * run is one process: every stand-in server of the run listens on the port the first one got.
     */
    private static int runPort;

    /** Starts the stand-in server on the run's port and points the app's settings at it. */
    public static StandInServer startServer() throws java.io.IOException {
        StandInServer server = StandInServer.start(runPort);
        runPort = java.net.URI.create(server.getBaseUrl()).getPort();
        System.setProperty("yuber.serverUrl", server.getBaseUrl());
        System.setProperty("yuber.googleUrl", server.getGoogleUrl());
        System.setProperty("yuber.crashReportUrl", server.getCrashReportUrl());
        return server;
    }

    public AppHarness() throws Exception {
        resetProcessState();
        server = startServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5f3a9c2e71b04d68");
        setLocation(LAT, LON);
    }

    public void setLocation(double lat, double lon) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(lat);
            location.setLongitude(lon);
            location.setAccuracy(10);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(location);
        }
    }

    /** An address as the app's place search fills it (postal code 10000, city polygon 1). */
    public static PlaceObject place(String street, String number, double lat, double lon) {
        PlaceObject p = new PlaceObject();
        p.setStreet(street);
        p.setHouseNumber(number);
        p.setPostalCode("10000");
        p.setCountry("Croatia");
        p.setLat(lat);
        p.setLon(lon);
        p.setCityPolygonId(1);
        return p;
    }

    /** Creates, starts and resumes an activity, as the system does for the intent. */
    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent == null ? new Intent(app, cls) : intent).setup();
        controllers.add(controller);
        intents.add(controller.getIntent());
        activity = controller.get();
        settle();
        return controller.get();
    }

    /** Builds the activity the current one started last, if any; returns whether one was started. */
    @SuppressWarnings("unchecked")
    public boolean followStartedActivity() throws ClassNotFoundException {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null || next.getComponent() == null) return false;
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        start(cls, next);
        return true;
    }

    /** Taps a view of the current screen. */
    public void click(int id) {
        View view = activity.findViewById(id);
        if (view == null) throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id) + " on " + activity.getClass().getSimpleName());
        view.performClick();
        settle();
    }

    /** Taps a row of the drawer menu (the row's id is the MenuButtonOptions id). */
    public void clickMenuItem(int menuItemId) {
        click(menuItemId);
    }

    /** When the current activity has finished: destroys it and brings back the one before it, as Back does. */
    public Activity returnToPrevious() {
        int last = controllers.size() - 1;
        controllers.remove(last).pause().stop().destroy();
        intents.remove(last);
        activity = controllers.get(last - 1).get();
        pauseAndResume();
        return activity;
    }

    /** The current activity leaves the screen and comes back (onPause, onResume). */
    public void pauseAndResume() {
        controllers.get(controllers.size() - 1).pause().resume();
        settle();
    }

    /** Hands an intent to the current activity as the system does to a running singleTop one (onNewIntent, then resume). */
    public void deliverNewIntent(Intent intent) {
        for (ActivityController<? extends Activity> c : controllers) if (c.get() == activity) c.pause().newIntent(intent).resume();
        settle();
    }

    /** Taps a view of the dialog shown over the current screen. */
    public void clickInDialog(int id) {
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof android.app.DialogFragment && ((android.app.DialogFragment) f).getDialog() != null) {
                View view = ((android.app.DialogFragment) f).getDialog().findViewById(id);
                if (view != null && view.isShown()) {
                    view.performClick();
                    settle();
                    return;
                }
            }
        }
        throw new AssertionError("no dialog view " + activity.getResources().getResourceEntryName(id) + " on " + activity.getClass().getSimpleName());
    }

    /** After the current activity finished: hands its result to the activity that started it, which becomes current. */
    public void returnToCaller() {
        int last = controllers.size() - 1;
        Activity done = controllers.get(last).get();
        if (!done.isFinishing()) throw new AssertionError(done.getClass().getSimpleName() + " did not finish");
        controllers.remove(last).pause().stop().destroy();
        Intent request = intents.remove(last);
        activity = controllers.get(last - 1).get();
        shadowOf(activity).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        settle();
    }

    /**
     * From the start: the splash, the register form with the given phone number (country code
     * selected by the form) and the verify dialog, the terms accepted, up to the token screen;
     * returns the full number the stand-in server sent the token to.
     */
    public String requestSmsToken(String phone) throws Exception {
        startSplash();
        click(R.id.btnRegister);
        followStartedActivity();
        type(R.id.etInputName, "Ana");
        type(R.id.etInputSurname, "Horvat");
        type(R.id.etInputEmail, "ana" + phone + "@example.com");
        type(R.id.etInputPassword, "ana12345");
        type(R.id.etInputRepeatPassword, "ana12345");
        type(R.id.phoneNum, phone);
        String number = ((android.widget.Spinner) activity.findViewById(R.id.countryNum)).getSelectedItem() + phone;
        click(R.id.btnCreate);
        clickInDialog(R.id.positiveBtn);
        if (followStartedActivity()) {
            ((android.widget.CheckBox) activity.findViewById(R.id.checkAgree)).setChecked(true);
            click(R.id.btnRegister);
            returnToCaller();
        }
        followStartedActivity();
        return number;
    }

    /** Registers with the phone number: up to the token screen, then the token the stand-in server sent, then the main screen. */
    public Activity register(String phone) throws Exception {
        String number = requestSmsToken(phone);
        type(R.id.etInputToken, server.lastSmsToken(number));
        click(R.id.btnSend);
        while (followStartedActivity()) settle();
        return activity;
    }

    /** Types into a text field of the current screen. */
    public void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Starts the app at its splash and waits until the splash shows its buttons or routes on to another screen. */
    public Activity startSplash() {
        Activity splash = start(hr.valvaza.yuber.ui.activity.SplashActivity_.class, null);
        waitFor(() -> splash.findViewById(R.id.btnLogin).getVisibility() == View.VISIBLE
                || shadowOf(app).peekNextStartedActivity() != null, 20000);
        return splash;
    }

    /** From the start: the splash, the login screen with the stand-in server's demo customer, the main screen. */
    public Activity signIn() throws Exception {
        return signIn("demo@example.com", "demo1234");
    }

    /** From the start: the splash, then its Log in button opens the login screen. */
    public Activity openLogin() throws Exception {
        startSplash();
        click(R.id.btnLogin);
        followStartedActivity();
        return activity;
    }

    /** As signIn(), for another customer of the stand-in server's data. */
    public Activity signIn(String username, String password) throws Exception {
        openLogin();
        type(R.id.etInputEmail, username);
        type(R.id.etInputPassword, password);
        click(R.id.btnLogin);
        while (followStartedActivity()) settle();
        return activity;
    }

    /** Runs the main looper and lets background threads work until nothing changes for a while. */
    public void settle() {
        waitFor(() -> false, 1500);
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public boolean waitFor(Callable<Boolean> condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return true;
                if (System.currentTimeMillis() > end) return false;
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets the given time pass on the main looper's clock (timers, periodic refreshes), then settles. */
    public void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** Taps (or, with longPress, holds) an item of a list by touch, as a finger does. */
    public void tapItem(RecyclerView list, int position, boolean longPress) {
        waitFor(() -> list.getChildCount() > position, 3000);
        View item = list.getChildAt(position);
        if (item == null) throw new AssertionError("no item " + position + " in the list");
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(longPress ? 1000 : 50));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** The window of the dialog shown under the tag, or null. */
    public android.app.Dialog dialog(String tag) {
        Fragment f = activity.getFragmentManager().findFragmentByTag(tag);
        return f instanceof android.app.DialogFragment ? ((android.app.DialogFragment) f).getDialog() : null;
    }

    public Fragment shownFragment() {
        return activity instanceof BaseFragmentActivity ? ((BaseFragmentActivity) activity).getShownFragment() : null;
    }

    /** The activity, the shown fragment and every visible text and button of the screen. */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append("activity: ").append(activity.getClass().getSimpleName()).append(activity.isFinishing() ? " (finishing)" : "").append('\n');
        Fragment fragment = shownFragment();
        if (fragment != null) sb.append("fragment: ").append(fragment.getClass().getSimpleName()).append('\n');
        collect(activity.getWindow().getDecorView(), sb);
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof android.app.DialogFragment && ((android.app.DialogFragment) f).getDialog() != null) {
                sb.append("dialog: ").append(f.getClass().getSimpleName()).append('\n');
                collect(((android.app.DialogFragment) f).getDialog().getWindow().getDecorView(), sb);
            }
        }
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) sb.append(view instanceof Button ? "  [" + text + "]" : "  " + text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), sb);
        }
    }

    /** Saves a PNG of the screen. */
    public File screenshot(String name) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A new process starts without the app's process-wide state (earlier tests in this JVM leave it behind). */
    private static void resetProcessState() {
        // singletons (the order polling, the location service and the in-memory stores, which hold a
        // test's context) and the last pickup
        try {
            Field orders = hr.valvaza.yuber.servercom.PingOrderTask.class.getDeclaredField("ordersToPing");
            orders.setAccessible(true);
            ((java.util.Map<?, ?>) orders.get(hr.valvaza.yuber.servercom.PingOrderTask.getInstance())).clear();
            for (String singleton : SINGLETONS) clearStatic(Class.forName(singleton), "instance");
            clearStatic(hr.valvaza.yubercore.location.LastUsedUserPickUpLocation.class, "lastUsedUserPickUpLocation");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final String[] SINGLETONS = {"hr.valvaza.yuber.servercom.PingOrderTask",
            "hr.valvaza.yuber.servercom.StartActivePingOrderTask", "hr.valvaza.googleutilsmodule.location.GoogleLocationService",
            "hr.valvaza.yubercore.facebook.FacebookDataStore", "hr.valvaza.yubercore.db.imdb.CountryDbStore",
            "hr.valvaza.yubercore.db.imdb.CityPolygonDbStore", "hr.valvaza.yubercore.db.imdb.ZonesDbStore",
            "hr.valvaza.yubercore.db.imdb.CityDispatchSysDbStore", "hr.valvaza.yubercore.db.imdb.CustomerPaymentTypeDbStore",
            "hr.valvaza.yubercore.db.imdb.LanguageDbStore", "hr.valvaza.yubercore.db.imdb.AdditionalServicesDbStore",
            "hr.valvaza.yubercore.db.imdb.ConfigDbStore", "hr.valvaza.yubercore.db.imdb.PromocodesDbStore",
            "hr.valvaza.yubercore.db.imdb.PaymentTypeDbStore", "hr.valvaza.yubercore.db.imdb.UserDbStore",
            "hr.valvaza.yubercore.db.imdb.DispatchSysDbStore", "hr.valvaza.yubercore.db.imdb.FavoritesDbStore"};

    private static void clearStatic(Class<?> cls, String name) throws ReflectiveOperationException {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    public void stop() {
        for (ActivityController<? extends Activity> c : controllers) {
            try { c.pause().stop().destroy(); } catch (RuntimeException ignored) { }
        }
        server.stop();
        resetProcessState();
        // this test's application is gone; its crash reporter must not hand later crashes on to it
        Thread.setDefaultUncaughtExceptionHandler(null);
    }
}
