/*
 * Starts app screens under Robolectric through AppHarness and saves a picture of each.
 * accountScreensShow opens each account activity in turn and checks that none is finishing.
 * drawerScreensShow signs in, dismisses the tutorial overlay, then picks each listed drawer item
 * and checks which fragment is shown. Both tests keep the harness in the shared field h so that
 * the after-method can stop it.
 */
package hr.valvaza.yuber.ui;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.valvaza.yuber.AppHarness;
import hr.valvaza.yuber.enums.MenuButtonOptions;
import hr.valvaza.yuber.ui.activity.LoginActivity_;
import hr.valvaza.yuber.ui.activity.MainActivity_;
import hr.valvaza.yuber.ui.activity.RegisterActivity_;
import hr.valvaza.yuber.ui.activity.SplashActivity_;
import hr.valvaza.yuber.ui.activity.TermsAndConditionsActivity_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Walks the app's screens as it joins them: the account activities, then every drawer screen of
 * the main activity, each shown with its bound views and saved as a picture in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Held in a field rather than a local so stop() can release it after a failed assertion; it
     * stays null if the AppHarness constructor throws, hence the null check.
     */
    private AppHarness h;

    @After
    public void stop() {
        if (h != null) h.stop();
    }

    @Test
    public void accountScreensShow() throws Exception {
        h = new AppHarness();
        for (Class<? extends Activity> screen : new Class[]{SplashActivity_.class, LoginActivity_.class, RegisterActivity_.class, TermsAndConditionsActivity_.class}) {
            Activity activity = h.start(screen, null);
            // The screen's simple name is the failure message, so a failing run names the activity
            // that closed itself.
            assertFalse(screen.getSimpleName(), activity.isFinishing());
            h.screenshot(screen.getSimpleName());
        }
    }

    @Test
    public void drawerScreensShow() throws Exception {
        h = new AppHarness();
        // signIn must land on MainActivity_, which means sign-in got past the account screens.
        assertEquals(MainActivity_.class, h.signIn().getClass());
        h.click(com.github.amlcurran.showcaseview.R.id.showcase_button); // the one-time tutorial's OK
        for (MenuButtonOptions item : new MenuButtonOptions[]{MenuButtonOptions.ORDERS, MenuButtonOptions.NOTIFICATIONS,
                MenuButtonOptions.FAVORITES, MenuButtonOptions.PROFILE, MenuButtonOptions.PAYMENT_OPTIONS,
                MenuButtonOptions.INFO, MenuButtonOptions.GDPR_WEB_VIEW, MenuButtonOptions.HOME}) {
            h.clickMenuItem(item.getId());
            // Each MenuButtonOptions entry carries a fragment class name as its tag, and the check
            // compares it with the class of the fragment the harness reports as shown.
            assertEquals(item.getFragmentTag(), h.shownFragment().getClass().getName());
            h.screenshot(h.shownFragment().getClass().getSimpleName());
        }
    }
}
