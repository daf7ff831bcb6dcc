/*
 * Drives LoginRequest, CalculateDrivePriceRequest, SubmitOrderRequest and GetOrderRequest against
 * the StandInServer returned by AppHarness.startServer. It checks both their result objects and
 * what they leave in the app database. setUp starts the server and creates the database with its
 * status row; tearDown clears yuber.serverUrl and stops the server. The helpers fix every request
 * field except the ones a test varies: the credentials; the destination, dispatch system id,
 * distance and time; or the origin and dispatch system id.
 */
package hr.valvaza.yubercore.server.request;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.yubercore.db.DbAdapter;
import hr.valvaza.yubercore.db.OrdersDbAdapter;
import hr.valvaza.yubercore.db.StatusDbAdapter;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.location.PlaceObject;
import hr.valvaza.yubercore.server.request.obj.CalculateDrivePriceReqObj;
import hr.valvaza.yubercore.server.request.obj.GetOrderReqObj;
import hr.valvaza.yubercore.server.request.obj.LoginReqObj;
import hr.valvaza.yubercore.server.request.obj.SubmitOrderReqObj;
import hr.valvaza.yubercore.server.response.obj.CalculateDrivePriceResObj;
import hr.valvaza.yubercore.server.response.obj.LoginResObj;
import hr.valvaza.yubercore.server.response.obj.SubmitOrderResObj;
import hr.valvaza.yuber.AppHarness;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Login, price and order submission through the app's own request classes, against the stand-in
 * server (its data file: one customer demo@example.com / demo1234, Zagreb, dispatch system 1).
 */
@RunWith(RobolectricTestRunner.class)
public class RideRequestsTest {

    private StandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        context = RuntimeEnvironment.getApplication();
        // as the app does at start-up: creates the database with its status row
        DbAdapter db = new DbAdapter(context);
        db.open();
        db.close();
    }

    @After
    public void tearDown() {
        // The request classes take the server address from this property, so if it were left set,
        // a later test would reach the stopped server.
        System.clearProperty("yuber.serverUrl");
        server.stop();
    }

    /**
     * SQUARE is the fixed origin of every price request; BUS_STATION is the destination of every
     * order and the usual price destination.
     */
    private static final PlaceObject SQUARE = AppHarness.place("Trg bana Josipa Jelačića", "1", 45.8131, 15.9772);
    private static final PlaceObject BUS_STATION = AppHarness.place("Avenija Marina Držića", "4", 45.8041, 15.9927);

    private LoginResObj login(String user, String pass) {
        return new LoginRequest(new LoginReqObj(user, pass)).login(context);
    }

    /**
     * Only the destination, the dispatch system id, the distance in meters and the time in seconds
     * vary; the constructor takes seconds before meters, and the current time is read at each
     * call.
     */
    private CalculateDrivePriceResObj price(PlaceObject to, int dsId, int meters, int seconds) {
        return new CalculateDrivePriceRequest(new CalculateDrivePriceReqObj(SQUARE, to, dsId, System.currentTimeMillis(),
                1, seconds, meters, 1, new ArrayList<>(), null, 1)).execute(context);
    }

    /**
     * Builds an order from the given place to BUS_STATION at a fixed 4.00 EUR; only the origin and
     * the dispatch system id vary.
     */
    private SubmitOrderResObj submit(PlaceObject from, int dsId) {
        return new SubmitOrderRequest(new SubmitOrderReqObj("sender", from, BUS_STATION, null, 1, dsId, 1,
                new ArrayList<>(), null, 300, 2200, "4.00", "EUR", false, null)).execute(context);
    }

    @Test
    public void loginStoresTheCustomer() {
        LoginResObj res = login("demo@example.com", "demo1234");
        assertEquals(ResponseStatus.OK, res.getStatus());
        // Entry 1 of the returned cps must be Demo, as held for this customer in the data file.
        assertEquals("Demo", res.getData().cps.get(1));
        StatusDbAdapter status = new StatusDbAdapter(context);
        status.open();
        // The data file's only customer has id 1, and that id must now be in the status row.
        assertEquals(1, status.fetchIntData("CustomerId", "_id=1"));
        status.close();

        LoginResObj wrong = login("demo@example.com", "nope");
        assertEquals(ResponseStatus.SERVER_ERROR, wrong.getStatus());
        assertEquals(ResourceStatus.LOGIN_PASSWORD_NOT_OK, wrong.getServerStatus());
        // An unknown login gives LOGIN_TELEPHONE_NOT_FOUND, distinct from the wrong-password case
        // above.
        assertEquals(ResourceStatus.LOGIN_TELEPHONE_NOT_FOUND, login("nobody@example.com", "x").getServerStatus());
    }

    @Test
    public void priceComesFromTheTariff() {
        // start 1.50 + 5 km * 0.90 + 10 min * 0.10
        CalculateDrivePriceResObj res = price(BUS_STATION, 1, 5000, 600);
        assertEquals(ResponseStatus.OK, res.getStatus());
        // The three parts sum to 1.50 + 4.50 + 1.00 = 7.00; with a destination, distance and time
        // given, the price is not marked as an approximation.
        assertEquals("7.00", res.getData().total_price);
        assertEquals("EUR", res.getData().currency);
        assertFalse(res.getData().is_approximation);

        // With no destination and zero distance and time, the tariff alone gives 1.50, which is
        // below the 4.00 minimum, so the minimum is charged and the price is marked as an
        // approximation.
        CalculateDrivePriceResObj noDestination = price(null, 1, 0, 0);
        assertEquals("4.00", noDestination.getData().total_price); // the minimum fare
        assertTrue(noDestination.getData().is_approximation);

        // Dispatch system 9 is not in the data file, which has only system 1.
        assertEquals(ResourceStatus.ORDER_SUBMIT_DISPATCH_SYSTEM_NOT_FOUND, price(BUS_STATION, 9, 5000, 600).getServerStatus());
    }

    @Test
    public void submittedOrderIsStored() {
        // Before any login, the order is refused with CUSTOMER_NOT_LOGGED_IN.
        assertEquals(ResourceStatus.CUSTOMER_NOT_LOGGED_IN, submit(SQUARE, 1).getServerStatus());
        login("demo@example.com", "demo1234");

        SubmitOrderResObj res = submit(SQUARE, 1);
        assertEquals(ResponseStatus.OK, res.getStatus());
        int orderId = res.getData().id;
        OrdersDbAdapter orders = new OrdersDbAdapter(context);
        orders.open();
        // The submitted order must have a local row with Status 1, keyed by the id the server
        // returned.
        assertEquals(1, orders.fetchIntData("Status", "OrderID=" + orderId));
        // an order the server holds and the phone does not (its row is gone) is fetched and stored
        orders.deleteRows("OrderID=" + orderId);
        assertEquals(ResponseStatus.OK, new GetOrderRequest(new GetOrderReqObj(orderId)).execute(context).getStatus());
        // GetOrderRequest must write exactly one row back for that order id.
        assertEquals(1, orders.fetchNumOfRows("OrderID=" + orderId));
        orders.close();

        // These coordinates lie away from Zagreb, the only city in the data file, so the city
        // check refuses the order.
        assertEquals(ResourceStatus.ORDER_SUBMIT_CITY_NOT_SUPPORTED,
                submit(AppHarness.place("Riva", "1", 43.5081, 16.4402), 1).getServerStatus());
        assertEquals(ResourceStatus.ORDER_SUBMIT_DISPATCH_SYSTEM_NOT_FOUND, submit(SQUARE, 9).getServerStatus());
    }
}
