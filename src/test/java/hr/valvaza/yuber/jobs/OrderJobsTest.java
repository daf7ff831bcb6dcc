/*
 * Drives the app through Robolectric to order, schedule, confirm, track, pay, cancel and rate
 * rides, and to read them back in the orders history. Each test gets a fresh AppHarness from
 * setUp, which tearDown stops. The helpers build on each other in a fixed order: chooseRide signs
 * in, optionally picks a drop-off by moving the map camera, chooses a dispatch system and lands on
 * OrderFragment_; orderNow then confirms a cash order to reach OrderStartedFragment_. Outcomes are
 * read from three places: the shown fragment's views, open dialog fragments, and the local orders
 * table through order(). GoogleMap's private marker and polyline lists are reached by reflection.
 */
package hr.valvaza.yuber.jobs;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import hr.valvaza.dispatchsp.enums.OrderStatus;
import hr.valvaza.widgetsmodule.widget.CustomRatingBar;
import hr.valvaza.yuber.AppHarness;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.enums.MenuButtonOptions;
import hr.valvaza.yuber.ui.activity.MainActivity_;
import hr.valvaza.yuber.ui.fragments.CommonFixedCenterMapFragment;
import hr.valvaza.yuber.ui.fragments.MainMapFragment_;
import hr.valvaza.yuber.ui.fragments.OrderFragment_;
import hr.valvaza.yuber.ui.fragments.OrderStartedFragment_;
import hr.valvaza.yuber.ui.fragments.OrdersFragment_;
import hr.valvaza.yuber.ui.fragments.RatingFragment_;
import hr.valvaza.yubercore.db.OrdersDbAdapter;
import hr.valvaza.yubercore.db.model.OrderDbObj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 14-18 from the app's start against the stand-in server: ordering a ride (route, price, payment
 * type, a later time, confirmation, the order alarm), tracking it to its end, cancelling, the orders
 * history tabs and rating the driver.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * Drop-off point as {latitude, longitude}, read by chooseRide as dropOff[0] and dropOff[1].
     * The first test checks the confirmation dialog's drop-off text for this point.
     */
    private static final double[] TOMISLAVA_12 = {45.8049, 15.9786};
    /**
     * Same {latitude, longitude} layout, but the error test passes it to h.setLocation as the
     * device position, not as a drop-off.
     */
    private static final double[] JARUNSKA_2 = {45.7832, 15.927};
    /**
     * Order id the tests expect the first submitted order to be stored under. The reminder
     * notification is also looked up by this id.
     */
    private static final int FIRST_ORDER = 1001;

    /**
     * Created anew for every test in setUp; every helper reaches the activity, application and
     * shown fragment through it.
     */
    private AppHarness h;

    @Before
    public void setUp() throws Exception {
        h = new AppHarness();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when the test fails, so the harness is stopped after every test.
        h.stop();
    }

    @Test
    public void orderRideForLaterWithPriceConfirmationAndAlarm() throws Exception {
        // Index 0 picks the first dispatch system in the list dialog.
        chooseRide(TOMISLAVA_12, 0);
        // One polyline means the route between pickup and drop-off was drawn.
        assertEquals(1, mapItems("polylines").size());
        assertEquals("4.00", text(R.id.calculatedPriceTotalTv));
        assertEquals("EUR", text(R.id.calculatedPriceCurrencyTv));

        h.click(R.id.btnInVehicle);
        // Tomorrow at 10:30. Seconds and milliseconds keep their current values, which is why the
        // stored reservation is compared to the minute below.
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, 1);
        when.set(Calendar.HOUR_OF_DAY, 10);
        when.set(Calendar.MINUTE, 30);
        pickLater(when);
        // Only the time at the end of the label is checked; the date part before it is not
        // asserted.
        assertTrue(text(R.id.btnScheduledTimeTv).endsWith("10:30"));

        h.click(R.id.fab_next);
        assertEquals("Trg kralja Tomislava 12", dialogText(R.id.dropOffVal));
        assertEquals("Card in vehicle", dialogText(R.id.paymentVal));
        h.clickInDialog(R.id.positiveBtn);

        assertTrue(h.shownFragment() instanceof OrderStartedFragment_);
        OrderDbObj order = order(FIRST_ORDER);
        // Integer division by 60000 turns both times into whole minutes since the epoch. For
        // example, 10:30:42.123 and 10:30:00.000 give the same count, so only the minute has to
        // match.
        assertEquals(when.getTimeInMillis() / 60000, order.getReservation_timestamp() / 60000);
        assertEquals(Integer.valueOf(5), order.getPaymentTypeId());

        // half an hour before the ride the alarm reminds the customer, and the reminder opens the order
        ShadowAlarmManager alarms = shadowOf((AlarmManager) h.app.getSystemService(Context.ALARM_SERVICE));
        // Peeks at the next scheduled alarm without removing it, so that fireAlarm can deliver it
        // afterwards.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // 30 * 60000 = 1,800,000 ms, so the alarm must be set exactly thirty minutes before the
        // reservation.
        assertEquals(order.getReservation_timestamp() - 30 * 60000, alarm.getTriggerAtMs());
        alarms.fireAlarm(alarm);
        // Lets the app handle the fired alarm's intent and post the notification before it is
        // looked up.
        h.settle();
        Notification reminder = shadowOf((NotificationManager) h.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(FIRST_ORDER);
        assertTrue(shadowOf(reminder).getContentText().toString().contains("30"));
        // Restarts MainActivity_ with the intent saved in the notification's PendingIntent, as if
        // the user had tapped the reminder.
        h.start(MainActivity_.class, shadowOf(reminder.contentIntent).getSavedIntent());
        assertTrue(h.shownFragment() instanceof OrderStartedFragment_);
    }

    @Test
    public void orderErrorsNoDestinationTimeInPastAndServerRefusal() throws Exception {
        // Jarunska is in the city but outside the zone of the second dispatch system, Green Cab
        h.setLocation(JARUNSKA_2[0], JARUNSKA_2[1]);
        // No drop-off, and the second dispatch system (index 1).
        chooseRide(null, 1);

        h.click(R.id.calcPrice);
        assertTrue(dialogText(R.id.contentText).contains("destination"));
        // Dismisses the missing-destination dialog so that the payment and time steps can go on.
        h.clickInDialog(R.id.negativeBtn);

        h.click(R.id.btnCash);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pickLater(yesterday);
        assertEquals(h.app.getString(R.string.order_scheduled_cant_pick_time_in_past), ShadowToast.getTextOfLatestToast());
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 5);
        pickLater(soon);
        assertEquals(h.app.getString(R.string.order_scheduled_must_be_at_least_x_time_from_now, "30"), ShadowToast.getTextOfLatestToast());
        // Neither rejected pick set a scheduled time, so the scheduled-time row stays GONE.
        assertEquals(View.GONE, view(R.id.btnScheduledLayout).getVisibility());

        h.click(R.id.fab_next);
        h.clickInDialog(R.id.positiveBtn);
        // The server's refusal leaves the user on the order screen, and no order row is written.
        assertEquals(h.app.getString(R.string.ORDER_SUBMIT_NO_DISPATCH_SYSTEMS), ShadowToast.getTextOfLatestToast());
        assertTrue(h.shownFragment() instanceof OrderFragment_);
        h.screenshot("OrderFragment_");
        assertNull(order(FIRST_ORDER));
    }

    @Test
    public void trackRidePaidInTheAppToItsEndAndRateTheDriver() throws Exception {
        // a customer with a registered card pays the ride on the payment page
        chooseRide("card@example.com", "card1234", TOMISLAVA_12, 0);
        assertEquals("First City Bank **** 4242", text(R.id.btnCreditCardSelectedTv));
        h.click(R.id.fab_next);
        assertEquals("Credit card", dialogText(R.id.paymentVal));
        h.clickInDialog(R.id.positiveBtn);
        assertTrue(h.shownFragment() instanceof OrderStartedFragment_);
        h.screenshot("OrderStartedFragment_");

        // the dispatcher sends a car: driver, car, photo and the car on the map
        assertTrue(h.waitFor(() -> !text(R.id.driverName).isEmpty(), 20000));
        assertEquals("Ivan Kovač", text(R.id.driverName));
        assertEquals("ZG-1234-AB", text(R.id.vehicleNumber));
        // Three markers, per the trailing note: pickup, drop-off and the car.
        assertEquals(3, mapItems("markers").size()); // pickup, drop-off, car
        // The driver picture has to reach the database before the image view is expected to show.
        assertTrue(h.waitFor(() -> order(FIRST_ORDER).getDriverPicture() != null, 10000));
        assertTrue(h.waitFor(() -> view(R.id.driverImg).getVisibility() == View.VISIBLE, 10000));

        // at the end of the ride the payment page opens in the browser; its link brings the customer back
        Intent[] browser = new Intent[1];
        assertTrue(h.waitFor(() -> {
            // Drains every started activity on each poll and keeps the last ACTION_VIEW intent;
            // other started intents are discarded.
            for (Intent next; (next = shadowOf(h.app).getNextStartedActivity()) != null; )
                if (Intent.ACTION_VIEW.equals(next.getAction())) browser[0] = next;
            return browser[0] != null;
        }, 40000));
        String page;
        // Fetches the payment page from the URL the app opened, since the browser itself is not
        // running.
        try (InputStream in = new URL(browser[0].getDataString()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Takes the first href on the page as the return link.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(page, link.find());
        // Delivers the return link to the running activity as a new ACTION_VIEW intent, the way
        // the browser would.
        h.deliverNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link.group(1))));
        assertTrue(order(FIRST_ORDER).isRedirectPaymentUrlProcessed());
        assertTrue(h.shownFragment() instanceof OrderStartedFragment_);

        // ride ends: the rating screen follows
        assertTrue(h.waitFor(() -> h.shownFragment() instanceof RatingFragment_, 30000));
        h.screenshot("RatingFragment_");
        assertEquals(OrderStatus.ENDED.getIntValue(), order(FIRST_ORDER).getStatus());
        assertTrue(order(FIRST_ORDER).getDriverRatingOffered());
        ViewGroup stars = (ViewGroup) view(R.id.ratingBarContainer);
        // Child index 4 is the fifth star, which gives the rating of 5 asserted after submitting.
        stars.getChildAt(4).performClick();
        h.type(R.id.inputMessageEdit, "Friendly driver");
        // Settles after typing so that the message is bound before btnRate reads it.
        h.settle();
        h.click(R.id.btnRate);
        assertEquals(h.app.getString(R.string.rating_rated_success), ShadowToast.getTextOfLatestToast());
        assertEquals(5, order(FIRST_ORDER).getDriverRatedRating());
        assertEquals("Friendly driver", order(FIRST_ORDER).getDriverRatedMsg());
        assertFalse(h.shownFragment() instanceof RatingFragment_);

        // orders history: the ride is under the finished tab
        openOrders();
        assertEquals(0, tab(0).getAdapter().getItemCount());
        // Tab 0 holds no rows and tab 1 holds the one ended ride.
        assertEquals(1, tab(1).getAdapter().getItemCount());
        // its five stars; the row bound again for a two-star ride shows three empty ones
        CustomRatingBar rating = tab(1).getChildAt(0).findViewById(R.id.ratingBar);
        rating.setRating(2);
        ViewGroup row = rating.findViewById(R.id.ratingBarContainer);
        // After setRating(2), star index 1 is filled and index 2 is empty, so their bitmaps must
        // differ.
        assertFalse(star(row, 1).sameAs(star(row, 2)));
    }

    /**
     * Bitmap of the star image at the given index in a rating row; this casts, so it expects an
     * ImageView holding a BitmapDrawable.
     */
    private static Bitmap star(ViewGroup row, int index) {
        return ((BitmapDrawable) ((ImageView) row.getChildAt(index)).getDrawable()).getBitmap();
    }

    @Test
    public void cancelRideThenFindItInTheOrdersTabsAndOrderAgain() throws Exception {
        // Places an immediate cash order, ending on OrderStartedFragment_.
        orderNow(TOMISLAVA_12);
        h.click(R.id.btnCancel);
        h.clickInDialog(R.id.positiveBtn);
        // The toast only confirms that the cancel request was sent; the wait below covers the app
        // returning to the map.
        assertEquals(h.app.getString(R.string.order_started_cancel_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(h.waitFor(() -> h.shownFragment() instanceof MainMapFragment_, 20000));
        assertEquals(OrderStatus.C_DS_CANCELED.getIntValue(), order(FIRST_ORDER).getStatus());

        // orders history: the cancelled ride is under the third tab only; ordering it again opens the order screen
        openOrders();
        // The cancelled ride must not appear in the first two tabs.
        assertEquals(0, tab(0).getAdapter().getItemCount());
        assertEquals(0, tab(1).getAdapter().getItemCount());
        RecyclerView canceled = tab(2);
        assertEquals(1, canceled.getAdapter().getItemCount());
        // btn on the cancelled row orders the same ride again.
        canceled.getChildAt(0).findViewById(R.id.btn).performClick();
        h.settle();
        assertTrue(h.shownFragment() instanceof OrderFragment_);
        // Waits for the recalculated price, the same 4.00 as the first test's route.
        assertTrue(h.waitFor(() -> text(R.id.calculatedPriceTotalTv).equals("4.00"), 10000));
    }

    // ---- the ways there -----------------------------------------------------------------------

    /** From the start to the order screen: drop-off chosen on the map (none if null), a dispatch system from the list. */
    private void chooseRide(double[] dropOff, int dispatchSystem) throws Exception {
        // Signs in with the default demo account.
        chooseRide("demo@example.com", "demo1234", dropOff, dispatchSystem);
    }

    private void chooseRide(String username, String password, double[] dropOff, int dispatchSystem) throws Exception {
        // The rest of this helper runs on the map screen that sign-in leads to.
        h.signIn(username, password);
        // Closes a dialog with a btnClose button only if one is showing after sign-in.
        if (dialogView(R.id.btnClose) != null) h.clickInDialog(R.id.btnClose);
        if (dropOff != null) {
            h.click(R.id.dropoffAddress);
            // Moving the camera is how this helper chooses the drop-off; settle lets the app react
            // to the move.
            map().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(dropOff[0], dropOff[1])));
            h.settle();
        }
        h.click(R.id.fab_next);
        // If the dispatch list dialog is missing, the failure message is the harness's description
        // of the current screen.
        assertNotNull(h.describe(), dialogView(R.id.list));
        // Taps the row at the given index in the dispatch system list.
        h.tapItem((RecyclerView) dialogView(R.id.list), dispatchSystem, false);
        h.click(R.id.fab_next);
        assertTrue(h.shownFragment() instanceof OrderFragment_);
    }

    private void orderNow(double[] dropOff) throws Exception {
        chooseRide(dropOff, 0);
        // Cash with no later time, so the order is for now.
        h.click(R.id.btnCash);
        h.click(R.id.fab_next);
        h.clickInDialog(R.id.positiveBtn);
        assertTrue(h.shownFragment() instanceof OrderStartedFragment_);
    }

    /**
     * The drawer's orders item, once the map screen has its answers (a late one would be handed to the
     * orders screen, whose pager then adds its first page twice).
     */
    private void openOrders() {
        // Settles first so that pending answers reach the map screen and not the orders screen.
        h.settle();
        h.activity.findViewById(R.id.listMenuItemsContainer).findViewById(MenuButtonOptions.ORDERS.getId()).performClick();
        h.settle();
        assertTrue(h.shownFragment() instanceof OrdersFragment_);
    }

    private void pickLater(Calendar when) {
        h.click(R.id.btnLater);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH and DatePickerDialog both count months from 0, so the value passes
        // through unchanged.
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        h.settle();
        // The time picker is driven only if accepting the date opened one and it is showing. If
        // the date was refused, only the date step runs.
        if (ShadowDialog.getLatestDialog() instanceof TimePickerDialog && ShadowDialog.getLatestDialog().isShowing()) {
            TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
            time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
            time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            h.settle();
        }
    }

    // ---- what the screen and the database show --------------------------------------------------

    private GoogleMap map() {
        // Only works while a CommonFixedCenterMapFragment is the shown fragment.
        return ((CommonFixedCenterMapFragment) h.shownFragment()).getGoogleMap();
    }

    /** What the map stand-in holds ("markers" or "polylines"). */
    private List<?> mapItems(String kind) throws Exception {
        // Reads the private GoogleMap field named by kind. Any name other than a declared field
        // throws NoSuchFieldException.
        Field f = GoogleMap.class.getDeclaredField(kind);
        f.setAccessible(true);
        return (List<?>) f.get(map());
    }

    private RecyclerView tab(int position) {
        // Selects the tab, then asks the pager's adapter for the page at the same position and
        // returns that page's list.
        TabLayout tabs = (TabLayout) view(R.id.tabLayout);
        tabs.getTabAt(position).select();
        h.settle();
        ViewPager pager = (ViewPager) view(R.id.viewPager);
        android.app.Fragment page = (android.app.Fragment) pager.getAdapter().instantiateItem(pager, position);
        return (RecyclerView) page.getView().findViewById(R.id.listRecyclerView);
    }

    private View view(int id) {
        // Looks up the id within the shown fragment's view; it returns null if the id is absent.
        return h.shownFragment().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private View dialogView(int id) {
        // Scans the activity's framework fragments for a DialogFragment whose dialog holds the id
        // and returns the first match. It returns null when none does, and chooseRide uses that
        // null as "no such dialog".
        for (android.app.Fragment f : h.activity.getFragmentManager().getFragments())
            if (f instanceof android.app.DialogFragment && ((android.app.DialogFragment) f).getDialog() != null
                    && ((android.app.DialogFragment) f).getDialog().findViewById(id) != null)
                return ((android.app.DialogFragment) f).getDialog().findViewById(id);
        return null;
    }

    private String dialogText(int id) {
        return ((TextView) dialogView(id)).getText().toString();
    }

    /**
     * Opens the orders table, fetches the row whose OrderID matches, and closes the table in
     * finally even if the fetch throws. The tests treat a null result as "not stored".
     */
    private OrderDbObj order(int id) {
        OrdersDbAdapter orders = new OrdersDbAdapter(h.app);
        orders.open();
        try {
            return orders.fetchData("OrderID='" + id + "'");
        } finally {
            orders.close();
        }
    }
}
