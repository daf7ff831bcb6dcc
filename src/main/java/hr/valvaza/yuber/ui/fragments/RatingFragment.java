/*
 * Shows a finished order's trip details and lets the customer give the driver a star rating and a
 * message. When the views are bound, setLayout loads the order named by the ORDER_ID argument and
 * marks it as offered for rating. setOrderValues then fills the price, distance, payment, driver
 * and vehicle views. The rate button sends a RateDriverReqObj through rateDriverTask, and
 * resultReturned handles the reply, locking the rating bar on success. The rated flag and the
 * user's pending ratingSelected survive recreation through the saved-instance bundle, and every
 * way out passes through finishRating, which either returns to the order list or restarts at the
 * main map.
 */
package hr.valvaza.yuber.ui.fragments;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import hr.valvaza.commonutilsmodule.android.AndroidUtilsImages;
import hr.valvaza.commonutilsmodule.java.Utils;
import hr.valvaza.dispatchsp.services.obj.PaymentTypeObj;
import hr.valvaza.fragmentappmodule.ui.activities.BaseFragmentActivity;
import hr.valvaza.fragmentappmodule.ui.dialogs.DialogData;
import hr.valvaza.fragmentappmodule.ui.fragments.BaseFragment;
import hr.valvaza.fragmentappmodule.ui.interfaces.ActionBarInterface;
import hr.valvaza.fragmentappmodule.ui.interfaces.BackPressedListener;
import hr.valvaza.fragmentappmodule.ui.interfaces.RequestListener;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.widgetsmodule.widget.CustomRatingBar;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.servercom.RateDriverTask;
import hr.valvaza.yuber.ui.activity.MainActivity;
import hr.valvaza.yuber.ui.dialogs.TwoButtonFragmentDialog;
import hr.valvaza.yubercore.db.OrdersDbAdapter;
import hr.valvaza.yubercore.db.imdb.CustomerPaymentTypeDbStore;
import hr.valvaza.yubercore.db.imdb.DispatchSysDbStore;
import hr.valvaza.yubercore.db.imdb.PaymentTypeDbStore;
import hr.valvaza.yubercore.db.model.CustomerPaymentTypeDbObj;
import hr.valvaza.yubercore.db.model.DispatchSystemDbObj;
import hr.valvaza.yubercore.db.model.OrderDbObj;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.RateDriverReqObj;
import hr.valvaza.yubercore.server.request.obj.RateDriverResObj;
import hr.valvaza.yubercore.utils.AppUtils;

import java.io.Serializable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Lets the customer rate the driver of a finished order.
 */
@EFragment
public class RatingFragment extends BaseFragment implements CommonFragmentInterface, RequestListener<Serializable>, ActionBarInterface, BackPressedListener {

    /**
     * Last rating the user dragged on the bar, with 0 meaning nothing was chosen. It is kept so
     * onSaveInstanceState can save it and setOrderValues can put it back on the bar when the order
     * has no stored rating.
     */
    private float ratingSelected = 0;

    @ViewById(R.id.distanceValTv)
    TextView distanceValTv;
    @ViewById(R.id.tripPriceLayout)
    RelativeLayout tripPriceLayout;
    @ViewById(R.id.tripPriceTv)
    TextView tripPriceTv;
    @ViewById(R.id.tripCurrencyTv)
    TextView tripCurrencyTv;
    @ViewById(R.id.paymentTypeImg)
    ImageView paymentTypeImg;
    @ViewById(R.id.paymentTypeVal)
    TextView paymentTypeVal;
    @ViewById(R.id.averageRating)
    TextView averageRating;
    @ViewById(R.id.driverImg)
    ImageView driverImg;
    @ViewById(R.id.driverName)
    TextView driverName;
    @ViewById(R.id.vehicleInfo)
    TextView vehicleInfo;
    @ViewById(R.id.averageRatingContainer)
    LinearLayout averageRatingContainer;

    @ViewById(R.id.inputMessageEdit)
    EditText inputMessageEdit;
    @ViewById(R.id.ratingBar)
    CustomRatingBar ratingBar;

    /**
     * btnRateClicked hands the rating request to this task, and resultReturned handles replies of
     * type RateDriverResObj.
     */
    @Bean
    RateDriverTask rateDriverTask;

