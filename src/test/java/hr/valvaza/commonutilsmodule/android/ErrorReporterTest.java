/*
 * Checks that building an ErrorReporter hooks the default uncaught-exception handler. A crash
 * first becomes a report string, which goes to the listener together with the throwable. The
 * throwable then goes on to the handler that was installed before.
 */
package hr.valvaza.commonutilsmodule.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ErrorReporterTest {

    @Test
    public void crashReachesListenerThenPreviousHandler() {
        // The default handler is JVM-wide, so it is saved here and restored in finally; otherwise
        // later tests would inherit this test's handler.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Object> calls = new ArrayList<>();
        try {
            // This is installed before the reporter is built, so the reporter has a previous
            // handler to chain to.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> calls.add(e));
            new ErrorReporter(RuntimeEnvironment.getApplication(), (report, error) -> {
                calls.add(report);
                calls.add(error);
            });

            IllegalStateException crash = new IllegalStateException("boom");
            // The handler is called directly instead of throwing on a thread, so all callbacks run
            // synchronously before the asserts.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            // Three entries in this order: the listener adds the report and then the error, and
            // the earlier handler adds the error last.
            assertEquals(3, calls.size());
            String report = (String) calls.get(0);
            assertTrue(report, report.contains("IllegalStateException: boom"));
            // The report has to carry the stack trace, whose frames name this test class.
            assertTrue(report, report.contains("ErrorReporterTest"));
            assertSame(crash, calls.get(1));
            assertSame("then the handler installed before", crash, calls.get(2));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
