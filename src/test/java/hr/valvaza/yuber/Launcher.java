package hr.valvaza.yuber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import hr.valvaza.yuber.ui.activity.SplashActivity_;

/**
 * Starts the app under Robolectric from its launcher activity against the stand-in server and prints
 * the screen it reaches (README: Start). Kept out of the test run; run with -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        AppHarness h = new AppHarness();
        System.out.println("stand-in server: " + h.server.getBaseUrl());
        if ("login".equals(System.getProperty("start.args"))) {
            h.signIn();
        } else {
            h.start(SplashActivity_.class, null);
            while (h.followStartedActivity()) h.settle();
        }
        System.out.println(h.describe());
        System.out.println("screenshot: " + h.screenshot("start").getAbsolutePath());
        h.stop();
    }
}