    /**
     * Order loaded in setLayout. setOrderValues, the rate request and the call icon's click
     * handler all read it, and the click handler checks it for null.
     */
    private OrderDbObj orderDbObj;

    /**
     * True once the order has a stored rating above 0 or the server has accepted one. While true,
     * the bar gets no change listener and the rate button sends nothing.
     */
    private boolean rated;

    /**
     * Call icon that setActionBarItems puts in the action bar. setOrderValues dereferences it to
     * show it only when the dispatch system has a phone number, so setActionBarItems has to run
     * before setOrderValues.
     */
    private ImageView img;

    /**
     * Class name of the fragment that opened this screen, taken from the STARTED_FROM argument;
     * finishRating compares it with OrdersFragment_.
     */
    private String fragmentStartedFrom;

    @NonNull
    @Override
    protected Class getFragmentClass() {
        // RatingFragment_ is the subclass that binds the views and clicks, so it is the class
        // reported here.
        return RatingFragment_.class;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragament_rating;
    }

    @Override
    protected String actionBarTitle() {
        return getString(R.string.rating_title);
    }

    @Override
    protected void refreshLayout(Bundle savedInstanceState) {
    }

    /**
     * Toolbar back and hardware back both defer to finishRating, so a false result leaves the
     * normal back handling to run.
     */
    @Override
    public boolean onToolbarBackArrowAction() {
        return finishRating();
    }

    @Override
    public boolean handleOnBackPressed() {
        return finishRating();
    }

    @Override
    protected boolean enableDrawerIndicatorBack() {
        return true;
    }

