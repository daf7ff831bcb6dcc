/*
 * Runs three user jobs on a fresh harness that setUp signs in and tearDown stops: the
 * info-notification pop-up that follows the config, the info and GDPR pages, and stored messages
 * with the drawer's unread badge. Each check reads the screen, through view lookups and
 * Robolectric's WebView shadows, and also the local database through the notifications and
 * messages adapters. This confirms that what the user does is stored as well as shown.
 */
package hr.valvaza.yuber.jobs;

import android.app.DialogFragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.valvaza.YuberData;
import hr.valvaza.yuber.AppHarness;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.ui.activity.base.BaseMenusActivity;
import hr.valvaza.yuber.ui.dialogs.OneButtonWebViewDialog;
import hr.valvaza.yuber.ui.fragments.GdprFragment_;
import hr.valvaza.yuber.ui.fragments.InfoFragment_;
import hr.valvaza.yuber.ui.fragments.MessagesFragment_;
import hr.valvaza.yubercore.db.MessagesDbAdapter;
import hr.valvaza.yubercore.db.NotificationsDbAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 21 (messages and the drawer badge), 22 (info, terms and GDPR pages), 23 (info-notification pop-ups). */
@RunWith(RobolectricTestRunner.class)
public class MessagesContentJobsTest {

    private AppHarness h;

    @Before
    public void setUp() throws Exception {
        // Signing in here runs the config first, so the info-notification test can read the pop-up
        // at once without any further steps.
        h = new AppHarness();
        h.signIn();
    }

    @After
    public void tearDown() {
        h.stop();
    }

    /**
     * The pop-up is found by the tag it is shown under, and the result is null once it is
     * dismissed, which is how the test checks that closing worked.
     */
    private DialogFragment infoNotification() {
        return (DialogFragment) h.activity.getFragmentManager().findFragmentByTag("DIALOG_TAG1");
    }

    private int unopenedNotifications() {
        NotificationsDbAdapter db = new NotificationsDbAdapter(h.app);
        db.open();
        // A NULL flag counts as unopened as well as 0. The adapter is opened just for this query
        // and closed again before the count is returned.
        int n = db.fetchDbData("IsNotificationOpened=0 OR IsNotificationOpened IS NULL", null, null).size();
        db.close();
        return n;
    }

    @Test
    public void infoNotificationShowsOnceAndInfoAndGdprPagesLoad() throws Exception {
        // 23: the server's info notification pops up after the config, and closing it marks it opened
        DialogFragment popup = infoNotification();
        assertTrue(popup instanceof OneButtonWebViewDialog);
        WebView content = popup.getDialog().findViewById(R.id.webView);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("Order a taxi in Zagreb"));
        popup.getDialog().findViewById(R.id.btnClose).performClick();
        h.settle();
        assertNull(infoNotification());
        assertEquals(0, unopenedNotifications());
        ((BaseMenusActivity) h.activity).lastConfigFetchedTimestamp = 0;
        // The last-fetch timestamp is zeroed just before this line, so resuming fetches the config
        // again and the null check below follows a real config run.
        h.pauseAndResume();
        assertNull("not shown again after the next config", infoNotification());

        // 22: the terms from the server in the info page, the GDPR page from the server's address
        h.clickMenuItem(7);
        assertTrue(h.shownFragment() instanceof InfoFragment_);
        WebView terms = h.activity.findViewById(R.id.termsAndConditionsView);
        assertTrue(shadowOf(terms).getLastLoadDataWithBaseURL().data.contains("Terms of use"));
        h.clickMenuItem(9);
        assertTrue(h.shownFragment() instanceof GdprFragment_);
        WebView gdpr = h.activity.findViewById(R.id.webView);
        assertEquals(h.server.getBaseUrl() + "/gdpr", shadowOf(gdpr).getLastLoadedUrl());
        assertEquals(YuberData.getGdprLink(), shadowOf(gdpr).getLastLoadedUrl());
    }

    private TextView badge() {
        // The badge is searched only inside the view with id 3, the same number clickMenuItem uses
        // below to open the messages screen.
        return h.activity.findViewById(3).findViewById(R.id.badgeValue);
    }

    private int unreadMessages() {
        MessagesDbAdapter db = new MessagesDbAdapter(h.app);
        db.open();
        int n = db.fetchNumOfRows("MessageRead=0");
        db.close();
        return n;
    }

    @Test
    public void messagesAreReadOneAndAllAndTheDrawerBadgeFollows() throws Exception {
        // two unread messages stored as the push service stores them, and its refresh broadcast
        MessagesDbAdapter db = new MessagesDbAdapter(h.app);
        db.open();
        // Both messages go straight into the database as unread, and the badge only counts them
        // after the broadcast below.
        db.insertNewMessage("Your vehicle has arrived.", "1001", null, "2", false);
        db.insertNewMessage("Ride ended. Price 7.50 EUR.", "1002", null, "2", false);
        db.close();
        h.app.sendBroadcast(new Intent("REFRESH_CONTENT").putExtra("GCM_MESSAGE_GOT", true).setPackage(h.app.getPackageName()));
        h.settle();
        assertEquals(View.VISIBLE, badge().getVisibility());
        assertEquals("2", badge().getText().toString());

        h.clickMenuItem(3);
        assertTrue(h.shownFragment() instanceof MessagesFragment_);
        RecyclerView list = h.activity.findViewById(R.id.listRecyclerView);
        // The list fills asynchronously, so the test polls for up to five seconds until both rows
        // exist.
        assertTrue(h.waitFor(() -> list.getChildCount() == 2, 5000));
        assertTrue(h.describe(), h.describe().contains("Ride ended. Price 7.50 EUR."));

        // Tapping one row marks it read: the unread count drops from 2 to 1, and the badge text
        // follows.
        h.tapItem(list, 0, false);
        assertEquals(1, unreadMessages());
        assertEquals("1", badge().getText().toString());

        ((ViewGroup) h.activity.findViewById(R.id.actionBarIconsContainer)).getChildAt(0).performClick();
        // The first action-bar icon marks every message read; with 0 unread, the badge is hidden
        // rather than showing 0.
        h.settle();
        assertEquals(0, unreadMessages());
        assertTrue(badge().getVisibility() != View.VISIBLE);
    }
}
