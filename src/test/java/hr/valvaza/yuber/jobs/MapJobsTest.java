package hr.valvaza.yuber.jobs;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListPopupWindow;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.android.m4b.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;

import hr.valvaza.yuber.AppHarness;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.enums.MenuButtonOptions;
import hr.valvaza.yuber.ui.activity.MainActivity_;
import hr.valvaza.yuber.ui.fragments.AddFavoriteFragment_;
import hr.valvaza.yuber.ui.fragments.AutocompleteFragment_;
import hr.valvaza.yuber.ui.fragments.FavoritesFragment_;
import hr.valvaza.yuber.ui.fragments.MainMapFragment;
import hr.valvaza.yuber.ui.fragments.MainMapFragment_;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.ConfigRequest;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs of the main map, from the app's start against the stand-in server: the map itself (pickup
 * located and reverse geocoded, dispatch system chosen, nearby cars and the closest car's ETA),
 * address search, favourites, and the additional-services filter with its one-time tutorial.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapJobsTest {

    /** Velika Gorica: a town the stand-in data serves with one dispatch system (City Taxi) only. */
    private static final double VG_LAT = 45.7127, VG_LON = 16.0755;

    private AppHarness h;
    private StandInServer otherGoogle;

    /** As in a new process: no pickup used before (the app keeps the last one in a static field). */
    @Before
    public void setUp() throws Exception {
        Field last = hr.valvaza.yubercore.location.LastUsedUserPickUpLocation.class.getDeclaredField("lastUsedUserPickUpLocation");
        last.setAccessible(true);
        last.set(null, null);
    }

    @After
    public void tearDown() {
        if (h != null) h.stop();
        if (otherGoogle != null) otherGoogle.stop();
    }

    @Test
    public void mainMapGeocodesThePickupAndShowsTheChosenSystemsCarsWithTheClosestCarsEta() throws Exception {
        h = new AppHarness();
        signIn();
        assertTrue(h.describe(), h.describe().contains("Trg bana Josipa Jelačića 1"));
        moveMap(45.8130, 15.9741);
        assertTrue(h.describe(), h.describe().contains("Ilica 10"));
        h.click(R.id.myLocation); // back to where the phone is
        assertTrue(h.describe(), h.describe().contains("Trg bana Josipa Jelačića 1"));
        // Zagreb has two dispatch systems: none is chosen and no cars are asked for until one is picked.
        assertNull(field(h.shownFragment(), "selectedDispatchSystem"));
        assertTrue(cars().isEmpty());

        h.click(R.id.dispatchSystemIcon);
        RecyclerView list = h.dialog("DispatchSystemListPickDialog").findViewById(R.id.list);
        assertTrue(h.describe(), h.describe().contains("City Taxi") && h.describe().contains("Green Cab"));
        h.tapItem(list, 0, false);
        Intent dial = shadowOf(h.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+38511234567", dial.getDataString());

        h.advance(10000); // the configured car refresh
        // City Taxi's free cars in the pickup's zone (West), and its ETA from the closest one.
        assertEquals("[101, 103]", new java.util.TreeSet<>(cars().keySet()).toString());
        long eta = (Long) field(h.shownFragment(), "etaSeconds");
        assertTrue("eta " + eta, eta > 0);
        assertTrue(h.describe(), h.describe().contains("\n  " + (eta / 60) + " min\n"));
    }

    @Test
    public void mainMapAsksForADestinationWhereTheDispatchSystemNeedsOne() throws Exception {
        h = withData(dataWith("\"dm\": false, \"pca\": true, \"uz\": true, \"calculate_eta\": true",
                "\"dm\": true, \"pca\": true, \"uz\": true, \"calculate_eta\": true"), AppHarness::new); // City Taxi needs a destination
        signIn();
        moveMap(VG_LAT, VG_LON); // City Taxi only
        assertEquals(1, field(h.shownFragment(), "selectedDispatchSystem"));

        h.click(R.id.fab_next);
        assertTrue(h.shownFragment() instanceof MainMapFragment_);
        assertTrue(h.describe(), h.describe().contains(h.activity.getString(R.string.main_map_dialog_destination_mandatory_title)));
        h.dialog("OneButtonFragmentDialog").findViewById(R.id.positiveBtn).performClick();
        h.settle();
        // the destination is the one to choose now: the map centre is geocoded as the destination
        assertFalse((Boolean) field(h.shownFragment(), "isPickupFocused"));
        assertTrue(field(h.shownFragment(), "dropOffPlaceObj") != null);
    }

    @Test
    public void addressSearchSetsThePickupFromAPredictionsPlaceDetails() throws Exception {
        h = new AppHarness();
        signIn();
        h.click(R.id.pickupAddress);
        assertTrue(h.shownFragment() instanceof AutocompleteFragment_);
        h.screenshot("AutocompleteFragment_");

        assertEquals("Ilica 10, 10000 Zagreb, Croatia", predict("Ilica"));
        pickFirstPrediction();
        assertTrue(h.describe(), h.describe().contains("Ilica 10"));
        clickActionBarIcon(); // confirm
        assertTrue(h.shownFragment() instanceof MainMapFragment_);
        assertTrue(h.describe(), h.describe().contains("Ilica 10"));
        assertEquals("Ilica", ((hr.valvaza.yubercore.location.PlaceObject) field(h.shownFragment(), "pickupPlaceObj")).getStreet());
    }

    @Test
    public void aPlaceTheServerCannotDetailShowsTheServerStatusAsText() throws Exception {
        // Google's side knows one street more than the backend that proxies the place details.
        otherGoogle = withData(dataWith("\"gazetteer\": [", "\"gazetteer\": [\n    { \"placeId\": \"zg-new-street-1\", \"street\": \"Nova ulica\", "
                + "\"houseNumber\": \"1\", \"postalCode\": \"10000\", \"city\": \"Zagreb\", \"lat\": 45.81, \"lon\": 15.98, \"types\": [\"street_address\"] },"),
                () -> StandInServer.start(0));
        h = new AppHarness();
        System.setProperty("yuber.googleUrl", otherGoogle.getGoogleUrl());
        signIn();
        h.click(R.id.pickupAddress);

        assertEquals("Nova ulica 1, 10000 Zagreb, Croatia", predict("Nova ulica"));
        pickFirstPrediction();
        assertEquals(h.activity.getString(R.string.INTERNAL_ERROR), ShadowToast.getTextOfLatestToast());
        // the place stays as it was
        assertEquals("Trg bana Josipa Jelačića", ((hr.valvaza.yubercore.location.PlaceObject) field(h.shownFragment(), "placeObj")).getStreet());
    }

    @Test
    public void favouritesAreAddedUsedEditedAndDeleted() throws Exception {
        h = new AppHarness();
        signIn();
        h.click(MenuButtonOptions.FAVORITES.getId());
        assertTrue(h.shownFragment() instanceof FavoritesFragment_);

        // add: the map of the new favourite is moved to Ilica, which is reverse geocoded
        clickActionBarIcon();
        assertTrue(h.shownFragment() instanceof AddFavoriteFragment_);
        h.screenshot("AddFavoriteFragment_");
        moveMap(45.8130, 15.9741);
        assertTrue(h.describe(), h.describe().contains("Ilica 10"));
        clickActionBarIcon(); // save without a name
        assertEquals(h.activity.getString(R.string.add_favorite_enter_name), ShadowToast.getTextOfLatestToast());
        assertEquals("", favourites());
        h.type(R.id.alias, "Home");
        clickActionBarIcon(); // save
        assertTrue(h.shownFragment() instanceof FavoritesFragment_);
        assertEquals("Home", favourites());
        assertTrue(h.describe(), h.describe().contains("Home"));

        // use as the destination
        h.tapItem(h.activity.findViewById(R.id.recyclerView), 0, false);
        h.dialog("DIALOG_FAVORITE_TAG").findViewById(R.id.dialog_btn_dropoff).performClick();
        h.settle();
        assertTrue(h.shownFragment() instanceof MainMapFragment_);
        assertEquals("Ilica", ((hr.valvaza.yubercore.location.PlaceObject) field(h.shownFragment(), "dropOffPlaceObj")).getStreet());
        assertTrue(h.describe(), h.describe().contains("Ilica 10"));

        // edit (long tap, Edit)
        h.click(MenuButtonOptions.FAVORITES.getId());
        h.tapItem(h.activity.findViewById(R.id.recyclerView), 0, true);
        assertTrue(h.describe(), h.describe().contains("Edit or remove Home?"));
        h.dialog("DIALOG_REMOVE_FAVORITE_TAG").findViewById(R.id.positiveBtn).performClick();
        h.settle();
        assertTrue(h.shownFragment() instanceof AddFavoriteFragment_);
        h.type(R.id.alias, "Work");
        clickActionBarIcon();
        assertEquals("Work", favourites());

        // delete (long tap, Remove)
        h.tapItem(h.activity.findViewById(R.id.recyclerView), 0, true);
        h.dialog("DIALOG_REMOVE_FAVORITE_TAG").findViewById(R.id.negativeBtn).performClick();
        h.settle();
        assertEquals("", favourites());
        assertFalse(h.describe(), h.describe().contains("Work"));
    }

    @Test
    public void additionalServicesFilterNarrowsTheCarsAndItsTutorialShowsOnce() throws Exception {
        h = new AppHarness();
        signIn();
        // the tutorial points at the filter once
        ShowcaseView tutorial = find(h.activity.getWindow().getDecorView(), ShowcaseView.class);
        assertTrue(tutorial != null && tutorial.isShown());
        find(tutorial, Button.class).performClick();
        h.settle();
        assertFalse(tutorial.isShown());

        // the map is moved to Velika Gorica, which has one dispatch system: it is chosen, its cars
        // are shown and its filter is offered
        moveMap(VG_LAT, VG_LON);
        assertTrue(h.describe(), h.describe().contains("Trg kralja Tomislava 1"));
        h.advance(10000);
        assertEquals("[105, 106]", new java.util.TreeSet<>(cars().keySet()).toString());
        View filter = (View) field(h.shownFragment(), "imgAdditionalServices");
        assertEquals(View.VISIBLE, filter.getVisibility());
        filter.performClick();
        h.settle();
        h.screenshot("additional-services-filter"); // drawing runs the drawer's slide
        assertTrue(((DrawerLayout) h.activity.findViewById(R.id.drawer_layout)).isDrawerVisible(Gravity.END));
        RecyclerView services = h.activity.findViewById(R.id.additionalServiceList);
        h.tapItem(services, 1, false); // "Pet friendly"
        assertEquals(1, checkedFilter(2, 1));

        h.advance(10000);
        assertEquals("[105]", cars().keySet().toString());
        // the next config run, with no list changed on the server, keeps the filter
        assertEquals(ResponseStatus.OK, new ConfigRequest().fetchConfig(h.app).getStatus());
        assertEquals(1, checkedFilter(2, 1));

        // a new main screen does not show the tutorial again
        h.start(MainActivity_.class, null);
        ShowcaseView again = find(h.activity.getWindow().getDecorView(), ShowcaseView.class);
        assertTrue(again == null || !again.isShown());
    }

    // ---- steps and looks ----------------------------------------------------------------------

    private void signIn() throws Exception {
        h.signIn();
        assertTrue(h.shownFragment() instanceof MainMapFragment_);
        // the unread info notification of the stand-in data is read and closed first
        if (h.dialog("DIALOG_TAG1") != null) {
            h.dialog("DIALOG_TAG1").findViewById(R.id.btnClose).performClick();
            h.settle();
        }
    }

    /** A copy of the stand-in data file with one change. */
    private static File dataWith(String from, String to) throws Exception {
        String json = new String(Files.readAllBytes(new File("stubs/server/data/standin-data.json").toPath()), StandardCharsets.UTF_8);
        assertTrue(from, json.contains(from));
        File file = File.createTempFile("standin-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.replace(from, to).getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Makes something that starts a stand-in server, the server reading the given data file. */
    private static <T> T withData(File data, Callable<T> make) throws Exception {
        System.setProperty(StandInServer.DATA_PROPERTY, data.getPath());
        try {
            return make.call();
        } finally {
            System.clearProperty(StandInServer.DATA_PROPERTY);
        }
    }

    /** Types into the address field and returns the first prediction offered. */
    private String predict(String text) {
        AutoCompleteTextView address = h.activity.findViewById(R.id.address);
        address.requestFocus();
        address.setText(text);
        assertTrue(h.waitFor(() -> address.getAdapter().getCount() > 0, 5000));
        return String.valueOf(((hr.valvaza.yuber.ui.adapters.GoogleAutocompleteAdapter) address.getAdapter()).getItem(0).getFullText());
    }

    /** Taps the first row of the predictions' drop-down (opened by hand: Robolectric gives the window no focus). */
    private void pickFirstPrediction() throws Exception {
        AutoCompleteTextView address = h.activity.findViewById(R.id.address);
        if (!address.isPopupShowing()) address.showDropDown();
        h.settle();
        ListPopupWindow popup = (ListPopupWindow) field(address, "mPopup");
        assertTrue(popup.performItemClick(0));
        h.settle();
    }

    /** Drags the map of the shown screen to a place, as a finger does. */
    private void moveMap(double lat, double lon) {
        com.google.android.m4b.maps.GoogleMap map = ((hr.valvaza.yuber.ui.fragments.CommonFixedCenterMapFragment) h.shownFragment()).getGoogleMap();
        hr.valvaza.googleutilsmodule.utils.GoogleUtils.moveMapToLocation(map, new com.google.android.m4b.maps.model.LatLng(lat, lon), 15f, false);
        h.settle();
    }

    private void clickActionBarIcon() {
        ((ViewGroup) h.activity.findViewById(R.id.actionBarIconsContainer)).getChildAt(0).performClick();
        h.settle();
    }

    /** The cars on the main map: vehicle id to its marker on the map stand-in. */
    @SuppressWarnings("unchecked")
    private Map<String, Marker> cars() throws Exception {
        MainMapFragment fragment = (MainMapFragment) h.shownFragment();
        Map<String, String> vehicleMarkers = (Map<String, String>) field(fragment, "vehicleMarkersOnMap");
        Map<String, Marker> markers = (Map<String, Marker>) field(fragment, "markersOnMap");
        Map<String, Marker> cars = new java.util.HashMap<>();
        for (Map.Entry<String, String> e : vehicleMarkers.entrySet()) cars.put(e.getKey(), markers.get(e.getValue()));
        return cars;
    }

    /** The aliases in tFavorites, comma separated. */
    private String favourites() {
        StringBuilder sb = new StringBuilder();
        try (SQLiteDatabase db = h.app.openOrCreateDatabase("data", 0, null);
             Cursor c = db.rawQuery("SELECT FavoriteAddressAlias FROM tFavorites ORDER BY _id", null)) {
            while (c.moveToNext()) sb.append(sb.length() > 0 ? "," : "").append(c.getString(0));
        }
        return sb.toString();
    }

    private int checkedFilter(int addSrvId, int dispSysId) {
        try (SQLiteDatabase db = h.app.openOrCreateDatabase("data", 0, null);
             Cursor c = db.rawQuery("SELECT IsCheckedFilter FROM tAddServices WHERE AddSrvId=? AND DispSysId=?",
                     new String[]{String.valueOf(addSrvId), String.valueOf(dispSysId)})) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    private static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }
}