    /**
     * return true - if handled here
     */
    private boolean finishRating() {
        Log.d(getMyTag(), "finishRating fragmentStartedFrom:" + fragmentStartedFrom);

        // When opened from the order list, return false so the normal back action goes back to
        // that list. From anywhere else, the back stack is cleared and the main map is started, so
        // back never lands on the screens that led here.
        if (OrdersFragment_.class.getName().equals(fragmentStartedFrom)) {
            return false;
        } else {
            ((BaseFragmentActivity) getActivity()).clearStackAndStart(MainMapFragment_.class.getName(), null);
            return true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads both values back under the same keys, so the keys must stay in step.
        outState.putFloat("ratingSelected", ratingSelected);
        outState.putBoolean("rated", rated);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a saved bundle, both fields keep their starting values of 0 and false.
        if (savedInstanceState != null) {
            ratingSelected = savedInstanceState.getFloat("ratingSelected", 0);
            rated = savedInstanceState.getBoolean("rated");
        }
    }

    @Override
    protected boolean tabFragment() {
        return false;
    }

    @AfterViews
    void setLayout() {
        // getArguments() must be non-null here. ORDER_ID selects the order, and a missing ORDER_ID
        // reads as 0; STARTED_FROM drives finishRating.
        fragmentStartedFrom = getArguments().getString("STARTED_FROM");
        int tripId = getArguments().getInt("ORDER_ID");
        Log.d(getMyTag(), "onResumeActions() tripId:" + tripId);
        OrdersDbAdapter dbAdapter = new OrdersDbAdapter(getMyContext());
        dbAdapter.open();
        // mark the order as having been offered for rating
        dbAdapter.updateIntRowValue("DriverRatingOffered", 1, "OrderID" + "='" + tripId + "'");
        // The flag is written before the fetch, so the loaded object already carries it. The
        // selection is built as OrderID='42' for order 42.
        orderDbObj = dbAdapter.fetchData("OrderID" + "='" + tripId + "'");
        dbAdapter.close();

        // Any stored rating above 0 counts as already rated; for example, 4 stored stars make the
        // screen read-only.
        rated = orderDbObj.getDriverRatedRating() > 0;
        if (!TextUtils.isEmpty(orderDbObj.getDriverRatedMsg())) {
            inputMessageEdit.setText(orderDbObj.getDriverRatedMsg());
        }
        // Only an unrated order gets a listener, and it records only changes made by the user.
        // That way, the setRating calls in setOrderValues do not overwrite ratingSelected.
        if (rated) {
            ratingBar.setOnCustomRatingBarChangeListener(null);
        } else {
            final RatingFragment fragment = this;
            ratingBar.setOnCustomRatingBarChangeListener((ratingBar, rating, fromUser) -> {
                Log.d(fragment.getMyTag(), "onRatingChanged:" + rating + " fromUser:" + fromUser);
                if (fromUser) {
                    ratingSelected = rating;
                }
            });
        }
        ratingBar.setIsIndicator(rated);
        setOrderValues();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Click(R.id.btnSkip)
    void btnSkipClicked() {
        // Shared click throttle in MainActivity: a click inside its wait window is only logged.
        // Otherwise the click time is recorded for later checks.
        if (MainActivity.clickNotAllowed()) {
            Logf.w(getMyTag(), "click wait timeOut!", 1, getMyContext());
            return;
        }
        MainActivity.setClicked();

        Logf.d(getMyTag(), "btnSkipClicked", 1, getMyContext());
        // When finishRating leaves it to the back action (opened from the order list), skip pops
        // this screen like a back press.
        if (!finishRating()) {
            getActivity().onBackPressed();
        }
    }

    @Click(R.id.btnRate)
    void btnRateClicked() {
        if (MainActivity.clickNotAllowed()) {
            Logf.w(getMyTag(), "click wait timeOut!", 1, getMyContext());
            return;
        }
        MainActivity.setClicked();

        Logf.d(getMyTag(), "btnRateClicked", 1, getMyContext());

        // An order that is already rated is not sent again; only a warning is logged.
        if (rated) {
            Logf.w(getMyTag(), "btnRateClicked already rated", 1, getMyContext());
        } else {
            // The rating is cut to a whole number, so 3.5 stars is sent as 3, and a null rating
            // from the bar is sent as null. The message is sent even when empty.
            rateDriverTask.executeTask(
                    new RateDriverReqObj(
                            orderDbObj.getOrderId(),
                            inputMessageEdit.getText().toString(),
                            ratingBar.getRating() != null ? (int) ratingBar.getRating().floatValue() : null
                    )
            );
        }
    }

    @Override
    public void setActionBarItems(@NonNull ViewGroup container) {
        Log.v(getMyTag(), "setActionBarItems > removeAllViews");

        // Removes any items already in the container before adding the call icon.
        container.removeAllViews();

        // call dispatch system action bar item
        img = (ImageView) LayoutInflater.from(container.getContext()).inflate(R.layout.activity_main_actionbar_img, container, false);
        img.setImageResource(R.drawable.ic_actionbar_call);

        final RatingFragment fragment = this;

        // Opens a confirm dialog with request code 3025 and the dispatch system as its data, and
        // dialogActionPerformed picks both up when a button is pressed. Nothing opens if the order
        // or its dispatch system id is missing, or if the id finds no dispatch system.
        img.setOnClickListener(v -> {
            Log.d(fragment.getMyTag(), "actionBar img clicked");

            if (MainActivity.clickNotAllowed()) {
                Logf.w(fragment.getMyTag(), "click wait timeOut!", 1, getMyContext());
                return;
            }
            MainActivity.setClicked();

            if (fragment.orderDbObj != null && fragment.orderDbObj.getDispSysId() != null) {
                DispatchSystemDbObj dispatchSystemDbObj = DispatchSysDbStore.getInstance(fragment.getMyContext()).getDispatchSysById(Integer.valueOf(fragment.orderDbObj.getDispSysId()));
                if (dispatchSystemDbObj == null) {
                    Logf.e(fragment.getMyTag(), "ic_actionbar_call dispatchSystemDbObj is null!", 1, getMyContext());
                    return;
                }

                TwoButtonFragmentDialog twoButtonFragmentDialog = new TwoButtonFragmentDialog();
                DialogData dialogData = new DialogData.Builder<>(3025, dispatchSystemDbObj)
                        .setDialogText(fragment.getString(R.string.dialog_call_dispatch_system, dispatchSystemDbObj.tel))
                        .setPositiveBtnText(fragment.getString(R.string.dialog_call_dispatch_system_positive))
                        .setNegativeBtnText(fragment.getString(R.string.dialog_call_dispatch_system_negative))
                        .setDialogDismiss(true)
                        .build();

                twoButtonFragmentDialog.setMyArguments(dialogData);
                twoButtonFragmentDialog.show(fragment.getFragmentManager(), twoButtonFragmentDialog.getDialogTag());
            } else {
                Log.e(fragment.getMyTag(), "action_call CANT NULL VALUES on orderDbObj:" + fragment.orderDbObj);
            }
        });

        container.addView(img);

        // The icon starts hidden; setOrderValues makes it visible only when a phone number is
        // known.
        img.setVisibility(View.GONE);
    }

    private void setOrderValues() {
        if (orderDbObj == null) {
            Log.e(getMyTag(), "orderDbObj is NULL!");
            return;
        }

        DispatchSystemDbObj dispatchSystemDbObj = null;
        Integer selectedDispatchSystemId = null;
        try {
            // A dispatch system id that does not parse leaves the id null, and that null is still
            // passed to the lookup. If the lookup finds nothing, the call icon is hidden.
            selectedDispatchSystemId = Integer.valueOf(orderDbObj.getDispSysId());
        } catch (Exception e) {
            Log.e(getMyTag(), "selectedDispatchSystem err", e);
        }
        dispatchSystemDbObj = DispatchSysDbStore.getInstance(getMyContext()).getDispatchSysById(selectedDispatchSystemId);
        if (dispatchSystemDbObj != null) {
            Log.v(getMyTag(), "selectedDispatchSystem tel: " + dispatchSystemDbObj.tel);
            if (TextUtils.isEmpty(dispatchSystemDbObj.tel)) {
                img.setVisibility(View.GONE);
            } else {
                img.setVisibility(View.VISIBLE);
            }
        } else {
            Log.v(getMyTag(), "selectedDispatchSystem NULL");
            img.setVisibility(View.GONE);
        }

        Log.d(getMyTag(), "setOrderValues price:" + orderDbObj.getPrice() +
                " currency:" + orderDbObj.getCurrency() + " driverRatedRating: " +
                orderDbObj.driverRatedRating + " ratingSelected: " + ratingSelected);

        // TripPrice
        if (TextUtils.isEmpty(orderDbObj.getPrice())) {
            // INVISIBLE rather than GONE keeps the price area's space in the layout when there is
            // no price.
            tripPriceLayout.setVisibility(View.INVISIBLE);
        } else {
            tripPriceLayout.setVisibility(View.VISIBLE);
            tripPriceTv.setText(orderDbObj.getPrice());
            tripCurrencyTv.setText(orderDbObj.getCurrency());
        }
        // Trip Distance
        String distance = "N/A";
        // Distance falls back to N/A. Otherwise the stored value is formatted through the
        // order_distance_km string, so a stored 12.4 goes into that template.
        if (!TextUtils.isEmpty(orderDbObj.getTravel_distance())) {
            distance = getString(R.string.order_distance_km, orderDbObj.getTravel_distance());
        }
        distanceValTv.setText(distance);

        // Payment
        PaymentTypeObj paymentTypeObj = PaymentTypeDbStore.getInstance(getMyContext()).getPaymentTypeByPaymentTypeId(orderDbObj.getPaymentTypeId());
        if (paymentTypeObj != null) {
            paymentTypeImg.setImageBitmap(AndroidUtilsImages.arrayToBitmap(paymentTypeObj.getIconImg()));
            // prefer the registered customer payment type name if there is one
            CustomerPaymentTypeDbObj customerPayment = CustomerPaymentTypeDbStore.getInstance(getMyContext()).getRegistratedCustomerPaymentTypeByPaymentTypeId(paymentTypeObj.getId());

            if (customerPayment != null) {
                paymentTypeVal.setText(customerPayment.getName());
            } else {
                Log.w(getMyTag(), "NOT CUSTOMER PAYMENT TYPE!");
                // With no registered customer entry, the name localized for the device language id
                // is tried. If that lookup throws or returns null, the plain name is shown.
                String namLoc = null;
                try {
                    namLoc = (String) paymentTypeObj.getNameLoc().get(AppUtils.getDeviceLanguageId(getMyContext()));
                    if (namLoc != null) {
                        paymentTypeVal.setText(namLoc);
                    }
                } catch (Exception e) {
                    Log.e(getMyTag(), "Exception:" + e);
                }
                if (namLoc == null) {
                    paymentTypeVal.setText(paymentTypeObj.getName());
                }
            }
        } else {
            Log.e(getMyTag(), "paymentTypeObj is NULL!");
            // With no payment type found, the icon is hidden and the name is cleared.
            paymentTypeImg.setVisibility(View.GONE);
            paymentTypeVal.setText("");
        }

        // DriverPicture
        if (orderDbObj.getDriverPicture() == null) {
            // Orders without a driver picture show the app logo instead.
            driverImg.setImageResource(R.drawable.logo);
        } else {
            driverImg.setImageBitmap(AndroidUtilsImages.arrayToBitmap(orderDbObj.getDriverPicture()));
        }
        driverName.setText(orderDbObj.getDriverName() != null ? orderDbObj.getDriverName() : "");

        // driver rating
        if (orderDbObj.getDriverAverageRating() != null) {
            averageRatingContainer.setVisibility(View.VISIBLE);
            // An average stored as "0" shows as empty text.
            averageRating.setText(orderDbObj.getDriverAverageRating() != null && !orderDbObj.getDriverAverageRating().equals("0") ? orderDbObj.getDriverAverageRating() : "");
            // Vehicle Info
            String vehicleDetails = (orderDbObj.getVehicleNumber() != null ? orderDbObj.getVehicleNumber() : "");
            if (Utils.checkString(orderDbObj.getVehicleModel())) {
                vehicleDetails = vehicleDetails + "  " + orderDbObj.getVehicleModel();
            }
            vehicleInfo.setText(vehicleDetails);
        } else {
            averageRatingContainer.setVisibility(View.INVISIBLE);
        }

        // prefill the rating bar with the stored or previously selected rating
        if (orderDbObj.driverRatedRating > 0) {
            // A stored rating wins over a pending selection: with 4 stored and 2 selected, the bar
            // shows 4.
            ratingBar.setRating(orderDbObj.driverRatedRating);
        } else if (ratingSelected > 0) {
            ratingBar.setRating(ratingSelected);
        }
    }

    @Override
    public void dialogActionPerformed(@NonNull DialogFragment dialog, int requestCode, int result, Object data) {
        // Only request code 3025, the call dialog from the action bar, is handled, and that dialog
        // is closed whatever the result.
        switch (requestCode) {
            case 3025:
                dialog.dismiss();
                switch (result) {
                    // Result 2 opens the dialer with the dispatch system's number filled in;
                    // ACTION_DIAL does not place the call itself.
                    case 2:
                        DispatchSystemDbObj dispatchSystemDbObj = (DispatchSystemDbObj) data;
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + dispatchSystemDbObj.tel));
                        startActivity(intent);
                        break;
                }
                break;
        }
    }

    @Override
    public void resultReturned(Serializable result) {
        // Results of any other type are ignored.
        if (result instanceof RateDriverResObj) {
            RateDriverResObj rateDriverResObj = (RateDriverResObj) result;
            if (ResponseStatus.OK.equals(rateDriverResObj.getStatus())) {
                // Success locks the screen the same way as an order that was already rated, then
                // leaves through finishRating or the back action.
                rated = true;
                ratingBar.setIsIndicator(true);
                ratingBar.setOnCustomRatingBarChangeListener(null);
                Toast.makeText(getMyContext(), getString(R.string.rating_rated_success), Toast.LENGTH_SHORT).show();
                if (!finishRating()) {
                    getActivity().onBackPressed();
                }
            } else {
                // Failure leaves rated false, so the user can press rate again.
                String errorMsg = hr.valvaza.yuber.utils.AppUtils.getErrorMessageFromServerResponse(getMyContext(), rateDriverResObj);
                Log.d(getMyTag(), "errorMsg:" + errorMsg);
                Toast.makeText(getMyContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void logger(int level, @NonNull String tag, @NonNull String message, Throwable exception) {
        // Delegates to the overload that also takes the context.
        logger(getMyContext(), level, tag, message, exception);
    }
}
