/*
 * Lets the rider review a ride order on a map, choose how to pay, optionally schedule it for
 * later, get a price estimate and submit it. Pickup, drop-off, driver note and dispatch system
 * come in as fragment arguments; setLayout applies them, picks a payment method and may start a
 * price estimate. Pricing is a two-step async chain: GoogleRouteTask returns a route to
 * resultReturned, which draws it and sends CalculateDrivePriceTask, whose answer goes back through
 * resultReturned to setCalculatedPrice. Submitting passes through one or two dialogs, handled in
 * dialogActionPerformed, before SubmitOrderTask runs and its result opens the started-order
 * screen.
 */
package hr.valvaza.yuber.ui.fragments;

import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.Polyline;
import com.google.android.m4b.maps.model.PolylineOptions;

import hr.valvaza.commonutilsmodule.android.AndroidUtilsImages;
import hr.valvaza.commonutilsmodule.android.AndroidUtilsTime;
import hr.valvaza.dispatchsp.enums.PaymentTypeEnum;
import hr.valvaza.dispatchsp.services.obj.PaymentTypeObj;
import hr.valvaza.fragmentappmodule.ui.activities.BaseFragmentActivity;
import hr.valvaza.fragmentappmodule.ui.dialogs.DialogData;
import hr.valvaza.googleutilsmodule.enums.GoogleMetricEnum;
import hr.valvaza.googleutilsmodule.enums.GoogleRouteTravelModesEnum;
import hr.valvaza.googleutilsmodule.requestobj.RouteRequestObj;
import hr.valvaza.googleutilsmodule.utils.GoogleUtils;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.BuildConfig;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.receivers.AlarmReceiver;
import hr.valvaza.yuber.servercom.CalculateDrivePriceTask;
import hr.valvaza.yuber.servercom.GoogleRouteTask;
import hr.valvaza.yuber.servercom.SubmitOrderTask;
import hr.valvaza.yuber.ui.activity.MainActivity;
import hr.valvaza.yuber.ui.dialogs.ConfirmOrderDialog;
import hr.valvaza.yuber.ui.dialogs.CreditCardConfirmConditionDialog;
import hr.valvaza.yuber.ui.dialogs.OneButtonFragmentDialog;
import hr.valvaza.yuber.ui.dialogs.TwoButtonFragmentDialog;
import hr.valvaza.yuber.ui.dialogs.obj.CreditCardConfirmConditionObj;
import hr.valvaza.yuber.utils.AppUtils;
import hr.valvaza.yubercore.db.AdditionalServicesDbAdapter;
import hr.valvaza.yubercore.db.TermsAndConditionsDbAdapter;
import hr.valvaza.yubercore.db.imdb.AdditionalServicesDbStore;
import hr.valvaza.yubercore.db.imdb.ConfigDbStore;
import hr.valvaza.yubercore.db.imdb.CustomerPaymentTypeDbStore;
import hr.valvaza.yubercore.db.imdb.DispatchSysDbStore;
import hr.valvaza.yubercore.db.imdb.PaymentTypeDbStore;
import hr.valvaza.yubercore.db.model.CustomerPaymentTypeDbObj;
import hr.valvaza.yubercore.db.model.DispatchSystemDbObj;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.google.obj.GoogleRouteReqObj;
import hr.valvaza.yubercore.google.obj.GoogleRouteResponseObj;
import hr.valvaza.yubercore.location.LastUsedUserPickUpLocation;
import hr.valvaza.yubercore.location.PlaceObject;
import hr.valvaza.yubercore.server.request.obj.CalculateDrivePriceReqObj;
import hr.valvaza.yubercore.server.request.obj.SubmitOrderReqObj;
import hr.valvaza.yubercore.server.response.obj.CalculateDrivePriceResObj;
import hr.valvaza.yubercore.server.response.obj.SubmitOrderResObj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class OrderFragment extends CommonFixedCenterMapFragment {
	/**
	 * Dialog ids are passed to each dialog on creation and come back in dialogActionPerformed,
	 * which branches on them; each must stay distinct.
	 */
	private static final int DIALOG_ID_CALL_DISPATCH_SYSTEM = 3025;
	private static final int DIALOG_ID_CONFIRM_ORDER = 3028;
	private static final int DIALOG_ID_CALCULATE_PRICE_NEED_DESTINATION = 3029;
	private static final int DIALOG_ID_PAYMENT_TYPE_NEED_CARD_REGISTRATION = 3030;
	private static final int DIALOG_ID_PAYMENT_TYPE_NEED_DESTINATION = 3032;
	private static final int DIALOG_ID_CREDIT_CARD_CONFIRM_CONDITION = 3035;
	
	@ViewById
	TextView messageContainer;
	
	/**
	 * Map objects are created on the map and removed in onDestroyView, so a recreated view starts
	 * without stale markers or route.
	 */
	private Marker pickupMarker;
	private Marker dropOffMarker;
	private Polyline polyline;
	private Location userLocation;
	/**
	 * Pickup and drop-off come from the fragment arguments; drop-off may be null, which blocks
	 * price estimation and destination-mandatory payment types.
	 */
	private PlaceObject pickupPlaceObj;
	private PlaceObject dropOffPlaceObj;
	private String driverNote;
	/**
	 * Copied from the selected dispatch system's pca flag in setDispatchSystem; when false,
	 * setCalculatedPrice hides every price view.
	 */
	private boolean priceCalculationAvailable;
	private TimePickerDialog dialogTime;
	private DatePickerDialog dialogDate;
	/**
	 * Snapshot of "now" taken when the later button is tapped; both picker callbacks compare the
	 * chosen date and time against it.
	 */
	private Calendar calendar;
	/**
	 * Chosen date, then time, for a scheduled order; the date picker fixes the day and the time
	 * picker overwrites hour and minute.
	 */
	private Calendar dateSet = Calendar.getInstance();
	/**
	 * Null means an immediate order; otherwise epoch milliseconds of the scheduled pickup, shown
	 * by setBtnLaterView and sent with the order.
	 */
	private Long scheduleTime;
	/**
	 * Always 1 here; sent both in the price request and in the submitted order.
	 */
	private int numberOfPerson = 1;
	
	/**
	 * Kept only so onSaveInstanceState can store the drawn route and mapIsReady can redraw it
	 * after recreation.
	 */
	private PolylineOptions polylineOptions;
	
	@ViewById
	LinearLayout btnCash;
	@ViewById
	LinearLayout btnCreditCard;
	@ViewById
	LinearLayout btnCreditCardLayout;
	@ViewById
	LinearLayout btnInVehicle;
	@ViewById 
	LinearLayout btnCreditCardSelected;
	@ViewById
	ImageView btnCreditCardSelectedImg;
	@ViewById
	TextView btnCreditCardSelectedTv;
	@ViewById
	LinearLayout calcPrice;
	@ViewById
	RelativeLayout calculatedPriceLayout;
	@ViewById
	ImageView dispatchSystemIcon;
	
	private ImageView imgCall;
	
	/**
	 * Set once from the arguments; used for the call button, additional services, price request
	 * and order.
	 */
	private Integer selectedDispatchSystem;
	/**
	 * Null when no payment method is chosen, including right after choosing card payment before a
	 * card is picked; otherwise a payment type id that setPaymentTypeViews and the price and order
	 * requests use.
	 */
	private Integer selectedPaymentTypeId;
	
	/**
	 * Last successful price answer; its duration, distance, price and currency go into the order,
	 * and it survives recreation through the saved state.
	 */
	private CalculateDrivePriceResObj calculateDrivePriceResObj;
	
	@Bean
	GoogleRouteTask googleRouteTask;
	@Bean
	CalculateDrivePriceTask calculateDrivePriceTask;
	@Bean
	SubmitOrderTask submitOrderTask;
	
	/**
	 * locationOnMapSet is true when initialMapPosition found a start point, which makes later
	 * userIsLocated calls do nothing; mapReady and userLocated must both be true before
	 * setStartingLocation moves the camera.
	 */
	private boolean locationOnMapSet;
	private boolean mapReady;
	private boolean userLocated;
	/**
	 * True only when onCreate received a saved bundle; then setLayout skips the automatic price
	 * request and mapIsReady redraws the saved route.
	 */
	private boolean isFromSavedState;
	
	@Override
	@NonNull
	protected Class getFragmentClass() {
		// Returns the generated AndroidAnnotations subclass, which is the class that is actually
		// instantiated.
		return OrderFragment_.class;
	}
	
	@Override
	public boolean isTrackingUserLocation() {
		return false;
	}
	
	@Override
	protected String actionBarTitle() {
		return getString(R.string.order_title);
	}
	
	@Override
	public void setActionBarItems(@NonNull ViewGroup actionBarLayoutTextLeftRightImagesContainerFrame) {
		Log.v(getMyTag(), "setActionBarItems > removeAllViews");
		// Clears the shared action bar container first so icons from a previous fragment do not
		// remain next to the call icon.
		actionBarLayoutTextLeftRightImagesContainerFrame.removeAllViews();
		
		// The call icon is kept in a field because setDispatchSystem later shows or hides it
		// depending on whether the dispatch system has a phone number.
		imgCall = (ImageView) LayoutInflater.from(actionBarLayoutTextLeftRightImagesContainerFrame.getContext()).inflate(R.layout.activity_main_actionbar_img, actionBarLayoutTextLeftRightImagesContainerFrame, false);
		imgCall.setImageResource(R.drawable.ic_actionbar_call);
		imgCall.setOnClickListener(v -> {
				Log.d(getMyTag(), "actionBar imgCall clicked");
				try{
					// With no dispatch system, tapping shows a toast; otherwise the stored record
					// is looked up again at tap time and handed to the dialog as its payload,
					// which dialogActionPerformed reads to dial.
					if (selectedDispatchSystem != null) {
						DispatchSystemDbObj dispatchSystemDbObj = DispatchSysDbStore.getInstance(getMyContext()).getDispatchSysById(selectedDispatchSystem);
						if(dispatchSystemDbObj == null){
							Logf.e(getMyTag(), "ic_actionbar_call dispatchSystemDbObj is null!", 1, getMyContext());
							return;
						}
						TwoButtonFragmentDialog dialog = new TwoButtonFragmentDialog();
						dialog.setMyArguments(new DialogData.Builder<Object, Object, Object>(DIALOG_ID_CALL_DISPATCH_SYSTEM, dispatchSystemDbObj)
								.setDialogText(getString(R.string.dialog_call_dispatch_system, dispatchSystemDbObj.tel))
								.setPositiveBtnText(getString(R.string.dialog_call_dispatch_system_positive))
								.setNegativeBtnText(getString(R.string.dialog_call_dispatch_system_negative))
								.setDialogDismiss(true)
								.build());
						dialog.show(getFragmentManager(), dialog.getDialogTag());
					} else {
						Toast.makeText(getMyContext(), getString(R.string.main_map_warning_must_choose_pickup_location), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.getMessage();
					
				}
		});
		actionBarLayoutTextLeftRightImagesContainerFrame.addView(imgCall);
		
		// Starts hidden; setDispatchSystem decides whether it appears, so this must run before
		// that call.
		imgCall.setVisibility(View.GONE);
	}
	
	@Override
	public void logger(int logLevel, @NonNull String TAG, @NonNull String message, Throwable e) {
		log(logLevel, TAG, message, e);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveState(outState);
	}
	
	/**
	 * Only non-null values are written, so restoreState uses containsKey to tell a missing Integer
	 * or Long from a stored zero; keys must match restoreState exactly.
	 */
	private void saveState(@NonNull Bundle outState) {
		if (userLocation != null) {
			outState.putParcelable("userLocation", userLocation);
		}
		if (selectedPaymentTypeId != null) {
			outState.putInt("selectedPaymentTypeId", selectedPaymentTypeId);
		}
		if (scheduleTime != null) {
			outState.putLong("scheduleTime", scheduleTime);
		}
		if (calculateDrivePriceResObj != null) {
			outState.putSerializable("calculateDrivePriceResObj", calculateDrivePriceResObj);
		}
		if (polylineOptions != null) {
			outState.putParcelable("polylineOptions", polylineOptions);
		}
	}
	
	@Override
	public int getMapFragmentId() {
		return R.id.mapOrder;
	}
	
	@AfterViews
	void setLayout() {
		if(getArguments() != null){
			pickupPlaceObj = (PlaceObject) getArguments().getSerializable("BUNDLE_DATA_PICKUP_PLACE_OBJECT");
			dropOffPlaceObj = (PlaceObject) getArguments().getSerializable("BUNDLE_DATA_DROP_OFF_PLACE_OBJECT");
			driverNote = getArguments().getString("BUNDLE_DATA_DRIVER_NOTE", null);
			long etaSeconds = getArguments().getLong("BUNDLE_DATA_ETA_LONG");
			// getInt returns 0 when the key is absent, so setDispatchSystem always receives a
			// non-null id from here.
			int dispatchSystemId = getArguments().getInt("BUNDLE_DATA_SELECTED_DISP_SYSTEM");
			setDispatchSystem(dispatchSystemId);
			
			Log.d(getMyTag(), "onResumeActions() pickupPlaceObj:" + pickupPlaceObj + " dropOffPlaceObj:" + dropOffPlaceObj + " etaSeconds:" + etaSeconds);
		}else {
			Log.e(getMyTag(), "NO ARGUMENTS");
		}
		
		// Shows a price restored from saved state, or the "calculate" button when there is none.
		setCalculatedPrice(calculateDrivePriceResObj);
		// A fresh open with both ends known starts a route and price request right away; after
		// recreation the saved price is reused instead.
		if(pickupPlaceObj != null && dropOffPlaceObj != null && !isFromSavedState){
			calcPriceButtonActions();
		}
		View v = getView();
		if(v != null){
			setPaymentTypeViews(v);
		}
		
		// A payment type restored from saved state wins; otherwise the stored customer cards are
		// used.
		if (selectedPaymentTypeId != null) {
			setPaymentType(PaymentTypeEnum.valueOf(selectedPaymentTypeId));
		} else {
			ArrayList<CustomerPaymentTypeDbObj> cardsPayments =  CustomerPaymentTypeDbStore.getInstance(getMyContext()).getCustomerRegisteredPaymentTypes();
			CustomerPaymentTypeDbObj paymentToSet = null;
			if(cardsPayments != null && cardsPayments.size() > 0){
				// Picks the first card flagged as default, falling back to the first card in the
				// list; for cards [A, B(default)] A is held after the first pass and B replaces it
				// on the second.
				for(CustomerPaymentTypeDbObj p : cardsPayments){
					if(p.isDefaultFlag()){
						paymentToSet = p;
						break;
					}
					if(paymentToSet == null)
						paymentToSet = p;
				}
			}
			// setCustomerPaymentType returns false and switches to cash when no card is usable, so
			// the card views are shown only when a card was really set.
			if (setCustomerPaymentType(paymentToSet)) setCustomerPaymentTypeViews(true);
		}
		// Reflects a restored scheduleTime in the later/scheduled button area.
		setBtnLaterView(getView());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			isFromSavedState = true;
			// Must run before setLayout so that setLayout sees the restored payment type,
			// schedule, price and isFromSavedState flag.
			restoreState(savedInstanceState);
		} else {
			isFromSavedState = false;
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removing markers and route from the map and resetting the gates makes mapIsReady and
		// setMarkers rebuild everything when the view is created again.
		if (pickupMarker != null) {
			pickupMarker.remove();
			pickupMarker = null;
		}
		if (dropOffMarker != null) {
			dropOffMarker.remove();
			dropOffMarker = null;
		}
		if (polyline != null) {
			polyline.remove();
			polyline = null;
		}
		locationOnMapSet = false;
		userLocated = false;
		mapReady = false;
	}
	
	/**
	 * Reads back the keys written by saveState; a missing key leaves the matching field null.
	 */
	private void restoreState(@NonNull Bundle savedInstanceState) {
		userLocation = savedInstanceState.getParcelable("userLocation");
		if (savedInstanceState.containsKey("selectedPaymentTypeId")) {
			selectedPaymentTypeId = savedInstanceState.getInt("selectedPaymentTypeId");
		} else {
			selectedPaymentTypeId = null;
		}
		if (savedInstanceState.containsKey("scheduleTime")) {
			scheduleTime = savedInstanceState.getLong("scheduleTime");
		} else {
			scheduleTime = null;
		}
		calculateDrivePriceResObj = (CalculateDrivePriceResObj) savedInstanceState.getSerializable("calculateDrivePriceResObj");
		polylineOptions = savedInstanceState.getParcelable("polylineOptions");
	}
	
	/**
	 * Each payment button is shown only if its payment type exists in PaymentTypeDbStore, and the
	 * separator lines are hidden so no line is left next to a hidden button.
	 */
	private void setPaymentTypeViews(@NonNull View v) {
		View btnCreditCardLayoutLine = v.findViewById(R.id.btnCreditCardLayoutLine);
		View btnCashLayoutline = v.findViewById(R.id.btnCashLayoutLine);
		if(PaymentTypeDbStore.getInstance(getMyContext()).isCreditCardUsed()){
			Log.v(getMyTag(), "CREDIT_CARD payments available");
			btnCreditCardLayout.setVisibility(View.VISIBLE);
			if(btnCreditCardLayoutLine != null)btnCreditCardLayoutLine.setVisibility(View.VISIBLE);
		}else{
			Log.w(getMyTag(), "CREDIT_CARD payments NOT available");
			btnCreditCardLayout.setVisibility(View.GONE);
			if(btnCreditCardLayoutLine != null)btnCreditCardLayoutLine.setVisibility(View.GONE);
		}
		if(PaymentTypeDbStore.getInstance(getMyContext()).getPaymentTypeByPaymentTypeId(PaymentTypeEnum.CASH.getIntValue()) != null){
			Log.v(getMyTag(), "CASH payments available");
			btnCash.setVisibility(View.VISIBLE);
			if(btnCashLayoutline != null) btnCashLayoutline.setVisibility(View.VISIBLE);
		}else {
			Log.w(getMyTag(), "CASH payments NOT available");
			btnCash.setVisibility(View.GONE);
			if(btnCashLayoutline != null) btnCashLayoutline.setVisibility(View.GONE);
		}
		if(PaymentTypeDbStore.getInstance(getMyContext()).getPaymentTypeByPaymentTypeId(PaymentTypeEnum.CREDIT_CARD_IN_VEHICLE.getIntValue()) != null) {
			Log.v(getMyTag(), "CREDIT_CARD_IN_VEHICLE payments available");
			btnInVehicle.setVisibility(View.VISIBLE);
		}else {
			Log.w(getMyTag(), "CREDIT_CARD_IN_VEHICLE payments NOT available");
			btnInVehicle.setVisibility(View.GONE);
			if(btnCashLayoutline != null) btnCashLayoutline.setVisibility(View.GONE);
			// The card separator is hidden only when both in-vehicle and cash are gone; if cash is
			// still visible the card line stays.
			if(btnCreditCardLayoutLine != null && btnCash.getVisibility() == View.GONE) btnCreditCardLayoutLine.setVisibility(View.GONE);
		}
	}
	
	private void setBtnLaterView(View view) {
		if (view == null) {
			Log.e(getMyTag(), "setBtnLaterView view is NULL!");
			return;
		}
		if (scheduleTime == null) {
			view.findViewById(R.id.btnScheduledLayout).setVisibility(View.GONE);
			view.findViewById(R.id.btnLaterTv).setVisibility(View.VISIBLE);
			view.findViewById(R.id.btnLaterImg).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.btnScheduledLayout).setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.btnScheduledTimeTv)).setText(getString(R.string.order_scheduled_for_hour, AndroidUtilsTime.getDateString(scheduleTime, "dd.M.yy HH:mm")));
			view.findViewById(R.id.btnLaterTv).setVisibility(View.GONE);
			view.findViewById(R.id.btnLaterImg).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Resets priceCalculationAvailable before the lookup so an unknown or null id leaves price
	 * calculation off; uses imgCall, so setActionBarItems must have run before.
	 */
	private void setDispatchSystem(Integer selectedDispatchSystem) {
		priceCalculationAvailable = false;
		this.selectedDispatchSystem = selectedDispatchSystem;
		Log.d(getMyTag(), "selectedDispatchSystem:" + selectedDispatchSystem);
		if (selectedDispatchSystem != null) {
			DispatchSystemDbObj dispatchSystemDbObj = DispatchSysDbStore.getInstance(getMyContext()).getDispatchSysById(selectedDispatchSystem);
			if (dispatchSystemDbObj != null) {
				dispatchSystemIcon.setVisibility(View.VISIBLE);
				// The icon arrives as a byte array in the stored record and is turned into a
				// bitmap for display.
				dispatchSystemIcon.setImageBitmap(AndroidUtilsImages.arrayToBitmap(dispatchSystemDbObj.getIconBytes()));
				priceCalculationAvailable = dispatchSystemDbObj.pca;
				if (TextUtils.isEmpty(dispatchSystemDbObj.tel)) {
					imgCall.setVisibility(View.GONE);
				} else {
					imgCall.setVisibility(View.VISIBLE);
				}
			} else {
				imgCall.setVisibility(View.GONE);
				dispatchSystemIcon.setVisibility(View.INVISIBLE);
				Log.e(getMyTag(), "selectedDispatchSystem:" + selectedDispatchSystem + " NOT IN DispatchSystemDbObj!");
			}
		} else {
			imgCall.setVisibility(View.GONE);
			Log.d(getMyTag(), "setDispatchSystem selectedDispatchSystem NULL!");
		}
	}
	
	/**
	 * Updates the button selection and selectedPaymentTypeId, and returns false when a dialog was
	 * shown instead, so callers request a price only on true.
	 */
	private boolean setPaymentType(PaymentTypeEnum paymentType) {
		switch (paymentType) {
			case CASH:
				setCustomerPaymentTypeViews(false);
				btnCash.setSelected(true);
				btnInVehicle.setSelected(false);
				selectedPaymentTypeId = paymentType.getIntValue();
				break;
			case CREDIT_CARD_IN_VEHICLE:
				setCustomerPaymentTypeViews(false);
				btnCash.setSelected(false);
				btnInVehicle.setSelected(true);
				selectedPaymentTypeId = paymentType.getIntValue();
				break;
			// Choosing card payment clears the selected id until a registered card is set; with no
			// registered cards a dialog offers registration or cash and nothing else changes.
			case CREDIT_CARD:
				btnCreditCard.setSelected(true);
				btnCash.setSelected(false);
				btnInVehicle.setSelected(false);
				selectedPaymentTypeId = null;
				if(!CustomerPaymentTypeDbStore.getInstance(getMyContext()).haveRegisteredCustomerPaymentTypes()){
					TwoButtonFragmentDialog dialog = new TwoButtonFragmentDialog();
					dialog.setMyArguments(new DialogData.Builder<>(DIALOG_ID_PAYMENT_TYPE_NEED_CARD_REGISTRATION)
							.setDialogText(getString(R.string.order_dialog_card_not_set_title) + "\n" + getString(R.string.order_dialog_card_not_set_text))
							.setPositiveBtnText(getString(R.string.order_dialog_card_not_set_btn_positive))
							.setNegativeBtnText(getString(R.string.order_dialog_card_not_set_btn_negative))
							.build());
					dialog.show(getFragmentManager(), dialog.getDialogTag());
					return false;
				}
				setCard();
				break;
			// Any other payment type is looked up among the registered customer payment types;
			// when none matches, setCustomerPaymentType falls back to cash.
			default:
				Log.w(getMyTag(), "payment type not handled set default paymentType:" + paymentType);
				CustomerPaymentTypeDbObj customerPaymentTypeDbObj = CustomerPaymentTypeDbStore.getInstance(getMyContext()).getRegistratedCustomerPaymentTypeByPaymentTypeId(paymentType.getIntValue());
				setCustomerPaymentTypeViews(setCustomerPaymentType(customerPaymentTypeDbObj));
				break;
		}
		// Only for a chosen type and a missing drop-off: if that payment type requires a
		// destination, a dialog offers to add one and false is returned, although
		// selectedPaymentTypeId is already updated.
		if (selectedPaymentTypeId != null && dropOffPlaceObj == null) {
			PaymentTypeObj paymentTypeObj = PaymentTypeDbStore.getInstance(getMyContext()).getPaymentTypeByPaymentTypeId(selectedPaymentTypeId);
			if (paymentTypeObj != null) {
				Logf.v(getMyTag(), "setPaymentType check destination paymentTypeObj: " + paymentTypeObj.toString(), 1, getMyContext());
				if (paymentTypeObj.isDestinationMandatory()) {
					OneButtonFragmentDialog dialog = new OneButtonFragmentDialog();
					dialog.setMyArguments(new DialogData.Builder<>(DIALOG_ID_PAYMENT_TYPE_NEED_DESTINATION)
							.setDialogText(getString(R.string.order_dialog_payment_type_need_destination_title) + "\n" + getString(R.string.order_dialog_payment_type_need_destination_text))
							.setPositiveBtnText(getString(R.string.order_dialog_payment_type_need_destination_btn_positive))
							.build());
					dialog.show(getFragmentManager(), dialog.getDialogTag());
					return false;
				}
			} else {
				Logf.e(getMyTag(), "setPaymentType check destination mandatory UNABLE selectedPaymentTypeId: " + selectedPaymentTypeId + " OBJECT IS NULL!", 1, getMyContext());
			}
		} else {
			Logf.v(getMyTag(), "setPaymentType check destination mandatory not needed selectedPaymentTypeId: " + selectedPaymentTypeId, 1, getMyContext());
		}
		return true;
	}
	
	/**
	 * Shows the selected-card views and asks the store for the next registered card; tapping the
	 * card box calls this again to cycle cards.
	 */
	private void setCard() {
		setCustomerPaymentTypeViews(true);
		CustomerPaymentTypeDbObj customerPaymentTypeDbObj = CustomerPaymentTypeDbStore.getInstance(getMyContext()).getNextPaymentType();
		setCustomerPaymentType(customerPaymentTypeDbObj);
	}
	
	/**
	 * true shows the selected-card box in place of the card button; false does the reverse and
	 * also clears the card button's selection.
	 */
	private void setCustomerPaymentTypeViews(boolean state) {
		if (!state) {
			btnCreditCardSelected.setVisibility(View.GONE);
			btnCreditCard.setVisibility(View.VISIBLE);
			btnCreditCard.setSelected(false);
		} else {
			btnCreditCardSelected.setVisibility(View.VISIBLE);
			btnCreditCard.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the "switch" hint only when more than one card is registered. Returns true when the
	 * card's payment type exists and its icon and name were shown.
	 */
	private boolean setCustomerPaymentType(CustomerPaymentTypeDbObj customerPaymentTypeDbObj) {
		if (getView() != null) {
			if (CustomerPaymentTypeDbStore.getInstance(getMyContext()).getCustomerRegisteredPaymentTypes() != null && CustomerPaymentTypeDbStore.getInstance(getMyContext()).getCustomerRegisteredPaymentTypes().size() > 1) {
				getView().findViewById(R.id.btnCreditCardSwitchTv).setVisibility(View.VISIBLE);
			} else {
				getView().findViewById(R.id.btnCreditCardSwitchTv).setVisibility(View.GONE);
			}
		}
		if (customerPaymentTypeDbObj != null) {
			PaymentTypeObj paymentTypeObj = PaymentTypeDbStore.getInstance(getMyContext()).getPaymentTypeByPaymentTypeId(customerPaymentTypeDbObj.getPaymentTypeId());
			if (paymentTypeObj != null) {
				selectedPaymentTypeId = customerPaymentTypeDbObj.getPaymentTypeId();
				btnCreditCardSelectedImg.setImageBitmap(AndroidUtilsImages.arrayToBitmap(paymentTypeObj.getIconImg()));
				btnCreditCardSelectedTv.setText(customerPaymentTypeDbObj.getName());
				return true;
			} else {
				Log.e(getMyTag(), "paymentType NULL for customerPaymentTypeDbObj id:" + customerPaymentTypeDbObj.getId() + " paymentType:" + customerPaymentTypeDbObj.getPaymentTypeId());
				// Falling back to cash does not recurse further, because the CASH branch of
				// setPaymentType never calls this method.
				setPaymentType(PaymentTypeEnum.CASH);
			}
		} else {
			Log.e(getMyTag(), "customerPaymentTypeDbObj getNextPaymentType NULL!");
			setPaymentType(PaymentTypeEnum.CASH);
		}
		return false;
	}
	
	@Override
	protected int layoutId() {
		return R.layout.fragment_order;
	}
	
	/**
	 * Reads the ids of additional services ticked for this dispatch system from the local
	 * database, opening and closing the adapter around the single query.
	 */
	private ArrayList<Integer> getSelectedAdditionalServices(Integer selectedDispatchSystem) {
		AdditionalServicesDbAdapter additionalServicesDbAdapter = new AdditionalServicesDbAdapter(getActivity());
		additionalServicesDbAdapter.open();
		ArrayList<Integer> objects = additionalServicesDbAdapter.fetchIntegerArrayData(false, "AddSrvId", "DispSysId=" + selectedDispatchSystem + " AND IsCheckedFilter=1", null, null, null, null);
		additionalServicesDbAdapter.close();
		return objects;
	}
	
	/**
	 * Three states: price calculation off hides both price views; a result shows distance, price
	 * and currency; null shows the "calculate" button and removes any drawn route.
	 */
	private void setCalculatedPrice(CalculateDrivePriceResObj calculateDrivePriceResObj) {
		if (!priceCalculationAvailable) {
			Log.w(getMyTag(), "priceCalculationAvailable NOT available!");
			calculatedPriceLayout.setVisibility(View.INVISIBLE);
			calcPrice.setVisibility(View.INVISIBLE);
			return;
		}
		if (calculateDrivePriceResObj != null) {
			// -- Set price warning message --
			if (!TextUtils.isEmpty(calculateDrivePriceResObj.data.priceMsg)) {
				messageContainer.setVisibility(View.VISIBLE);
				messageContainer.setText(calculateDrivePriceResObj.data.priceMsg);
			} else {
				messageContainer.setVisibility(View.GONE);
			}
			calculatedPriceLayout.setVisibility(View.VISIBLE);
			calcPrice.setVisibility(View.GONE);
			Log.d(getMyTag(), "setCalculatedPrice views");
			String currency;
			// Currency falls back to price_currency when currency is null or empty.
			if (calculateDrivePriceResObj.getData().currency != null && calculateDrivePriceResObj.getData().currency.length() > 0) {
				currency = calculateDrivePriceResObj.getData().currency;
			} else {
				currency = calculateDrivePriceResObj.getData().price_currency;
			}
			String totalPriceUsed;
			// total_price is preferred over price; a different range end turns it into a range,
			// e.g. total_price "10" and total_price_range_end "15" give "10 - 15", while equal
			// values give just "10".
			if (calculateDrivePriceResObj.getData().total_price != null && calculateDrivePriceResObj.getData().total_price.length() > 0) {
				if (calculateDrivePriceResObj.getData().total_price_range_end != null && !calculateDrivePriceResObj.getData().total_price_range_end.equals(calculateDrivePriceResObj.getData().total_price)) {
					totalPriceUsed = calculateDrivePriceResObj.getData().total_price + " - " + calculateDrivePriceResObj.getData().total_price_range_end;
				} else {
					totalPriceUsed = calculateDrivePriceResObj.getData().total_price;
				}
			} else {
				if (calculateDrivePriceResObj.getData().total_price_range_end != null && !calculateDrivePriceResObj.getData().total_price_range_end.equals(calculateDrivePriceResObj.getData().price)) {
					totalPriceUsed = calculateDrivePriceResObj.getData().price + " - " + calculateDrivePriceResObj.getData().total_price_range_end;
				} else {
					totalPriceUsed = calculateDrivePriceResObj.getData().price;
				}
			}
			if (getView() == null) {
				Log.e(getMyTag(), "setCalculatedPrice getView() is NULL!");
				return;
			}
			((TextView) getView().findViewById(R.id.calculatedDistanceTv)).setText(AppUtils.getDistanceFormatted((((double) calculateDrivePriceResObj.getDistanceInMeters()) / 1000)));
			((TextView) getView().findViewById(R.id.distanceUnit)).setText(getString(R.string.distance_Km));
			((TextView) getView().findViewById(R.id.calculatedPriceTotalTv)).setText(totalPriceUsed);
			((TextView) getView().findViewById(R.id.calculatedPriceCurrencyTv)).setText(currency);
		} else {
			messageContainer.setVisibility(View.GONE);
			calculatedPriceLayout.setVisibility(View.GONE);
			calcPrice.setVisibility(View.VISIBLE);
			if (polyline != null) polyline.remove();
			polyline = null;
			Log.d(getMyTag(), "setCalculatedPrice NULL > can calc price");
		}
	}
	
	@Click(R.id.fab_next)
	void fab_nextClicked() {
		// Every click handler checks and then marks a shared click timeout in MainActivity, so
		// quick repeated taps on any of these buttons are ignored.
		if (MainActivity.clickNotAllowed()) {
			Logf.w(getMyTag(), "click wait timeOut!", 1, getMyContext());
			return;
		}
		MainActivity.setClicked();
		Log.d(getMyTag(), "onClickView, fab_next");
		makeOrder(scheduleTime);
	}
	
	/**
	 * Builds the order from current state; price, currency, duration and distance stay null when
	 * no price was calculated, and duration and distance are cast to int.
	 */
	private void makeOrder(Long scheduledTime) {
		Integer calculatedDurInSec = null;
		if (calculateDrivePriceResObj != null) {
			calculatedDurInSec = (int) calculateDrivePriceResObj.getDurationInSeconds();
		}
		Integer calculatedDistanceInMeters = null;
		if (calculateDrivePriceResObj != null) {
			calculatedDistanceInMeters = (int) calculateDrivePriceResObj.getDistanceInMeters();
		}
		String calculatedPrice = null;
		if (calculateDrivePriceResObj != null) {
			calculatedPrice = calculateDrivePriceResObj.getData().price;
		}
		String calculatedPriceCurr = null;
		if (calculateDrivePriceResObj != null) {
			calculatedPriceCurr = calculateDrivePriceResObj.getData().currency;
		}
		SubmitOrderReqObj submitOrderReqObj = new SubmitOrderReqObj(getSendersId(), pickupPlaceObj, dropOffPlaceObj, scheduledTime, numberOfPerson, selectedDispatchSystem, selectedPaymentTypeId, getSelectedAdditionalServices(selectedDispatchSystem), driverNote, calculatedDurInSec, calculatedDistanceInMeters, calculatedPrice, calculatedPriceCurr, false, null);
		String flavor = BuildConfig.FLAVOR;
		// In one build flavor, ordering with a registered customer payment type first shows the
		// terms text for the device language; the built request rides in the dialog payload and
		// goes to confirmOrder only after agreement.
		if (flavor.equals("eusesTaxi")) {
			Logf.v(getTag(), "FLAVOR eusesTaxi check card payment for selectedPaymentTypeId: "  + selectedPaymentTypeId, 1, getMyContext());
			CustomerPaymentTypeDbObj customerPaymentTypeDbObj = CustomerPaymentTypeDbStore.getInstance(getMyContext()).getCustomerPaymentTypeByPaymentTypeId(selectedPaymentTypeId);
			if(customerPaymentTypeDbObj != null){
				Logf.v(getTag(), "FLAVOR eusesTaxi customerPaymentTypeDbObj: " + customerPaymentTypeDbObj.toString(), 1, getMyContext());
				int languageId = hr.valvaza.yubercore.utils.AppUtils.getDeviceLanguageId(getMyContext());
				TermsAndConditionsDbAdapter termsAndConditionsDbAdapter = new TermsAndConditionsDbAdapter(getMyContext());
				termsAndConditionsDbAdapter.open();
				String htmlText = termsAndConditionsDbAdapter.fetchStringData("Text", "LanguageId=" + languageId);
				termsAndConditionsDbAdapter.close();
				Log.d(getTag(), "htmlText:\n" + htmlText);
				CreditCardConfirmConditionDialog dialog = new CreditCardConfirmConditionDialog();
				dialog.setMyArguments(new DialogData.Builder<>(DIALOG_ID_CREDIT_CARD_CONFIRM_CONDITION, new CreditCardConfirmConditionObj(submitOrderReqObj, htmlText))
						.setDialogDismiss(true)
						.build());
				dialog.show(getFragmentManager(), dialog.getDialogTag());
			}else {
				confirmOrder(submitOrderReqObj);
			}
		}else {
			confirmOrder(submitOrderReqObj);
		}
	}
	
	/**
	 * The final confirm dialog carries the request as its payload; submitting happens only in
	 * dialogActionPerformed after the confirm button.
	 */
	private void confirmOrder(@NonNull SubmitOrderReqObj submitOrderReqObj) {
		ConfirmOrderDialog newDialog = new ConfirmOrderDialog();
		newDialog.setMyArguments(new DialogData.Builder<SubmitOrderReqObj, Object, SubmitOrderReqObj>(DIALOG_ID_CONFIRM_ORDER, submitOrderReqObj)
				.setDialogDismiss(true)
				.build());
		newDialog.show(getFragmentManager(), newDialog.getDialogTag());
	}
	
	@Click(R.id.btnLater)
	void btnLaterClicked() {
		if (MainActivity.clickNotAllowed()) {
			Logf.w(getMyTag(), "click wait timeOut!", 1, getMyContext());
			return;
		}
		MainActivity.setClicked();
		Log.d(getMyTag(), "onClickView, btnLater");
		// The calendar is reused across taps but reset to the current time on each tap, so both
		// pickers measure against the moment the button was pressed.
		if (calendar == null) {
			calendar = Calendar.getInstance(Locale.getDefault());
		}
		calendar.setTimeInMillis(System.currentTimeMillis());
		final long scheduledInFrontTime = ConfigDbStore.getInstance(getMyContext()).getConfigDbObj().getScheduledOrderInterval();
		// The minimum lead time comes from config in milliseconds and is split into hours and
		// minutes, e.g. 5400000 ms gives 90 total minutes, 1 hour and 30 minutes.
		final int scheduledInFrontMinutesTotal = (int) scheduledInFrontTime / (1000 * 60);
		final int scheduledInFrontHours = (int) (scheduledInFrontMinutesTotal / 60);
		final int scheduledInFrontMinutes = (int) (scheduledInFrontMinutesTotal - (scheduledInFrontHours * 60));
		Log.v(getMyTag(), "scheduledInFrontTime:" + scheduledInFrontTime + " scheduledInFrontMinutesTotal:" + scheduledInFrontMinutesTotal + " scheduledInFrontHours:" + scheduledInFrontHours + " scheduledInFrontMinutes:" + scheduledInFrontMinutes);
		dialogDate = new DatePickerDialog(getMyContext(), (dp, year, monthOfYear, dayOfMonth) -> {
				if (dateSet == null) {
					dateSet = Calendar.getInstance(Locale.getDefault());
				}
				// The day is compared at 23:59, so today is accepted and only past days are
				// rejected.
				dateSet.set(year, monthOfYear, dayOfMonth, 23, 59);
				if (dateSet.before(calendar)) {
					Toast.makeText(getMyContext(), getString(R.string.order_scheduled_cant_pick_time_in_past), Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The time picker is preset to now plus the lead time, wrapping past midnight; at
				// 22:50 with 1 h 30 min this gives hour 23 and minute 80, then minute 20 and hour
				// 24, which wraps to 0.
				int hoursToSet = calendar.get(Calendar.HOUR_OF_DAY) + scheduledInFrontHours;
				if (hoursToSet > 23) hoursToSet = hoursToSet - 24;
				int minutesToSet = calendar.get(Calendar.MINUTE) + scheduledInFrontMinutes;
				if (minutesToSet > 59) {
					minutesToSet = minutesToSet - 60;
					hoursToSet++;
					if (hoursToSet > 23) hoursToSet = hoursToSet - 24;
				}
				
				Log.v(getMyTag(), "hoursToSet:" + hoursToSet + " minutesToSet:" + minutesToSet);
				
				dialogDate.dismiss();
				dialogTime = new TimePickerDialog(getMyContext(), (timePicker, hourOfDay, minute) -> {
						dateSet.set(Calendar.HOUR_OF_DAY, hourOfDay);
						dateSet.set(Calendar.MINUTE, minute);
						
						// Rejects a time earlier than now plus the lead time, with two minutes of
						// slack; with a 30-minute lead at 10:00, 10:28 passes but 10:27 is
						// rejected and scheduleTime is cleared.
						if (dateSet.getTimeInMillis() + (2 * 60 * 1000) < calendar.getTimeInMillis() + scheduledInFrontTime) {
							Log.e(getMyTag(), "CANT SET PAST TIME: onDateSet:" + dateSet.get(Calendar.YEAR) +
									" monthOfYear:" + dateSet.get(Calendar.MONTH) +
									" dayOfMonth:" + dateSet.get(Calendar.DAY_OF_MONTH) +
									" hour:" + dateSet.get(Calendar.HOUR_OF_DAY) +
									" minute:" + dateSet.get(Calendar.MINUTE));
							
							Toast.makeText(getMyContext(), getString(R.string.order_scheduled_must_be_at_least_x_time_from_now, String.valueOf(scheduledInFrontMinutesTotal)), Toast.LENGTH_SHORT).show();
							Log.d(getMyTag(), "calendar TIME :" + calendar.get(Calendar.YEAR) +
									" monthOfYear:" + calendar.get(Calendar.MONTH) +
									" dayOfMonth:" + calendar.get(Calendar.DAY_OF_MONTH) +
									" hour:" + calendar.get(Calendar.HOUR_OF_DAY) +
									" minute:" + calendar.get(Calendar.MINUTE) +
									" mills:" + scheduledInFrontTime);
							scheduleTime = null;
							setBtnLaterView(getView());
							return;
						}
						
						Log.d(getMyTag(), "calendar TIME :" + calendar.get(Calendar.YEAR) +
								" monthOfYear:" + calendar.get(Calendar.MONTH) +
								" dayOfMonth:" + calendar.get(Calendar.DAY_OF_MONTH) +
								" hour:" + calendar.get(Calendar.HOUR_OF_DAY) +
								" minute:" + calendar.get(Calendar.MINUTE) +
								" mills:" + scheduledInFrontTime);
						Log.d(getMyTag(), "onTimeSet:" + dateSet.get(Calendar.YEAR) +
								" monthOfYear:" + dateSet.get(Calendar.MONTH) +
								" dayOfMonth:" + dateSet.get(Calendar.DAY_OF_MONTH) +
								" hour:" + dateSet.get(Calendar.HOUR_OF_DAY) +
								" minute:" + dateSet.get(Calendar.MINUTE));
						
						// Only an accepted time is stored; the button area then shows it as
						// "dd.M.yy HH:mm".
						scheduleTime = dateSet.getTimeInMillis();
						setBtnLaterView(getView());
						dialogTime.dismiss();
				}, hoursToSet, minutesToSet, true);
				dialogTime.show();
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialogDate.show();
	}
	
	@Click(R.id.calcPrice)
	void calcPriceClicked() {
		if (MainActivity.clickNotAllowed()) {
			Logf.w(getMyTag(), "click wait timeOut!", 1, getMyContext());
			return;
		}
		MainActivity.setClicked();
		Log.d(getMyTag(), "onClickView, calcPrice");
		calcPriceButtonActions();
	}
	
	/**
	 * With both ends known a route request starts; without a drop-off a dialog offers to go back
	 * and add one.
	 */
	private void calcPriceButtonActions() {
		if(pickupPlaceObj != null && dropOffPlaceObj != null){
			calculatePrice(pickupPlaceObj, dropOffPlaceObj);
		}else {
			TwoButtonFragmentDialog dialog = new TwoButtonFragmentDialog();
			dialog.setMyArguments(new DialogData.Builder<>(DIALOG_ID_CALCULATE_PRICE_NEED_DESTINATION)
					.setDialogText(getString(R.string.order_dialog_calculate_price_need_destination_title) + "\n" + getString(R.string.order_dialog_calculate_price_need_destination_text))
					.setPositiveBtnText(getString(R.string.order_dialog_calculate_price_need_destination_btn_positive))
					.setNegativeBtnText(getString(R.string.order_dialog_calculate_price_need_destination_btn_negative))
					.setDialogDismiss(true)
					.build());
			dialog.show(getFragmentManager(), dialog.getDialogTag());
		}
	}
	
	@Click(R.id.btnRemoveTimeClip)
	void removeTimeClicked() {
		if (MainActivity.clickNotAllowed()) {
			Logf.w(getMyTag(), "click wait timeOut!", 1, getMyContext());
			return;
		}
		MainActivity.setClicked();
		Log.d(getMyTag(), "onClickView, removeTime");
		// Returns to an immediate order and restores the later button.
		scheduleTime = null;
		setBtnLaterView(getView());
	}
	
	@Click(R.id.btnCreditCard)
	void btnCreditCardClicked() {
		if (MainActivity.clickNotAllowed()) {
			Logf.w(getMyTag(), "click wait timeOut!", 1, getMyContext());
			return;
		}
		MainActivity.setClicked();
		Log.d(getMyTag(), "onClickView, btnCreditCard");
		// The payment handlers recalculate the price only when setPaymentType returned true, since
		// the price request includes the payment type.
		if(setPaymentType(PaymentTypeEnum.CREDIT_CARD)){
			calculatePrice(pickupPlaceObj, dropOffPlaceObj);
		}
	}
	
	@Click(R.id.btnCash)
	void btnCashClicked() {
		if (MainActivity.clickNotAllowed()) {
			Logf.w(getMyTag(), "click wait timeOut!", 1, getMyContext());
			return;
		}
		MainActivity.setClicked();
		Log.d(getMyTag(), "onClickView, btnCash");
		if(setPaymentType(PaymentTypeEnum.CASH)){
			calculatePrice(pickupPlaceObj, dropOffPlaceObj);
		}
	}
	
	@Click(R.id.btnInVehicle)
	void btnInVehicleClicked() {
		if (MainActivity.clickNotAllowed()) {
			Logf.w(getMyTag(), "click wait timeOut!", 1, getMyContext());
			return;
		}
		MainActivity.setClicked();
		Log.d(getMyTag(), "onClickView, btnInVehicle");
		if(setPaymentType(PaymentTypeEnum.CREDIT_CARD_IN_VEHICLE)){
			calculatePrice(pickupPlaceObj, dropOffPlaceObj);
		}
	}
	
	@Click(R.id.btnCreditCardSelected)
	void btnCreditCardSelectedClicked() {
		if (MainActivity.clickNotAllowed()) {
			Logf.w(getMyTag(), "click wait timeOut!", 1, getMyContext());
			return;
		}
		MainActivity.setClicked();
		Log.d(getMyTag(), "onClickView, btnCreditCardSelected");
		// Select next card on card container click
		setCard();
		calculatePrice(pickupPlaceObj, dropOffPlaceObj);
	}
	
	/**
	 * Does nothing unless both ends are known. Starts the route request that resultReturned turns
	 * into a price request; the config flag decides whether route length is used for pricing.
	 */
	private void calculatePrice(PlaceObject pickupPlaceObj, PlaceObject dropOffPlaceObj) {
		if(pickupPlaceObj != null && dropOffPlaceObj != null){
			RouteRequestObj routeRequestObj = new RouteRequestObj(pickupPlaceObj.lat, pickupPlaceObj.lon, dropOffPlaceObj.lat, dropOffPlaceObj.lon, AppUtils.getGooglePremiumApiKey(getMyContext()), AppUtils.getGooglePremiumApiReferer(getMyContext()), AppUtils.getGoogleClientId(getMyContext()), GoogleRouteTravelModesEnum.driving, true, null, GoogleMetricEnum.imperial);
			boolean useRouteByLengthForPriceCalculation = ConfigDbStore.getInstance(getActivity()).getConfigDbObj().isRouteByLengthForPriceCalculation();
			googleRouteTask.executeTask(new GoogleRouteReqObj(routeRequestObj, 0, useRouteByLengthForPriceCalculation));
		}
	}
	
	/**
	 * Builds a sender id from the current time plus an integer derived from latitudes; it needs
	 * pickupPlaceObj non-null, while drop-off is optional.
	 */
	private String getSendersId() {
		double id1 = (pickupPlaceObj.lat*100000) + (pickupPlaceObj.lat*100000);
		
		double id2 = 0;
		if(dropOffPlaceObj != null){
			id2 = (dropOffPlaceObj.lat*100000) + (dropOffPlaceObj.lat*100000);
		}
		return System.currentTimeMillis() + "_" + (int) (id1+id2);
	}
	
	@Override
	public void locationChanged(Location location) {
		// unused
	}
	
	@Override
	public void userIsLocated(Location location) {
		if (!locationOnMapSet) {
			userLocation = location;
			userLocated = true;
			setStartingLocation();
		}
	}
	
	@Override
	public void onLocationProviderDisabled(String provider) {
		// empty
	}
	
	@Override
	public void onLocationProviderEnabled(String provider) {
		// empty
	}
	
	@Override
	public Location initialMapPosition() {
		if (pickupPlaceObj != null) {
			Location location = new Location("Initial");
			location.setLatitude(pickupPlaceObj.getLat());
			location.setLongitude(pickupPlaceObj.getLon());
			locationOnMapSet = true;
			Log.d(getMyTag(), "initialMapPosition on pickupPlaceObj");
			return location;
		} else if (LastUsedUserPickUpLocation.getLastUsedUserPickUpLocation() != null) {
			locationOnMapSet = true;
			userLocation = LastUsedUserPickUpLocation.getLastUsedUserPickUpLocation();
			Log.d(getMyTag(), "initialMapPosition on LastUsedUserPickUpLocation");
			return userLocation;
		}
		locationOnMapSet = false;
		return null;
	}
	
	@Override
	public void setUpMap(GoogleMap map) {
		// The map is view-only: rotate, tilt, compass and my-location are off, and marker clicks
		// are consumed so they cause no default camera move or info window.
		map.getUiSettings().setRotateGesturesEnabled(false);
		map.getUiSettings().setTiltGesturesEnabled(false);
		map.getUiSettings().setCompassEnabled(false);
		map.getUiSettings().setMyLocationButtonEnabled(false);
		map.setOnMarkerClickListener(marker -> {
			Log.d(getMyTag(), "onMarkerClick:" + marker.getId());
			return true;
		});
	}
	
	@Override
	public void mapIsReady(final GoogleMap mMap) {
		mapReady = true;
		// After recreation the saved route options are drawn again before the markers, so
		// setMarkers can fit the camera to the route.
		if (isFromSavedState && polylineOptions != null) {
			// when returning back to app
			if (polyline != null) {
				polyline.remove();
			}
			polyline = getGoogleMap().addPolyline(polylineOptions);
		}
		try {
			setMarkers();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		setMapMoveDisabled(true);
	}
	
	/**
	 * Places or updates both markers and fits the camera with padding of 10% of the screen width,
	 * e.g. 108 px on a 1080 px wide screen, retrying with no padding when the padded fit fails;
	 * with no drop-off it centers on the pickup at zoom 15.
	 */
	private void setMarkers() {
		pickupMarker = AppUtils.setMarker(getGoogleMap(), pickupMarker, pickupPlaceObj, true);
		dropOffMarker = AppUtils.setMarker(getGoogleMap(), dropOffMarker, dropOffPlaceObj, false);
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int mapPadding = (int) (displayMetrics.widthPixels * 0.10);
		if (pickupPlaceObj != null && dropOffPlaceObj != null) {
			if (polyline != null) {
				if (!GoogleUtils.setMapMarkersBoundsConsideringPolyline(getMyContext(), getGoogleMap(), polyline, 3, getGoogleMap().getCameraPosition().zoom, mapPadding, pickupMarker, dropOffMarker)) {
					GoogleUtils.setMapMarkersBoundsConsideringPolyline(getMyContext(), getGoogleMap(), polyline, 3, getGoogleMap().getCameraPosition().zoom, 0, pickupMarker, dropOffMarker);
				}
			} else {
				if (!GoogleUtils.setMapMarkersBounds(getMyContext(), getGoogleMap(), 15.0f, mapPadding, pickupMarker, dropOffMarker)) {
					GoogleUtils.setMapMarkersBounds(getMyContext(), getGoogleMap(), 15.0f, 0, pickupMarker, dropOffMarker);
				}
			}
		} else {
			GoogleUtils.moveMapToLocation(getGoogleMap(), pickupPlaceObj.lat, pickupPlaceObj.lon, 15.0f, false);
		}
		Log.d(getMyTag(), "Markers and bounds set pickupMarker:" + pickupMarker + " dropOffMarker:" + dropOffMarker);
	}
	
	/**
	 * Needs both flags because location and map readiness arrive through separate callbacks in
	 * either order.
	 */
	private void setStartingLocation() {
		if (userLocated && mapReady) {
			GoogleUtils.moveMapToLocation(getGoogleMap(), userLocation, 15.0f, false);
		} else {
			Log.w(getMyTag(), "setStartingLocation userLocated:" + userLocated + " mapReady:" + mapReady);
		}
	}
	
	@Override
	public boolean onToolbarBackArrowAction() {
		//do nothing
		return false;
	}
	
	@Override
	protected boolean enableDrawerIndicatorBack() {
		return true;
	}
	
	@Override
	protected boolean tabFragment() {
		return false;
	}
	
	@Override
	public void dialogActionPerformed(@NonNull DialogFragment dialog, int dialogId, int whichButton, Object obj) {
		// Each dialog id has its own branch; every branch dismisses the dialog first, and button 2
		// is the action button in all of them.
		switch (dialogId) {
			case DIALOG_ID_CALL_DISPATCH_SYSTEM:
				dialog.dismiss();
				if (whichButton == 2) {
					// call
					if (obj != null) {
						DispatchSystemDbObj dispatchSystemDbObj = (DispatchSystemDbObj) obj;
						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + dispatchSystemDbObj.tel));
						startActivity(intent);
					}
				}
				break;
			case DIALOG_ID_CONFIRM_ORDER:
				dialog.dismiss();
				if (whichButton == 2) {
					// send Order
					SubmitOrderReqObj submitOrderReqObj = (SubmitOrderReqObj) obj;
					submitOrderTask.executeTask(submitOrderReqObj);
				}
				break;
			case DIALOG_ID_CALCULATE_PRICE_NEED_DESTINATION:
				dialog.dismiss();
				if (whichButton == 2) {
					// ADD DESTINATION clicked
					Bundle data = new Bundle();
					// Opens the main map asking it to add a drop-off location; the same is done
					// for the payment-type destination dialog.
					data.putBoolean("ADD_DROP_OFF_LOCATION", true);
					((BaseFragmentActivity) getActivity()).showFragment(MainMapFragment_.class.getName(), data, true);
				}
				break;
			case DIALOG_ID_PAYMENT_TYPE_NEED_DESTINATION:
				dialog.dismiss();
				if (whichButton == 2) {
					// ADD DESTINATION clicked
					Bundle data = new Bundle();
					data.putBoolean("ADD_DROP_OFF_LOCATION", true);
					((BaseFragmentActivity) getActivity()).showFragment(MainMapFragment_.class.getName(), data, true);
				}
				break;
			case DIALOG_ID_PAYMENT_TYPE_NEED_CARD_REGISTRATION:
				dialog.dismiss();
				if (whichButton == 2) {
					// Register CARD clicked
					((BaseFragmentActivity) getActivity()).showFragment(CreditCardsFragment_.class.getName(), null, true);
				} else if (whichButton == 3) {
					// Use CASH
					if(setPaymentType(PaymentTypeEnum.CASH)){
						calculatePrice(pickupPlaceObj, dropOffPlaceObj);
					}
				}
				break;
			case DIALOG_ID_CREDIT_CARD_CONFIRM_CONDITION:
				dialog.dismiss();
				if (whichButton == 2) {
					SubmitOrderReqObj submitOrderReqObj = ((CreditCardConfirmConditionObj)obj).getSubmitOrderReqObj();
					confirmOrder(submitOrderReqObj);
				}
				break;
		}
	}
	
	@Override
	protected void refreshLayout(Bundle newState) {
		//do nothing
	}
	
	@Override
	public void resultReturned(Serializable serializable) {
		// Receives results of all three tasks and branches on their type.
		if (serializable instanceof SubmitOrderResObj) {
			SubmitOrderResObj submitOrderResObj = (SubmitOrderResObj) serializable;
			if (ResponseStatus.OK.equals(submitOrderResObj.getStatus())) {
				// On success an order alarm is set with the scheduled time, which may be null,
				// then the back stack is cleared and the started-order screen opens with the new
				// order id.
				AlarmReceiver.setOrderAlarm(getActivity(), submitOrderResObj.getData().id, scheduleTime);
				Bundle data = new Bundle();
				data.putInt("ORDER_ID", submitOrderResObj.getData().id);
				data.putString("STARTED_FROM", OrderFragment_.class.getName());
				((BaseFragmentActivity) getActivity()).clearStackAndStart(OrderStartedFragment_.class.getName(), data);
				scheduleTime = null;
			} else {
				String errorMsg = AppUtils.getErrorMessageFromServerResponse(getMyContext(), submitOrderResObj);
				Log.d(getMyTag(), "errorMsg:" + errorMsg);
				Toast.makeText(getMyContext(), errorMsg, Toast.LENGTH_SHORT).show();
			}
		} else if (serializable instanceof GoogleRouteResponseObj) {
			GoogleRouteResponseObj googleRouteResponseObj = (GoogleRouteResponseObj) serializable;
			PolylineOptions polylineOptions = null;
			try {
				// Converting the route to polyline options may throw; that is treated like a
				// failed route.
				if (ResponseStatus.OK.equals(googleRouteResponseObj.getStatus())) {
					polylineOptions = googleRouteResponseObj.getPolylineOptions(getMyContext());
				}
			} catch (Exception e) {
				Log.e(getMyTag(), "polylineOptions can be null", e);
				polylineOptions = null;
			}
			// A good route replaces the drawn one, is remembered for saved state, the camera is
			// fitted to it, and the price request follows using the route's duration and distance.
			if (ResponseStatus.OK.equals(googleRouteResponseObj.getStatus()) && polylineOptions != null) {
				// draw polyline
				if (polyline != null) polyline.remove();
				polyline = getGoogleMap().addPolyline(polylineOptions);
				this.polylineOptions = polylineOptions;
				DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
				int mapPadding = (int) (displayMetrics.widthPixels * 0.10);
				if (!GoogleUtils.setMapMarkersBoundsConsideringPolyline(getMyContext(), getGoogleMap(), polyline, 3, getGoogleMap().getCameraPosition().zoom, mapPadding, pickupMarker, dropOffMarker)) {
					// scale with 0 padding
					GoogleUtils.setMapMarkersBoundsConsideringPolyline(getMyContext(), getGoogleMap(), polyline, 3, getGoogleMap().getCameraPosition().zoom, 0, pickupMarker, dropOffMarker);
				}
				// -- get price
				ArrayList<Integer> selectedAddServicesAffectsPriceByDispatchSystem = AdditionalServicesDbStore.getInstance(getActivity()).getSelectedAddServicesAffectsPriceByDispatchSystem(selectedDispatchSystem);
				calculateDrivePriceTask.executeTask(new CalculateDrivePriceReqObj(pickupPlaceObj, dropOffPlaceObj, selectedDispatchSystem, System.currentTimeMillis(), numberOfPerson, (int) googleRouteResponseObj.getDurationInSeconds(), (int) googleRouteResponseObj.getDistanceInMeters(), selectedPaymentTypeId, selectedAddServicesAffectsPriceByDispatchSystem, googleRouteResponseObj, 1));
			} else {
				// A failed route clears the price, shows the calculate button, reports the error
				// and resets the camera to the markers.
				this.calculateDrivePriceResObj = null;
				setCalculatedPrice(null);
				String errorMsg = AppUtils.getErrorMessageFromServerResponse(getMyContext(), googleRouteResponseObj);
				Log.d(getMyTag(), "errorMsg:" + errorMsg);
				Toast.makeText(getMyContext(), errorMsg, Toast.LENGTH_SHORT).show();
				setMarkers();
			}
		} else if (serializable instanceof CalculateDrivePriceResObj) {
			CalculateDrivePriceResObj calculateDrivePriceResObj = (CalculateDrivePriceResObj) serializable;
			// Only an OK price is kept for makeOrder and saved state; any other status clears it
			// and shows the error text.
			if (ResponseStatus.OK.equals(calculateDrivePriceResObj.getStatus())) {
				this.calculateDrivePriceResObj = calculateDrivePriceResObj;
				//set price
				setCalculatedPrice(calculateDrivePriceResObj);
			} else {
				this.calculateDrivePriceResObj = null;
				setCalculatedPrice(null);
				String errorMsg = AppUtils.getErrorMessageFromServerResponse(getMyContext(), calculateDrivePriceResObj);
				Log.d(getMyTag(), "errorMsg:" + errorMsg);
				Toast.makeText(getMyContext(), errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
