/*
 * Tests Logf's configuration, which is kept through LoggingDbAdapter, and the file logging that
 * follows it. The first test reads the stored configuration before and after setLogConfiguration.
 * The second sets a 60-byte file limit and one category, then writes entries. It polls the file
 * because the entries show up only after some delay.
 */
package hr.valvaza.loggingmodule;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import hr.valvaza.loggingmodule.db.LoggingDbAdapter;
import hr.valvaza.loggingmodule.enums.LogCategory;
import hr.valvaza.loggingmodule.model.LogConfigObj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

        // The folder, the file name and the 4096 file length are read back below; the other
        // arguments are not checked by this test.
        assertTrue(Logf.setLogConfiguration(context, "logs", "app.log", 3, 4096, 255, false, "yyyyMMdd"));

        adapter = new LoggingDbAdapter(context).open();
        LogConfigObj config = adapter.fetchLogConfig();
        adapter.close();
        assertEquals("logs", config.getLogFolder());
        assertEquals("app.log", config.getLogFileName());
        assertEquals(Integer.valueOf(4096), config.getFileLength());
    }

    @Test
    public void configuredFileTakesTheChosenCategoriesAndIsRotatedWhenFull() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // APP_DEFAULT is the category argument, so the GPS entry below is left out, and the
        // 60-byte limit makes the file rotate after the first entry.
        Logf.setLogConfiguration(context, "rides", "rides.txt", 2, 60, LogCategory.APP_DEFAULT, false, "HH:mm:ss");
        Logf.i("Test", "kept entry", LogCategory.APP_DEFAULT, context);
        Logf.i("Test", "gps entry", LogCategory.GPS, context);
        File file = new File(context.getFilesDir(), "rides/rides.txt");
        assertTrue(waitForText(file, "kept entry"));
        assertFalse(read(file).contains("gps entry"));

        // the file is past its 60 bytes: the next entries go to a fresh one, the full one is kept aside
        Logf.i("Test", "after rotation", LogCategory.APP_DEFAULT, context);
        assertTrue(waitForText(file, "after rotation"));
        assertFalse(read(file).contains("kept entry"));
        File[] history = file.getParentFile().listFiles((dir, name) -> name.startsWith("rides_"));
        // Rotated files take the base name plus '_', and only their presence is checked, not their
        // count.
        assertTrue(history.length >= 1);
    }

    private static boolean waitForText(File file, String text) throws InterruptedException {
        // Polls up to 100 times at 100 ms, about 10 s, and stops early once the text appears; the
        // final read decides the result.
        for (int i = 0; i < 100 && !read(file).contains(text); i++) Thread.sleep(100);
        return read(file).contains(text);
    }

    private static String read(File f) {
        try {
            // A missing file or a failed read counts as empty, so polling keeps waiting instead of
            // failing.
            return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            return "";
        }
    }
}
