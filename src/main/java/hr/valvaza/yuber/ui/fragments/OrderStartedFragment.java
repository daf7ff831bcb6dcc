/*
 * Shows one taxi order while it is in progress: a fixed map with pickup, drop-off and vehicle
 * markers, the driver and vehicle details, the latest order message, and call and cancel actions.
 * onCreate loads the order from the local database and starts PingOrderTask polling, and each ping
 * result passed to refreshLayout re-reads the order, redraws the layout and markers, and lets
 * checkStatus leave the screen once the order is canceled or ended. Vehicle ETA comes from the
 * ping (etaMinutesFromServer) or, when that is not positive, from a Google route request throttled
 * by etaPingTimestamp whose result lands in resultReturned. Buttons open TwoButtonFragmentDialog
 * instances whose ids are routed back through dialogActionPerformed. The order and ETA fields are
 * saved and restored across recreation.
 */
package hr.valvaza.yuber.ui.fragments;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;

import hr.valvaza.commonutilsmodule.android.AndroidUtilsImages;
import hr.valvaza.commonutilsmodule.android.AndroidUtilsResources;
import hr.valvaza.commonutilsmodule.android.AndroidUtilsTime;
import hr.valvaza.dispatchsp.enums.OrderStatus;
import hr.valvaza.dispatchsp.services.obj.OrderResponse;
import hr.valvaza.fragmentappmodule.ui.activities.BaseFragmentActivity;
import hr.valvaza.fragmentappmodule.ui.dialogs.DialogData;
import hr.valvaza.fragmentappmodule.ui.interfaces.BackPressedListener;
import hr.valvaza.fragmentappmodule.ui.interfaces.RefreshableContent;
import hr.valvaza.googleutilsmodule.enums.GoogleMetricEnum;
import hr.valvaza.googleutilsmodule.enums.GoogleRouteTravelModesEnum;
import hr.valvaza.googleutilsmodule.requestobj.RouteRequestObj;
import hr.valvaza.googleutilsmodule.utils.GoogleUtils;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.widgetsmodule.typefacedwidget.TypefacedTextView;
import hr.valvaza.widgetsmodule.widget.CircleImageView;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.enums.PingOrderUntil;
import hr.valvaza.yuber.google.FcmIntentService;
import hr.valvaza.yuber.receivers.AlarmReceiver;
import hr.valvaza.yuber.servercom.CancelOrderTask;
import hr.valvaza.yuber.servercom.GoogleRouteTask;
import hr.valvaza.yuber.servercom.PingOrderTask;
import hr.valvaza.yuber.servercom.obj.PingOrderReqObj;
import hr.valvaza.yuber.ui.activity.MainActivity;
import hr.valvaza.yuber.ui.dialogs.TwoButtonFragmentDialog;
import hr.valvaza.yuber.ui.intf.OrderTracking;
import hr.valvaza.yuber.utils.AppUtils;
import hr.valvaza.yubercore.db.MessagesDbAdapter;
import hr.valvaza.yubercore.db.OrdersDbAdapter;
import hr.valvaza.yubercore.db.imdb.ConfigDbStore;
import hr.valvaza.yubercore.db.imdb.DispatchSysDbStore;
import hr.valvaza.yubercore.db.model.DispatchSystemDbObj;
import hr.valvaza.yubercore.db.model.OrderDbObj;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.google.obj.GoogleRouteReqObj;
import hr.valvaza.yubercore.google.obj.GoogleRouteResponseObj;
import hr.valvaza.yubercore.location.PlaceObject;
import hr.valvaza.yubercore.server.request.obj.CancelOrderReqObj;
import hr.valvaza.yubercore.server.response.obj.CancelResObj;
import hr.valvaza.yubercore.server.response.obj.GetOrderResObj;

import java.io.Serializable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * order started fragment
 */
