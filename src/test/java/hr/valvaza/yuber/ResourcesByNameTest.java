/*
 * Checks under Robolectric that resources the app looks up by name, through AppUtils.getResourceId
 * with the runtime package name, resolve to the same ids as the generated R class. It also checks
 * that each one loads as the type the app uses it as: a non-empty string, a color, a 96-pixel
 * dimension, a drawable that decodes as a bitmap, and two bundled fonts.
 */
package hr.valvaza.yuber;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hr.valvaza.yubercore.utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * Resources the code finds by name in the runtime package (getPackageName() is the application
 * id, while R is hr.valvaza.yuber.R), and the fonts it opens from the assets.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesByNameTest {

    @Test
    public void namesLookedUpAtRuntimeResolveInTheAppPackage() {
        Context context = RuntimeEnvironment.getApplication();
        Resources res = context.getResources();
        String pkg = context.getPackageName();

        // Each lookup passes the name, the resource type and the package; matching the R constant
        // shows that the runtime package and R's package reach the same resource table.
        int orderSent = AppUtils.getResourceId(context, "order_sent", "string", pkg);
        assertEquals(R.string.order_sent, orderSent);
        assertFalse(context.getString(orderSent).isEmpty());

        int polyline = AppUtils.getResourceId(context, "polylineColor", "color", pkg);
        assertEquals(R.color.polylineColor, polyline);
        // The call only has to return without throwing; an id of zero or of another type would
        // make getColor throw.
        res.getColor(polyline, null);

        int img96 = AppUtils.getResourceId(context, "img_96px", "dimen", pkg);
        // Asserting the pixel size rather than only the id means a changed value in the dimen
        // resource also fails the test.
        assertEquals(96, res.getDimensionPixelSize(img96));

        int car = AppUtils.getResourceId(context, "ic_car_black", "drawable", pkg);
        assertEquals(R.drawable.ic_car_black, car);
        // BitmapDescriptorFactory.fromResource decodes it as a bitmap
        assertNotNull(BitmapFactory.decodeResource(res, car));
    }

    @Test
    public void fontsOpenedFromAssetsExist() {
        Context context = RuntimeEnvironment.getApplication();
        assertNotNull(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf"));
        assertNotNull(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));
    }
}
