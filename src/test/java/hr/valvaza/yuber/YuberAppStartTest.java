package hr.valvaza.yuber;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hr.valvaza.commonutilsmodule.android.ErrorReporter;

import static org.junit.Assert.assertTrue;

/** The application named in the manifest starts: it opens its database and installs the crash reporter. */
@RunWith(RobolectricTestRunner.class)
public class YuberAppStartTest {

    @Test
    public void applicationFromTheManifestOpensDatabaseAndInstallsCrashReporter() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof YuberApp);
        assertTrue(app.getDatabasePath("data").exists());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ErrorReporter);
    }
}
