/*
 * Checks two database adapters against rows put in directly through their static insertNewRow
 * methods. One test looks up a city by whether a point falls inside its surface; the other checks
 * how the stored terms text is decoded. setUp opens a CityPolygonListDbAdapter on the application
 * context and tearDown closes it. The terms test opens and closes its own adapter.
 */
package hr.valvaza.yubercore.db;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import hr.valvaza.dispatchsp.services.obj.CityObj;
import hr.valvaza.dispatchsp.services.obj.TermsAndConditionsObj;
import hr.valvaza.yubercore.db.model.CityPolygonDbObj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CityPolygonListDbAdapterTest {

    private Context context;
    private CityPolygonListDbAdapter adapter;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        adapter = new CityPolygonListDbAdapter(context);
        // the application (YuberApp, from the manifest) has created the schema at start
        adapter.open();
    }

    @After
    public void tearDown() {
        adapter.close();
    }

    /**
     * Encodes the text's UTF-8 bytes in standard Base64, the form in which the CityObj and
     * TermsAndConditionsObj fields are filled.
     */
    private static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void cityIsFoundOnlyInsideItsSurface() {
        // an L shape, "lon:lat" points: the notch at lon 16.1..16.2, lat 45.8..45.9 lies outside
        CityObj city = new CityObj();
        city.id = 7;
        city.name = "Lcity";
        city.gpsSurfaceB64 = b64("16.0:45.7;16.2:45.7;16.2:45.8;16.1:45.8;16.1:45.9;16.0:45.9");
        // Passes when insertNewRow returns a positive value; zero or a negative result fails with
        // expected 1, actual 0.
        assertEquals(1, CityPolygonListDbAdapter.insertNewRow(adapter.mDb, city) > 0 ? 1 : 0);

        // The second argument is longitude and the third latitude: 16.05/45.85 lies in the
        // upper-left arm of the L, at lon 16.0..16.1 and lat 45.8..45.9.
        CityPolygonDbObj found = adapter.fetchCityDataUsingSurface(null, 16.05, 45.85);
        assertNotNull(found);
        assertEquals("Lcity", found.getName());
        // 16.15/45.75 lies in the bottom bar at lat 45.7..45.8, which spans the full width from
        // 16.0 to 16.2.
        assertNotNull(adapter.fetchCityDataUsingSurface(null, 16.15, 45.75));
        assertNull("in the notch", adapter.fetchCityDataUsingSurface(null, 16.15, 45.85));
        assertNull("longitude and latitude swapped", adapter.fetchCityDataUsingSurface(null, 45.85, 16.05));
    }

    @Test
    public void termsTextIsStoredDecoded() {
        TermsAndConditionsDbAdapter terms = new TermsAndConditionsDbAdapter(context);
        terms.open();
        TermsAndConditionsObj obj = new TermsAndConditionsObj();
        obj.id = 1;
        obj.languageId = 3;
        obj.textB64 = b64("<p>Terms</p>");
        TermsAndConditionsDbAdapter.insertNewRow(terms.mDb, obj);
        obj.id = 2;
        obj.languageId = 4;
        // Not a Base64 value; the assertion below expects the adapter to store it as an empty
        // string rather than fail the insert.
        obj.textB64 = "%%not base64%%";
        TermsAndConditionsDbAdapter.insertNewRow(terms.mDb, obj);

        assertEquals("<p>Terms</p>", terms.fetchStringData("Text", "LanguageId=3"));
        assertEquals("", terms.fetchStringData("Text", "LanguageId=4"));
        terms.close();
    }
}
