/*
 * Drives BaseFragmentActivity through a small subclass and two fragment classes that are addressed
 * by class name. fragmentStack follows the back stack: each show pushes an entry, and showing an
 * existing fragment again pops back to that instance with the new extras merged into its
 * arguments. removeFromStackAndStart and clearStackAndStart prune the stack, and Back on the last
 * entry finishes the activity. The second test sends the refresh and finish broadcasts.
 * Transactions and broadcasts are delivered through the main looper, so every step calls idle()
 * before it asserts.
 */
package hr.valvaza.fragmentappmodule.ui.activities;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hr.valvaza.fragmentappmodule.ui.interfaces.RefreshableContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentActivityTest {

    public static class TestActivity extends BaseFragmentActivity {
        Bundle refreshed;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Set before super.onCreate, because a theme applies only to views inflated after it
            // is set.
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected int layoutId() {
            // A framework layout is used, so the test needs no layout of its own.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void refreshLayoutData(Bundle extras) {
            // Keeps the extras of the last refresh broadcast so the test can read them.
            refreshed = extras;
        }

        @Override
        public Class getActivityClass() {
            // The finish broadcast further down keys its extra by this class's simple name.
            return TestActivity.class;
        }
    }

    public static class MapFragment extends Fragment implements RefreshableContent {
        Bundle refreshed;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public void refreshContent(Bundle bundle) {
            refreshed = bundle;
        }
    }

    /**
     * Subclassing gives a second class name while keeping the same view and refresh behaviour.
     */
    public static class OrderFragment extends MapFragment {
    }

    private static final String MAP = MapFragment.class.getName();
    private static final String ORDER = OrderFragment.class.getName();

    private static TestActivity start() {
        // setup() takes the activity through create, start and resume, so the base class has its
        // fragment manager and receivers ready.
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        return controller.get();
    }

    private static void idle() {
        // Runs the queued main-looper tasks, which include posted fragment transactions and
        // broadcast deliveries.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bundle bundle(String key, int value) {
        Bundle b = new Bundle();
        b.putInt(key, value);
        return b;
    }

    @Test
    public void fragmentStack() {
        TestActivity activity = start();
        Fragment map = activity.showFragment(MAP, null, true);
        idle();
        assertSame(map, activity.getShownFragment());
        // Null extras still give the fragment an empty Bundle as its arguments.
        assertTrue("arguments are never null", map.getArguments().isEmpty());

        Fragment order = activity.showFragment(ORDER, bundle("ORDER_ID", 4), true);
        idle();
        assertSame(order, activity.getShownFragment());
        assertEquals(4, order.getArguments().getInt("ORDER_ID"));
        // MAP then ORDER, each shown with true, gives two back stack entries.
        assertEquals(2, activity.getFragmentManager().getBackStackEntryCount());

        // back to the map kept below, with the new extras added to its arguments
        activity.removeFromStackAndStart(ORDER, MAP, bundle("STATE", 9));
        idle();
        assertSame(map, activity.getShownFragment());
        assertEquals(9, map.getArguments().getInt("STATE"));
        // Removing ORDER leaves only the MAP entry.
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());

        activity.showFragment(ORDER, null, true);
        idle();
        activity.showFragment(MAP, bundle("STATE", 10), true);
        idle();
        // ORDER was above MAP, so showing MAP pops back to the existing instance rather than
        // adding a new one, and the count falls back to 1.
        assertSame("an existing fragment is shown again", map, activity.getShownFragment());
        assertEquals(10, map.getArguments().getInt("STATE"));
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());

        activity.clearStackAndStart(ORDER, bundle("ORDER_ID", 5));
        idle();
        Fragment shown = activity.getShownFragment();
        assertTrue(shown instanceof OrderFragment);
        // Clearing the stack creates a fresh instance even when the class matches the one already
        // shown.
        assertNotSame(order, shown);
        assertEquals(5, shown.getArguments().getInt("ORDER_ID"));
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());

        activity.onBackPressed();
        // With one entry left, Back finishes the activity instead of popping.
        assertTrue("the last entry left finishes the activity", activity.isFinishing());
    }

    @Test
    public void broadcastsReachTheActivityAndShownFragment() {
        TestActivity activity = start();
        activity.showFragment(MAP, null, true);
        idle();

        // setPackage limits the broadcast to this app's own receivers.
        Intent refresh = new Intent(BaseFragmentActivity.REFRESH_CONTENT).setPackage(activity.getPackageName());
        refresh.putExtra("PING_ORDER_RES", 1);
        activity.sendBroadcast(refresh);
        idle();
        // Both the activity's refreshLayoutData and the shown fragment's refreshContent receive
        // the same extras.
        assertEquals(1, activity.refreshed.getInt("PING_ORDER_RES"));
        assertEquals(1, ((MapFragment) activity.getShownFragment()).refreshed.getInt("PING_ORDER_RES"));

        Intent other = new Intent(BaseFragmentActivity.FINISH_ACTIVITY).setPackage(activity.getPackageName());
        // The extra is keyed by another activity's name, so this activity ignores the broadcast
        // and keeps running.
        other.putExtra("OtherActivity_", true);
        activity.sendBroadcast(other);
        idle();
        assertFalse(activity.isFinishing());

        Intent finish = new Intent(BaseFragmentActivity.FINISH_ACTIVITY).setPackage(activity.getPackageName());
        finish.putExtra(TestActivity.class.getSimpleName(), true);
        activity.sendBroadcast(finish);
        idle();
        assertTrue(activity.isFinishing());
    }
}
