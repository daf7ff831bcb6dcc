package hr.valvaza.loggingmodule;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hr.valvaza.loggingmodule.db.LoggingDbAdapter;
import hr.valvaza.loggingmodule.model.LogConfigObj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoggingConfigTest {

    @Test
    public void configurationIsStoredAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        LoggingDbAdapter adapter = new LoggingDbAdapter(context).open();
        assertNull("the seeded row holds no folder yet", adapter.fetchLogConfig());
        adapter.close();

        assertTrue(Logf.setLogConfiguration(context, "logs", "app.log", 3, 4096, 255, false, "yyyyMMdd"));

        adapter = new LoggingDbAdapter(context).open();
        LogConfigObj config = adapter.fetchLogConfig();
        adapter.close();
        assertEquals("logs", config.getLogFolder());
        assertEquals("app.log", config.getLogFileName());
        assertEquals(Integer.valueOf(4096), config.getFileLength());
    }
}