@EFragment
public class OrderStartedFragment extends CommonFixedCenterMapFragment implements
        RefreshableContent, BackPressedListener, OrderTracking {

    /**
     * Shows the stored message for this order (filled by handleMessages); checkStatus recolors its
     * background and text by order status and then puts back its original padding.
     */
    @ViewById
    TextView messageContainer;

    @ViewById
    TextView vehicleNumber;
    @ViewById
    TextView vehicleModel;
    @ViewById
    TextView pickupAddress;
    @ViewById
    TextView dropoffAddress;
    @ViewById
    RelativeLayout scheduledTimeContainer;
    @ViewById
    TypefacedTextView scheduledTime;
    @ViewById
    LinearLayout btnCallDriver;
    @ViewById
    LinearLayout btnCancel;
    @ViewById
    LinearLayout driverContainer;
    @ViewById
    TextView driverName;
    @ViewById
    LinearLayout averageRatingContainer;
    @ViewById
    TextView averageRating;
    @ViewById
    CircleImageView driverImg;
    @ViewById
    ImageView dispatchSystemIcon;
    /**
     * Class name of the fragment that opened this one, taken from the STARTED_FROM argument;
     * onToolbarBackArrowAction uses it to decide whether back navigation is handled here.
     */
    private String fragmentStartedFrom;

    /**
     * Local database copy of the order, replaced by reloadOrderData on creation and on every
     * matching ping; nearly every method dereferences it, so it has to be loaded before views are
     * bound.
     */
    private OrderDbObj orderDbObj;

    /**
     * Route request used only by setTaxiMarker to estimate the vehicle ETA; its answer comes back
     * to resultReturned as a GoogleRouteResponseObj.
     */
    @Bean
    GoogleRouteTask googleRouteTask;
    /**
     * Markers are created on first placement and then moved in place; onDestroyView removes and
     * nulls them so a new map gets fresh ones.
     */
    private Marker taxiMarker;
    private Marker pickupMarker;
    private Marker dropOffMarker;
    /**
     * Whole minutes parsed from the ping's ETA seconds; -1 when the ping carries no ETA. When
     * positive it wins over etaSeconds in the info window and stops Google route requests.
     */
    private int etaMinutesFromServer = 0;
    /**
     * Driving duration in seconds from the last successful Google route response, used when the
     * server gives no positive ETA.
     */
    private int etaSeconds = 0;
    /**
     * Time in ms of the last successful route response; setTaxiMarker asks for a new route only
     * after 60000 ms have passed, so the starting value 0 makes the first eligible call request
     * one.
     */
    private long etaPingTimestamp = 0;

    /**
     * Sends the cancel request confirmed in dialog 3024; the CancelResObj answer is handled in
     * resultReturned.
     */
    @Bean
    CancelOrderTask cancelOrderTask;

    @NonNull
    @Override
    protected Class getFragmentClass() { return OrderStartedFragment_.class; }

    @Override
    protected String actionBarTitle() {
        // Requires orderDbObj to be loaded, since the title embeds its order id.
        return getString(R.string.order_started_title, orderDbObj.getOrderId());
    }

    @Override
    public int getViewedOrderId() {
        // Returns -1 when no order is loaded, the same value onPause hands to FcmIntentService to
        // clear the shown order.
        if (orderDbObj != null) {
            return orderDbObj.getOrderId();
        }
        Log.e(getMyTag(), "getViewedOrderId orderDbObj is null!");
        return -1;
    }

    @Override
    public boolean onToolbarBackArrowAction() {
        Log.v(getMyTag(), "onToolbarBackArrowAction > fragmentStartedFrom: " +fragmentStartedFrom);
        // Only when opened from OrderFragment does back replace this screen with MainMapFragment
        // and report true; otherwise false leaves back handling to the caller.
        if (OrderFragment_.class.getName().equals(fragmentStartedFrom)) {
            ((BaseFragmentActivity)getActivity()).removeFromStackAndStart(
                    OrderStartedFragment_.class.getName(),
                    MainMapFragment_.class.getName(),
                    null);
            return true;
        }
        return false;
    }

    @Override
    public boolean handleOnBackPressed() {
        // Hardware back follows exactly the same rule as the toolbar arrow.
        return onToolbarBackArrowAction();
    }

    @Override
    protected boolean enableDrawerIndicatorBack() {
        return true;
    }

    /**
     * Toolbar button for calling the dispatch system; built in setActionBarItems, hidden there,
     * and shown by reloadOrderData only when the order's dispatch system has a phone number.
     */
    private ImageView imgCall;
    @Override
    public void setActionBarItems(@NonNull ViewGroup toolbar) {
        Log.v(getMyTag(), "setActionBarItems > removeAllViews");
        // Clearing the toolbar first keeps repeated calls from stacking several call buttons.
        toolbar.removeAllViews();
        // custom actionBarImages
        imgCall = (ImageView) LayoutInflater.from(toolbar.getContext())
                .inflate(R.layout.activity_main_actionbar_img, toolbar, false);
        imgCall.setImageResource(R.drawable.ic_actionbar_call);
        final OrderStartedFragment fragment = this;
        // Shares the MainActivity click timeout with the other buttons, so a second tap inside
        // that window is logged and ignored instead of opening another dialog.
        imgCall.setOnClickListener(v -> {
            if (MainActivity.clickNotAllowed()) {
                Logf.w(fragment.getMyTag(), "click wait timeOut!", 1, fragment.getMyContext());
                return;
            }
            MainActivity.setClicked();

            Log.d(fragment.getMyTag(), "actionBar imgCall clicked");
            try {
                if (fragment.orderDbObj.getDispSysId() != null) {
                    // A non-numeric dispatch system id makes Integer.valueOf throw; the outer
                    // catch swallows it, so the tap then does nothing.
                    DispatchSystemDbObj dispatchSystemDbObj = DispatchSysDbStore.getInstance(fragment.getMyContext()).getDispatchSysById(Integer.valueOf(fragment.orderDbObj.getDispSysId()));
                    if (dispatchSystemDbObj == null) {
                        Logf.e(fragment.getMyTag(), "ic_actionbar_call dispatchSystemDbObj is null!", 1, fragment.getMyContext());
                        return;
                    }
                    TwoButtonFragmentDialog twoButtonFragmentDialog = new TwoButtonFragmentDialog();
                    // Dialog 3025 carries the DispatchSystemDbObj as its data, which lets
                    // dialogActionPerformed dial that system's tel without looking it up again.
                    twoButtonFragmentDialog.setMyArguments(new DialogData.Builder<Object, Object, Object>(
                            3025, dispatchSystemDbObj)
                            .setDialogText(fragment.getString(R.string.dialog_call_dispatch_system, dispatchSystemDbObj.tel))
                            .setPositiveBtnText(fragment.getString(R.string.dialog_call_dispatch_system_positive))
                            .setNegativeBtnText(fragment.getString(R.string.dialog_call_dispatch_system_negative))
                            .setDialogDismiss(true).build());
                    twoButtonFragmentDialog.show(fragment.getFragmentManager(), twoButtonFragmentDialog.getDialogTag());
                }
                else {
                    // Without a dispatch system id on the order only a toast is shown.
                    Toast.makeText(fragment.getMyContext(), fragment.getString(R.string.main_map_warning_must_choose_pickup_location), Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e) {
                e.getMessage();
            }
        });
        toolbar.addView(imgCall);
        // Starts hidden; visibility is decided later from the dispatch system's phone number.
        imgCall.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState(outState);
    }

    /**
     * Writes the order only when one is loaded; otherwise restoreState reads back null for it.
     */
    private void saveState(@NonNull Bundle state) {
        state.putString("fragmentStartedFrom", fragmentStartedFrom);
        if (orderDbObj != null) {
            state.putSerializable("orderDbObj", orderDbObj);
        }
        // Keeping the ETA fields lets the info window and the 60 s route throttle carry on after
        // recreation.
        state.putInt("etaMinutesFromServer", etaMinutesFromServer);
        state.putInt("etaSeconds", etaSeconds);
        state.putLong("etaPingTimestamp", etaPingTimestamp);
    }

    private void restoreState(@NonNull Bundle state) {
        fragmentStartedFrom = state.getString("fragmentStartedFrom");
        orderDbObj = (OrderDbObj) state.getSerializable("orderDbObj");
        etaMinutesFromServer = state.getInt("etaMinutesFromServer");
        etaSeconds = state.getInt("etaSeconds");
        etaPingTimestamp = state.getLong("etaPingTimestamp");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the saved state is used and the ping is not started again; polling is
        // started only on a fresh creation with arguments.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        else {
            Bundle args = getArguments();
            if (args != null) {
                fragmentStartedFrom = args.getString("STARTED_FROM");
                // getInt yields 0 when ORDER_ID is absent; that id is both loaded from the
                // database and polled until the order is finished, at the interval from the stored
                // config.
                int orderIdFromExtras = args.getInt("ORDER_ID");
                // We have to refresh last order Data
                reloadOrderData(orderIdFromExtras);
                // Start Ping
                PingOrderTask.getInstance().startPing(getMyContext(), new PingOrderReqObj(orderIdFromExtras,
                        PingOrderUntil.UNTIL_FINISHED, ConfigDbStore.getInstance(getMyContext()).getConfigDbObj().getOrderInfoRefreshInterval()));
            }
            else {
                Logf.e(getMyTag(), "onCreate() no arguments!", 1, getMyContext());
            }
        }
    }

    @Override
    protected void refreshLayout(Bundle b) {
        // Accepts only bundles carrying PING_ORDER_RES; any other refresh bundle is logged and
        // ignored.
        if (b == null || !b.containsKey("PING_ORDER_RES")) {
            Log.w(getMyTag(), "refreshLayout not for this fragment");
            return;
        }
        GetOrderResObj orderResObj = (GetOrderResObj) b.getSerializable("PING_ORDER_RES");
        // Ping results for a different order id, or without data, are logged and dropped.
        if (orderResObj != null && orderResObj.getData() != null  && orderResObj.getData().o.id == orderDbObj.getOrderId()) {
            try {
                Log.v(getMyTag(), " v_eta:" + orderResObj.getData().o.v_eta + " v_eta_updated:" + orderResObj.getData().o.v_eta_updated);
                // The updated ETA is preferred over the original one; seconds are divided by 60
                // and truncated, e.g. "150" gives 2.5 and then 2, while "45" gives 0, which is not
                // positive, so the Google route ETA is used instead. A parse failure keeps the
                // previous value.
                if (!TextUtils.isEmpty(orderResObj.getData().o.v_eta_updated)) {
                    etaMinutesFromServer = (int) (Float.valueOf(orderResObj.getData().o.v_eta_updated) / 60);
                } else if (!TextUtils.isEmpty(orderResObj.getData().o.v_eta)) {
                    etaMinutesFromServer = (int) (Float.valueOf(orderResObj.getData().o.v_eta) / 60);
                }
                else {
                    etaMinutesFromServer = -1;
                }
            }
            catch (Exception e) {
                Log.e(getMyTag(), "eta Exception:" + e.getMessage());
            }
            // The order is re-read from the database rather than taken from the response;
            // checkStatus runs last because it may navigate away from this screen.
            reloadOrderData(orderDbObj.getOrderId()); // refresh order from dB
            setLayout();
            setMarkersAndBounds();
            checkStatus(orderResObj.getData());
        }
        else {
            Log.w(getMyTag(), "refreshLayout not for this tripId: " + orderDbObj.getOrderId());
        }
    }

    /**
     * Loads the order row by OrderID, then shows the toolbar call button only when the order's
     * dispatch system exists and has a non-empty tel.
     */
    private void reloadOrderData(int tripId) {
        OrdersDbAdapter orderDbAdapter = new OrdersDbAdapter(getMyContext());
        orderDbAdapter.open();
        orderDbObj = orderDbAdapter.fetchData("OrderID='"+ tripId + "'");
        orderDbAdapter.close();
        try {
            Integer selectedDispatchSystem = null;
            try {
                // Inner catch so a missing or non-numeric id still falls through to the lookup
                // with null, which ends in the hidden-button branch if no system is found.
                selectedDispatchSystem = Integer.valueOf(orderDbObj.getDispSysId());
            } catch (Exception e) {
                Log.e(getMyTag(), "selectedDispatchSystem err", e);
            }
            DispatchSystemDbObj dispatchSystemDbObj =  DispatchSysDbStore.getInstance(getMyContext()).getDispatchSysById(selectedDispatchSystem);
            if (dispatchSystemDbObj != null) {
                Log.v(getMyTag(), "selectedDispatchSystem tel: " + dispatchSystemDbObj.tel);
                if (TextUtils.isEmpty(dispatchSystemDbObj.tel)) {
                    imgCall.setVisibility(View.GONE);
                }
                else {
                    imgCall.setVisibility(View.VISIBLE);
                }
            }
            else {
                Log.v(getMyTag(), "selectedDispatchSystem NULL");
                imgCall.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
            // Any failure here affects only the call button; orderDbObj has already been replaced
            // by then.
            Log.e(getMyTag(), "ignored selectedDispatchSystem imgCall err: " + e.getMessage());
        }
    }

    @Override
    public void onDestroyView() {
        // Markers belong to the map being torn down; nulling them makes the next placement create
        // new markers rather than update removed ones.
        if (pickupMarker != null) {
            pickupMarker.remove();
            pickupMarker = null;
        }
        if (dropOffMarker != null) {
            dropOffMarker.remove();
            dropOffMarker = null;
        }
        if (taxiMarker != null) {
            taxiMarker.remove();
            taxiMarker = null;
        }
        super.onDestroyView();
    }

    @Override
    public int getMapFragmentId() {
        return R.id.mapOrdStart;
    }

    @Override
    public boolean isTrackingUserLocation() {
        // The map does not follow the user, which is why the location callbacks below are empty.
        return false;
    }

    @Override
    public Location initialMapPosition() {
        // The camera starts at the pickup coordinates; null is returned when no order or pickup
        // address is loaded.
        if (orderDbObj != null && orderDbObj.getSrcAddress() != null) {
            Location location = new Location("INITIAL");
            location.setLatitude(orderDbObj.getSrcAddress().getLat());
            location.setLongitude(orderDbObj.getSrcAddress().getLon());
            return location;
        }
        return null;
    }

    @Override
    protected boolean tabFragment() {
        return false;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_order_start;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the shown-order id in FcmIntentService while the screen is not in the foreground.
        FcmIntentService.setShownOrderId(-1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Messages that arrived while paused are read and marked read again on resume.
        handleMessages();
        // onResume publishes the viewed order id to FcmIntentService; onPause resets it to -1.
        FcmIntentService.setShownOrderId(getViewedOrderId());
    }

    /**
     * update layout
     */
    @AfterViews
    void setLayout() {
        // Runs after view injection and again on every ping. Three status branches: confirming
        // shows cancel and, for a reservation, the HH:mm scheduled time; cancelable shows cancel
        // and the driver block; any other status hides cancel. Example: a confirming order with
        // reservation_timestamp > 0 shows the scheduled time and sets the call-driver button GONE,
        // while one without a reservation keeps it INVISIBLE so its space stays.
        try {
            AppUtils.setAddress(pickupAddress, orderDbObj.getSrcAddress());
            // A missing destination is shown as an empty PlaceObject instead of being skipped.
            AppUtils.setAddress(dropoffAddress, orderDbObj.getDestAddress() != null ? orderDbObj.getDestAddress() : new PlaceObject());
            if (OrderStatus.isConfirming(OrderStatus.valueOf(orderDbObj.getStatus()))) {
                btnCancel.setVisibility(View.VISIBLE);
                btnCallDriver.setVisibility((orderDbObj.getReservation_timestamp() > 0) ? View.GONE : View.INVISIBLE);
                driverContainer.setVisibility(View.GONE);
                scheduledTimeContainer.setVisibility((orderDbObj.getReservation_timestamp() > 0) ? View.VISIBLE : View.GONE);
                scheduledTime.setText((orderDbObj.getReservation_timestamp() > 0) ? AndroidUtilsTime.getDateString(orderDbObj.getReservation_timestamp(), "HH:mm") : "");
            } else if (OrderStatus.canCancel(OrderStatus.valueOf(orderDbObj.getStatus()))) {
                // Call-driver is visible only when the driver's phone number is known.
                btnCallDriver.setVisibility(TextUtils.isEmpty(orderDbObj.getDriverPhoneNumber()) ? View.INVISIBLE : View.VISIBLE);
                btnCancel.setVisibility(View.VISIBLE);
                driverContainer.setVisibility(View.VISIBLE);
                scheduledTimeContainer.setVisibility(View.GONE);
            } else {
                btnCallDriver.setVisibility(TextUtils.isEmpty(orderDbObj.getDriverPhoneNumber()) ? View.INVISIBLE : View.VISIBLE);
                // INVISIBLE rather than GONE keeps the button row's layout once cancelling is no
                // longer allowed.
                btnCancel.setVisibility(View.INVISIBLE);
                driverContainer.setVisibility(View.VISIBLE);
                scheduledTimeContainer.setVisibility(View.GONE);
            }
            if (driverName != null) {
                driverName.setText(orderDbObj.getDriverName() != null ? orderDbObj.getDriverName() : "");
            }
            // A rating of "0" is treated the same as no rating and hides the block.
            if (orderDbObj.getDriverAverageRating() == null || orderDbObj.getDriverAverageRating().equals("0")) {
                averageRating.setText("");
                averageRatingContainer.setVisibility(View.INVISIBLE);
            }
            else {
                averageRating.setText(orderDbObj.getDriverAverageRating());
                averageRatingContainer.setVisibility(View.VISIBLE);
            }
            vehicleNumber.setText(orderDbObj.getVehicleNumber() != null ? orderDbObj.getVehicleNumber() : "");
            vehicleModel.setText(TextUtils.isEmpty(orderDbObj.getVehicleModel()) ? "" : orderDbObj.getVehicleModel());
            if (driverImg != null) {
                // Without a picture the default logo is set but the image is hidden.
                if (orderDbObj.getDriverPicture() == null) {
                    driverImg.setImageResource(R.drawable.small_logo);
                    driverImg.setVisibility(View.GONE);
                } else {
                    driverImg.setVisibility(View.VISIBLE);
                    driverImg.setImageBitmap(AndroidUtilsImages.arrayToBitmap(orderDbObj.getDriverPicture()));
                }
            }
            // dispatchSystemIcon
            try {
                if (!TextUtils.isEmpty(orderDbObj.getDispSysId())) {
                    // An unknown dispatch system makes the icon call throw; the local catch keeps
                    // the failure from skipping handleMessages below.
                    DispatchSystemDbObj dispatchSystemDbObj = DispatchSysDbStore.getInstance(getMyContext()).getDispatchSysById(Integer.valueOf(orderDbObj.getDispSysId()));
                    dispatchSystemIcon.setImageBitmap(AndroidUtilsImages.arrayToBitmap(dispatchSystemDbObj.getIconBytes()));
                    dispatchSystemIcon.setVisibility(View.VISIBLE);
                }
                else {
                    Logf.w(getMyTag(), "dispatchSystemIcon no dispatch system id", 1, getMyContext());
                }
            }
            catch (Exception e) {
                Logf.e(getMyTag(), "dispatchSystemIcon err set", e, 1, getMyContext());
            }

            handleMessages();
        }
        catch (Exception e) {
            // Any earlier failure stops the remaining view updates for this pass and is only
            // logged.
            Logf.e(getMyTag(), "setLayout err", e, 1, getMyContext());
        }

    }

    /**
     * handle message set messageContainer warning.
     */
    private void handleMessages() {
        // Reads the order's message content, marks every message of the order read, broadcasts
        // REFRESH_CONTENT with GCM_MESSAGE_GOT, removes the trip notification, then shows the text
        // or hides the container.
        MessagesDbAdapter messagesDbAdapter = new MessagesDbAdapter(getMyContext());
        messagesDbAdapter.open();
        String message = messagesDbAdapter.fetchStringData("MessageContent", "MessageOrderID='" + orderDbObj.getOrderId() + "'");
        // mark all related messages as read
        messagesDbAdapter.updateBooleanValue("MessageRead", true, "MessageOrderID='" + orderDbObj.getOrderId() + "'");
        messagesDbAdapter.close();

        Intent msgIntent = new Intent("REFRESH_CONTENT");
        msgIntent.putExtra("GCM_MESSAGE_GOT", true);
        // setPackage limits the broadcast to receivers inside this app.
        msgIntent.setPackage(getMyContext().getPackageName());
        getMyContext().sendBroadcast(msgIntent);

        // removeNotificationDispatcher for current tripId
        FcmIntentService.removeTripNotification(getMyContext(), orderDbObj.getOrderId());

        Log.v(getMyTag(), "MESSAGE:" + message);
        if (TextUtils.isEmpty(message)) {
            // INVISIBLE keeps the container's space so the layout does not shift when a message
            // appears.
            messageContainer.setVisibility(View.INVISIBLE);
        } else {
            messageContainer.setText(message);
            messageContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * dialog response
     *
     * @param dialog
     * @param dialogId
     * @param buttonPressed positive/negative/neutral
     */
    @Override
    public void dialogActionPerformed(@NonNull DialogFragment dialog, int dialogId, int buttonPressed, Object data) {
        // Routes dialog results by id: 3024 from btnCancelClicked, 3031 from btnCallDriverClicked,
        // 3025 from the toolbar call button. Each dismisses its dialog and acts only when
        // buttonPressed is 2; other ids are ignored.
        Intent callIntent;
        switch (dialogId) {
            case 3024:
                dialog.dismiss();
                if (buttonPressed == 2) {
                    // The order id is sent as a string; the cancel outcome arrives in
                    // resultReturned.
                    cancelOrderTask.executeTask(new CancelOrderReqObj("" + orderDbObj.getOrderId(), null));
                }
                break;
            case 3031:
                dialog.dismiss();
                if (buttonPressed == 2) {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + orderDbObj.getDriverPhoneNumber()));
                    startActivity(callIntent);
                }
                break;
            case 3025:
                dialog.dismiss();
                // Data is checked because only the toolbar flow attaches the dispatch system
                // object.
                if (buttonPressed == 2 && data != null) {
                    DispatchSystemDbObj dispatchSystemDbObj = (DispatchSystemDbObj) data;
                    callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + dispatchSystemDbObj.tel));
                    startActivity(callIntent);
                }
                break;
        }
    }

    /**
     * click handle btnCallDriver.
     */
    @Click(R.id.btnCallDriver)
    void btnCallDriverClicked() {
        // Same shared click timeout as the toolbar call button, so a quick double tap opens one
        // dialog.
        if (MainActivity.clickNotAllowed()) {
            Logf.w(getMyTag(), "click wait timeOut!", 1, getMyContext());
            return;
        }
        MainActivity.setClicked();

        TwoButtonFragmentDialog twoButtonFragmentDialog = new TwoButtonFragmentDialog();
        twoButtonFragmentDialog.setMyArguments(new DialogData.Builder<>(
                3031)
                .setDialogText(getString(R.string.dialog_call_driver_text, orderDbObj.getDriverPhoneNumber()))
                .setPositiveBtnText(getString(R.string.dialog_call_dispatch_system_positive))
                .setNegativeBtnText(getString(R.string.dialog_call_dispatch_system_negative))
                .setDialogDismiss(true).build());
        twoButtonFragmentDialog.show(getFragmentManager(), twoButtonFragmentDialog.getDialogTag());
    }

    /**
     * click handle btnCancel.
     */
    @Click(R.id.btnCancel)
    void btnCancelClicked() {
        if (MainActivity.clickNotAllowed()) {
            Logf.w(getMyTag(), "click wait timeOut!", 1, getMyContext());
            return;
        }
        MainActivity.setClicked();

        TwoButtonFragmentDialog twoButtonFragmentDialog = new TwoButtonFragmentDialog();
        // Title and body are joined with a newline into the single dialog text.
        twoButtonFragmentDialog.setMyArguments(new DialogData.Builder<>(
                3024)
                .setDialogText(getString(R.string.dialog_cancel_trip_title) + "\n" +
                        getString(R.string.dialog_cancel_trip_text))
                .setPositiveBtnText(getString(R.string.dialog_cancel_trip_btn_positive))
                .setNegativeBtnText(getString(R.string.dialog_cancel_trip_btn_negative))
                .setDialogDismiss(true).build());
        twoButtonFragmentDialog.show(getFragmentManager(), twoButtonFragmentDialog.getDialogTag());
    }

    /**
     * resultReturned handle orderResObj.
     *
     * @param obj
     */
    @Override
    public void resultReturned(Serializable obj) {
        // Handles two result types. A successful route stores its time and duration, so
        // setTaxiMarker skips new requests for 60 s and shows the info window when etaSeconds > 0;
        // a failed route leaves the timestamp, so the next marker update retries.
        if (obj instanceof GoogleRouteResponseObj) {
            GoogleRouteResponseObj googleRouteResponseObj = (GoogleRouteResponseObj) obj;

            if (ResponseStatus.OK.equals(googleRouteResponseObj.getStatus())) {
                etaPingTimestamp = System.currentTimeMillis();
                // The duration is truncated to whole seconds; it is displayed on the next
                // setTaxiMarker call, not here.
                etaSeconds = (int) googleRouteResponseObj.getDurationInSeconds();
            } else {
                // orderResObj was not OK
                String errorMsg = AppUtils.getErrorMessageFromServerResponse(getMyContext(), googleRouteResponseObj);
                Log.d(getMyTag(), "errorMsg:" + errorMsg);
            }
        } else if (obj instanceof CancelResObj) {
            CancelResObj cancelResObj = (CancelResObj) obj;
            // A successful cancel only shows a toast; the screen changes when a later ping reports
            // a canceled status to checkStatus.
            if (ResponseStatus.OK.equals(cancelResObj.getStatus())) {
                Toast.makeText(getActivity(), getString(R.string.order_started_cancel_sent), Toast.LENGTH_SHORT).show();
            }
            else {
                // orderResObj was not OK
                String errorMsg = AppUtils.getErrorMessageFromServerResponse(getActivity(), cancelResObj);
                Log.d(getMyTag(), "errorMsg:" + errorMsg);
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * check status from OrderResponse.
     *
     * @param orderResponse orderResponse
     */
    private void checkStatus(OrderResponse orderResponse) {
        // Checks run in a fixed order: canceled, ended, accepted, started, payment redirect, then
        // default. Padding is read first because setBackgroundResource can replace it with the
        // drawable's padding.
        OrderStatus status = OrderStatus.valueOf(orderResponse.o.status);
        int leftPad = messageContainer.getPaddingLeft();
        int topPad = messageContainer.getPaddingTop();
        int rightPad = messageContainer.getPaddingRight();
        int bottomPad = messageContainer.getPaddingBottom();
        if (OrderStatus.isCanceled(status)) {
            Log.v(getMyTag(), "ORDER CANCELED: " + status + " tripId:" + orderDbObj.getOrderId());
            messageContainer.setBackgroundResource(R.drawable.notification_bckg_trip_canceled);
            messageContainer.setTextColor(AndroidUtilsResources.getColor(getMyContext(), R.color.notification_trip_canceled_text));
            // Cancels the order's alarm, as the ended and started branches do; accepted leaves it
            // alone.
            AlarmReceiver.cancelOrderAlarm(getActivity(), orderResponse.o.id, orderResponse.o.status);

            Toast.makeText(getMyContext(), getString(R.string.order_started_trip_canceled), Toast.LENGTH_SHORT).show();
            final OrderStartedFragment fragment = this;
            // The 2000 ms delay leaves time to see the toast and message before switching to the
            // main map; a failure, such as the activity being gone, is only logged.
            new Handler().postDelayed(() -> {
                try {
                    ((BaseFragmentActivity)fragment.getActivity()).removeFromStackAndStart(
                            OrderStartedFragment_.class.getName(),
                            MainMapFragment_.class.getName(),
                            null);
                } catch (Exception e) {
                    Log.e(fragment.getMyTag(), "showFragment MainMapFragment Exception:" + e.getMessage());
                }
            }, 2000L);
        } else if (OrderStatus.isEnded(status)) {
            Log.v(getMyTag(), "ORDER ENDED: " + status + " tripId:" + orderDbObj.getOrderId());
            messageContainer.setBackgroundResource(R.drawable.notification_bckg_trip_ended);
            messageContainer.setTextColor(AndroidUtilsResources.getColor(getMyContext(), R.color.notification_trip_ended_text));
            AlarmReceiver.cancelOrderAlarm(getActivity(), orderResponse.o.id, orderResponse.o.status);
            // go to RatingFragment only first time
            if (OrderStatus.ENDED.equals(status) && !orderDbObj.getDriverRatingOffered()) {
                final OrderStartedFragment fragment = this;
                new Handler().postDelayed(() -> {
                    Log.v(fragment.getMyTag(), "ENDED go to RatingFragment");
                    Bundle bundle = new Bundle();
                    bundle.putInt("ORDER_ID", fragment.orderDbObj.getOrderId());
                    bundle.putString("STARTED_FROM", OrderStartedFragment_.class.getName());
                    ((MainActivity) fragment.getActivity()).removeFromStackAndStart(
                            OrderStartedFragment_.class.getName(),
                            RatingFragment_.class.getName(),
                            bundle);
                }, 100L);
            }
            else {
                final OrderStartedFragment fragment = this;
                new Handler().postDelayed(() -> {
                    try {
                        ((BaseFragmentActivity)fragment.getActivity()).removeFromStackAndStart(
                                OrderStartedFragment_.class.getName(),
                                MainMapFragment_.class.getName(),
                                null);
                    } catch (Exception e) {
                        Log.e(fragment.getMyTag(), "showFragment MainMapFragment Exception:" + e.getMessage());
                    }
                }, 2000L);
            }
        } else if (OrderStatus.isAccepted(status)) {
            Log.v(getMyTag(), "ORDER ACCEPTED: " + status + " tripId:" + orderDbObj.getOrderId());
            messageContainer.setBackgroundResource(R.drawable.notification_bckg_trip_accepted);
            messageContainer.setTextColor(AndroidUtilsResources.getColor(getMyContext(), R.color.notification_trip_accepted_text));
        } else if (OrderStatus.isStarted(status)) {
            Log.v(getMyTag(), "ORDER STARTED: " + status + " tripId:" + orderDbObj.getOrderId());
            AlarmReceiver.cancelOrderAlarm(getActivity(), orderResponse.o.id, orderResponse.o.status);
            messageContainer.setBackgroundResource(R.drawable.notification_bckg_trip_started);
            messageContainer.setTextColor(AndroidUtilsResources.getColor(getMyContext(), R.color.notification_trip_started_text));
        }
        else if (!orderDbObj.isRedirectPaymentUrlProcessed() && OrderStatus.PAYMENT_INITIALIZED.equals(status) && !TextUtils.isEmpty(orderResponse.o.paymentUrl)) {
            Intent in = new Intent(Intent.ACTION_VIEW);
            in.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            in.setData(Uri.parse(orderResponse.o.paymentUrl));
            startActivity(in);
        }
        else {
            Log.v(getMyTag(), "ORDER status: " + status + " tripId:" + orderDbObj.getOrderId());
            messageContainer.setBackgroundResource(R.drawable.notification_bckg_trip_default);
            messageContainer.setTextColor(AndroidUtilsResources.getColor(getMyContext(), R.color.notification_trip_default_text));
        }
        // Puts back the padding read at the start, which the background change may have altered.
        messageContainer.setPadding(leftPad, topPad, rightPad, bottomPad);
    }

    /**
     * refresh location
     *
     * @param location
     */
    @Override
    public void locationChanged(Location location) {}

    @Override
    public void onLocationProviderDisabled(String provider) {}

    @Override
    public void onLocationProviderEnabled(String provider) {}

    /**
     * recognize user position to show location in map
     *
     * @param location
     */
    @Override
    public void userIsLocated(Location location) {}

    /**
     * map is ready!
     *
     * @param googleMap
     */
    @Override
    public void setUpMap(GoogleMap googleMap) {
        // All gestures and map controls are off, so only this code moves the camera.
        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        googleMap.getUiSettings().setTiltGesturesEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setScrollGesturesEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(false);
        final OrderStartedFragment fragment = this;
        // Returning true consumes the marker tap, so the map neither recenters nor opens the info
        // window on its own.
        googleMap.setOnMarkerClickListener(marker -> {
            Log.d(fragment.getMyTag(), "onMarkerClick:" + marker.getId());
            return true;
        });
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // The whole window is inflated here, so getInfoContents returning null is never
                // used.
                View v = LayoutInflater.from(getMyContext()).inflate(R.layout.marker_info_window, null, false);
                TextView tvInfo = (TextView) v.findViewById(R.id.text);
                // Server minutes win when positive; otherwise seconds are divided down to whole
                // minutes, e.g. etaMinutesFromServer -1 and etaSeconds 425 give 7.
                tvInfo.setText(getString(R.string.map_marker_info_window_time, (etaMinutesFromServer > 0 ? etaMinutesFromServer : etaSeconds / 60)));
                return v;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
    }

    /**
     * map is ready!
     *
     * @param googleMap
     */
    @Override
    public void mapIsReady(GoogleMap googleMap) {
        try {
            // Placement fails if the order is not loaded yet; the stack trace is printed, and map
            // moving is disabled either way.
            setMarkersAndBounds();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        setMapMoveDisabled(true);
    }

    /**
     * set markers and markers bounds.
     */
    private void setMarkersAndBounds() {
        // Places or moves the three markers, then fits the camera to a pair picked by status:
        // confirming or canceled uses pickup and drop-off, accepted uses pickup and vehicle,
        // started and every other status use drop-off and vehicle.
        OrderStatus status = OrderStatus.valueOf(orderDbObj.status);
        // pickupMarker
        pickupMarker = AppUtils.setMarker(getGoogleMap(), pickupMarker, orderDbObj.getSrcAddress(), true);
        // dropOffMarker
        dropOffMarker = AppUtils.setMarker(getGoogleMap(), dropOffMarker, orderDbObj.getDestAddress(), false);
        // taxiMarker
        setTaxiMarker(orderDbObj);
        // set padding for bounds
        Resources r = getResources();
        float screenWidth = r.getDisplayMetrics().widthPixels;
        // Padding is 10% of screen width, e.g. 1080 px gives 108 px.
        int padding = (int) (screenWidth * 0.10);

        // set padding for bounds and zoom to pickup_address if confirming
        if (OrderStatus.isConfirming(status) || OrderStatus.isCanceled(status)) {
            // When fitting with padding returns false, the same fit is retried with 0 padding.
            if (!GoogleUtils.setMapMarkersBounds(getMyContext(), getGoogleMap(),
                    15.0F, padding, pickupMarker, dropOffMarker)) {
                GoogleUtils.setMapMarkersBounds(getMyContext(), getGoogleMap(),
                        15.0F, 0, pickupMarker, dropOffMarker);
            }
        } else if (OrderStatus.isAccepted(status)) {      // We know bearing, ETA and location of vehicle and that is the best estimate od position we have
            if (!GoogleUtils.setMapMarkersBounds(getMyContext(), getGoogleMap(),
                    15.0F, padding, pickupMarker, taxiMarker)) {
                GoogleUtils.setMapMarkersBounds(getMyContext(), getGoogleMap(),
                        15.0F, 0, pickupMarker, taxiMarker);
            }
        } else if (OrderStatus.isStarted(status)) {      // We know bearing, ETA and location of vehicle and that is the best estimate od position we have
            if (!GoogleUtils.setMapMarkersBounds(getMyContext(), getGoogleMap(),
                    15.0F, padding, dropOffMarker, taxiMarker)) {
                GoogleUtils.setMapMarkersBounds(getMyContext(), getGoogleMap(),
                        15.0F, 0, dropOffMarker, taxiMarker);
            }
        }
        else {
            if (!GoogleUtils.setMapMarkersBounds(getMyContext(), getGoogleMap(),
                    15.0F, padding, dropOffMarker, taxiMarker)) {
                GoogleUtils.setMapMarkersBounds(getMyContext(), getGoogleMap(), 15.0F, 0, dropOffMarker, taxiMarker);
            }
        }
    }

    /**
     * set taxiMarker
     *
     * @param orderDbObj OrderDbObj
     */
    private void setTaxiMarker(OrderDbObj orderDbObj) {
        // Needs the vehicle's lat and lon strings; without them no marker is drawn and only a
        // warning is logged.
        if (orderDbObj == null) {
            Log.e(getMyTag(), "setTaxiMarker orderResObj NULL!");
            return;
        }
        if (orderDbObj.v_gps_lat != null && orderDbObj.v_gps_lon != null) {
            try {
                // Bearing is parsed on its own, so a missing or bad bearing draws the car at
                // rotation 0 instead of dropping the marker.
                float realBearing = 0;
                try {
                    realBearing = hr.valvaza.yubercore.utils.AppUtils.calculateMarkerRotation(Float.valueOf(orderDbObj.v_gps_bearing));
                } catch (Exception e) {
                    Log.e(getTag(), "realBearing err ", e);
                }
                Log.v(getTag(), "realBearing: " + realBearing + " etaMinutesFromServer: " + etaMinutesFromServer);
                if (taxiMarker != null) {
                    taxiMarker.setPosition(new LatLng(Double.valueOf(orderDbObj.v_gps_lat), Double.valueOf(orderDbObj.v_gps_lon)));
                    AppUtils.setMarkerIcon(taxiMarker, realBearing);
                } else {
                    taxiMarker = GoogleUtils.placeMarker(getGoogleMap(), hr.valvaza.yubercore.utils.AppUtils.getMarkerOptions(getActivity(), Double.valueOf(orderDbObj.v_gps_lat), Double.valueOf(orderDbObj.v_gps_lon), realBearing, false, "ic_car_black"));
                }
                // A positive server ETA shows the info window and returns early, so no Google
                // route is requested.
                if (etaMinutesFromServer > 0) {
                    if (taxiMarker != null) {
                        taxiMarker.showInfoWindow();
                        Log.v(getTag(), "showInfoWindow etaMinutesFromServer: " +etaMinutesFromServer);
                    }
                    return;
                }
                if (taxiMarker != null) {
                    // With no server ETA, the window shows only when a route duration is known;
                    // otherwise it is hidden.
                    if (etaSeconds > 0) {
                        taxiMarker.showInfoWindow();
                        Log.v(getTag(), "showInfoWindow etaSeconds: " +etaSeconds);
                    }
                    else {
                        taxiMarker.hideInfoWindow();
                    }
                }
                // At most one route request per 60000 ms after the last successful response. The
                // route runs to pickup while accepted and to the drop-off otherwise.
                if (etaPingTimestamp + 60000L < System.currentTimeMillis()) {
                    RouteRequestObj routeRequestObj = new RouteRequestObj(Double.valueOf(orderDbObj.v_gps_lat),
                            Double.valueOf(orderDbObj.v_gps_lon),
                            (OrderStatus.isAccepted(OrderStatus.valueOf(orderDbObj.getStatus())) ? orderDbObj.getSrcAddress() : orderDbObj.getDestAddress()).getLat(),
                            (OrderStatus.isAccepted(OrderStatus.valueOf(orderDbObj.getStatus())) ? orderDbObj.getSrcAddress() : orderDbObj.getDestAddress()).getLon(),
                            AppUtils.getGooglePremiumApiKey(getMyContext()),
                            AppUtils.getGooglePremiumApiReferer(getMyContext()),
                            AppUtils.getGoogleClientId(getMyContext()),
                            GoogleRouteTravelModesEnum.driving,
                            true,
                            null,
                            GoogleMetricEnum.imperial);
                    // Its response reaches resultReturned, which updates etaSeconds and
                    // etaPingTimestamp.
                    googleRouteTask.executeTask(new GoogleRouteReqObj(routeRequestObj, 0, "1",
                            ConfigDbStore.getInstance(getActivity()).getConfigDbObj().isRouteByLengthForDisplay()));
                    Log.v(getMyTag(), "GoogleRouteRequest getEta sent!");
                }
            } catch (Exception e) {
                Log.e(getMyTag(), "getMarkerOptions Exception:" + e.getMessage() + "SHIT (ERROR) HAPPENED");
            }
        } else {
            Log.w(getMyTag(), "NO VEHICLE COORDINATES lat:" + orderDbObj.v_gps_lat + " lon:" + orderDbObj.v_gps_lon);
        }
    }

    @Override
    public void logger(int level, @NonNull String prependLog, @NonNull String message, Throwable throwable) {
        // Forwards log calls to the base class log method unchanged.
        log(level, prependLog, message, throwable);
    }

}
