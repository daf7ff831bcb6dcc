/*
 * Tests the process-wide GoogleLocationService with a listener that records its callbacks as
 * strings. Fixes come in through Robolectric's shadow LocationManager. Updates start only when a
 * location permission is held. After each start the first fix is reported through userLocated and
 * later ones through onLocationChanged, and a stop resets that state.
 */
package hr.valvaza.googleutilsmodule.location;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoogleLocationServiceTest {

    /**
     * Each callback appends "located" or "changed" plus the latitude, so the list keeps both the
     * kind and the order of the callbacks.
     */
    private final List<String> heard = new ArrayList<>();

    private final GoogleLocationService.UserLocationListener listener = new GoogleLocationService.UserLocationListener() {
        @Override
        public void onConnected(Bundle arg0) {
        }

        @Override
        public void userLocated(@NonNull Location location) {
            heard.add("located " + location.getLatitude());
        }

        @Override
        public void onLocationChanged(@NonNull Location location) {
            heard.add("changed " + location.getLatitude());
        }

        @Override
        public void providerLocationMode(int locationMode) {
        }

        @Override
        public void log(int priority, String logTag, String msg, Throwable tr) {
        }
    };

    @Test
    public void deviceFixesReachTheListenerOnlyWithPermissionFirstAsUserLocated() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // getInstance returns the shared service, and setListener returns it again so the calls
        // chain.
        GoogleLocationService service = GoogleLocationService.getInstance(app).setListener(app, listener);

        // without a location permission no updates are asked for
        service.startLocationUpdates();
        fix(locationManager, 45.1);
        // The 45.1 fix came before permission and is never reported, not even after updates start
        // later.
        assertEquals(new ArrayList<String>(), heard);

        // Granting the permission alone starts nothing: startLocationUpdates has to be called
        // again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        service.startLocationUpdates();
        fix(locationManager, 45.2);
        fix(locationManager, 45.3);
        // a stop ends updates and clears "located": on restart the last known fix is the new
        // userLocated, and later fixes are changes again
        service.stopLocationUpdates();
        fix(locationManager, 45.4);
        service.startLocationUpdates();
        fix(locationManager, 45.5);

        List<String> expected = new ArrayList<>();
        expected.add("located 45.2");
        expected.add("changed 45.3");
        expected.add("located 45.4");
        expected.add("changed 45.5");
        assertEquals(expected, heard);
    }

    private static void fix(LocationManager locationManager, double latitude) {
        // past the 10 s update interval, so the provider passes the fix on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(15.9);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        // Delivers the listener callbacks queued on the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
