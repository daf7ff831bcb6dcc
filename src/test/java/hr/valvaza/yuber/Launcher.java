package hr.valvaza.yuber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric from its launcher activity against the stand-in server and prints
 * the screen it reaches (README: Start). Kept out of the test run; run with -Dtest=Launcher, and
 * -Dstart.args=login or -Dstart.args="register <phone>" to go on as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        AppHarness h = new AppHarness();
        System.out.println("stand-in server: " + h.server.getBaseUrl());
        String[] args = System.getProperty("start.args", "").trim().split("\\s+");
        if ("login".equals(args[0])) {
            h.signIn();
        } else if ("register".equals(args[0]) && args.length > 1) {
            h.register(args[1]);
        } else {
            h.startSplash();
            while (h.followStartedActivity()) h.settle();
        }
        System.out.println(h.describe());
        System.out.println("screenshot: " + h.screenshot("start").getAbsolutePath());
        h.stop();
    }
}
