/*
 * Main screen that hosts fragments and routes work between them. On first creation it shows the
 * map fragment; on each resume it restarts location updates and the active-order ping, and opens
 * the fragment the latest intent asks for, either by a FRAGMENT extra or by an order id in the
 * intent's data path. Menu clicks are throttled through a shared timestamp, and logout chooses
 * between a blocking dialog and a confirm dialog by counting open orders. Dialogs 3015 and 3016
 * are handled here, and confirming 3015 wipes local user, payment, status and order data. Other
 * dialog, server and permission results go to the shown fragment.
 */
package hr.valvaza.yuber.ui.activity;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import hr.valvaza.dispatchsp.enums.OrderStatusType;
import hr.valvaza.fragmentappmodule.ui.dialogs.DialogData;
import hr.valvaza.fragmentappmodule.ui.dialogs.DialogListener;
import hr.valvaza.fragmentappmodule.ui.interfaces.RequestListener;
import hr.valvaza.googleutilsmodule.location.GoogleLocationService;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.enums.MenuButtonOptions;
import hr.valvaza.yuber.servercom.StartActivePingOrderTask;
import hr.valvaza.yuber.ui.activity.base.BaseMenusActivity;
import hr.valvaza.yuber.ui.dialogs.OneButtonFragmentDialog;
import hr.valvaza.yuber.ui.dialogs.TwoButtonFragmentDialog;
import hr.valvaza.yuber.ui.fragments.MainMapFragment_;
import hr.valvaza.yuber.ui.fragments.OrderStartedFragment_;
import hr.valvaza.yuber.ui.listeners.PermissionsListener;
import hr.valvaza.yubercore.db.CustomerPaymentTypesDbAdapter;
import hr.valvaza.yubercore.db.CustomerPropertyDbAdapter;
import hr.valvaza.yubercore.db.OrdersDbAdapter;
import hr.valvaza.yubercore.db.StatusDbAdapter;
import hr.valvaza.yubercore.db.imdb.CustomerPaymentTypeDbStore;
import hr.valvaza.yubercore.db.imdb.UserDbStore;
import hr.valvaza.yubercore.server.response.obj.ConfigResObj;

import java.io.Serializable;
import java.util.Arrays;

import org.androidannotations.annotations.EActivity;

@EActivity
@SuppressLint("Registered")
public class MainActivity extends BaseMenusActivity {

    private static final String tag = "MainActivity";

    @NonNull
    @Override
    public Class getActivityClass() {
        // Reports the MainActivity_ subclass rather than this class, since that subclass is the
        // one that keeps the config task across configuration changes.
        return MainActivity_.class;
    }

    /**
     * Time of the last accepted menu click, in milliseconds. It is static, so it is shared by
     * every instance and outlives any one activity; zero means no click is recorded.
     */
    private static long lastClickTimestamp = 0;

    public static void resetClicked() {
        // Zero lets the next click through at once, because 0 + 500 is far below the current time.
        lastClickTimestamp = 0;
    }

    public static void setClicked() {
        lastClickTimestamp = System.currentTimeMillis();
    }

    public static boolean clickNotAllowed() {
        // True while fewer than 500 ms have passed since setClicked. For example, a click at
        // t=1000 blocks clicks until t=1500; there the sum equals the current time and the
        // comparison turns false.
        return lastClickTimestamp + 500 > System.currentTimeMillis();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_main_fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The map fragment is shown only on a fresh start; after recreation, the fragments the
        // system restored are left as they are.
        if (savedInstanceState == null) {
            showFragment(MainMapFragment_.class.getName(), null, true);
        } else {
            Logf.v(getTag(), "from savedInstanceState", 0, getContext());
        }
    }

    @Override
    public void onPause() {
        // Paired with startLocationUpdates in onResume, so location updates run only while the
        // screen is in the foreground.
        super.onPause();
        //when app is paused the fusedlocation is stoped
        GoogleLocationService.getInstance(getContext()).stopLocationUpdates();

    }

    /**
     * Method is called if App is already Running and in the background.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent lets onResume, which runs after this, read it instead of the
        // intent that first started the activity.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        GoogleLocationService.getInstance(getContext()).startLocationUpdates();

        // The FRAGMENT extra wins over a data URI, and only one of the two branches runs. The null
        // checks matter because the intent is set to null at the end of every resume.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("FRAGMENT") ) {
            Bundle bundle = getIntent().getBundleExtra("BUNDLE_OF_DATA");
            String fragmentToGo = getIntent().getStringExtra("FRAGMENT");
            Log.v(tag, "onResume bundle fragmentToGo:" + fragmentToGo);
            showFragment(fragmentToGo, bundle, true);
        }
        else if (getIntent() != null && getIntent().getData() != null) {
            Uri openUri = getIntent().getData();

            int orderId = -1;
            // The order id is the URI path with every slash removed. A path of /1234 gives 1234,
            // and /12/34 also gives 1234. Text that does not parse is logged and leaves orderId at
            // -1, so no order screen is opened.
            String orderIdString = openUri.getPath().replace("/", "");
            try {
                orderId = Integer.valueOf(orderIdString);
            } catch (Exception e) {
                Log.e(tag, "orderIdString int Exception:" + e.getMessage());
            }
            Log.v(tag, "openUri:" + openUri + " path:" + openUri.getPath() + " orderId:" + orderId + " orderIdString:" + orderIdString);

            if (orderId != -1) {
                OrdersDbAdapter ordersDbAdapter = new OrdersDbAdapter(getContext());
                ordersDbAdapter.open();
                // Marks the order's payment URL as processed in the local database before the
                // order screen is shown for it.
                ordersDbAdapter.updateBooleanValue("OrderPaymentUrlProcessed", true,
                        "OrderID='" + orderId + "'");
                ordersDbAdapter.close();

                Bundle bundle = new Bundle();
                bundle.putInt("ORDER_ID", orderId);
                showFragment(OrderStartedFragment_.class.getName(), bundle, true);
            }
        }
        // Clearing the intent keeps the same extras or URI from being handled again on a later
        // resume, for example after returning from another app.
        setIntent(null);

        // Runs on every resume, after any fragment navigation above.
        StartActivePingOrderTask.getInstance().startPing(getContext());

    }

    @Override
    protected void menuItemClicked(@NonNull View v, @NonNull MenuButtonOptions menuButtonOptions) {
        // Repeated taps within 500 ms of an accepted one are dropped. The timestamp is set before
        // any work, so a slow action still blocks the next tap.
        if (clickNotAllowed()) {
            Logf.w(getTag(), "click wait timeOut!", 1, getContext());
            return;
        }
        setClicked();
        closeDrawer();

        Logf.d(getTag(), "menuClick id:" + (int) menuButtonOptions.getId() + " tag:" + menuButtonOptions.getFragmentTag() + " actionToPerform:" + menuButtonOptions.getAction(), 1, getContext());
        // Action codes as handled here: 1 shows the fragment named by the option's tag, and 2 is
        // exit, where only LOGOUT does anything. Codes 3 and 4 are only logged, and any other
        // value falls through with no effect.
        switch (menuButtonOptions.getAction()) {
            case 1:
                // show fragment
                showFragment(menuButtonOptions.getFragmentTag(), null, true);
                break;

            case 3:
                Logf.e(getTag(), "menuItemClicked ACTION_TRIGGER not handled!", 1, getContext());
                break;

            case 4:
                Logf.e(getTag(), "menuItemClicked ACTION_OPEN_ACTIVITY not handled!", 1, getContext());
                break;

            case 2:
                // exit
                if (MenuButtonOptions.LOGOUT.equals(menuButtonOptions)) {

                    OrdersDbAdapter ordersDbAdapter = new OrdersDbAdapter(getContext());
                    ordersDbAdapter.open();
                    int activeOrders = ordersDbAdapter.fetchOrdersTypeCount(OrderStatusType.ORDERS_ACTIVE);
                    int reservationOrders = ordersDbAdapter.fetchOrdersTypeCount(OrderStatusType.ORDERS_RESERVATION);
                    ordersDbAdapter.close();

                    Log.d(tag, "nav_logout activeOrders:" + activeOrders + " reservationOrders:" + reservationOrders);
                    // Logout is refused while any active or reservation order exists. For example,
                    // 0 active and 1 reservation still shows the one-button dialog.
                    if (activeOrders > 0 || reservationOrders > 0) {
                        //creating dialogFragment with message and no option to change user
                        final int dialKey = 3016;
                        final String DIALOG_LOGOUT_TAG = "DIALOG_LOGOUT_UNABLE_TAG";
                        // Any dialog under the same tag is dismissed before a new one is shown
                        // with that tag.
                        dismissDialog(getFragmentManager(), DIALOG_LOGOUT_TAG);
                        OneButtonFragmentDialog mDialog = new OneButtonFragmentDialog();
                        DialogData args = new DialogData.Builder<>(dialKey)
                                .setDialogText(getString(R.string.dialog_logout_title) + "\n" + getString(R.string.dialog_logout_not_allowed_text))
                                .setPositiveBtnText(getString(R.string.dialog_logout_not_allowed_btn_positive))
                                .setDialogDismiss(true)
                                .build();
                        mDialog.setMyArguments(args);
                        mDialog.show(getFragmentManager(), DIALOG_LOGOUT_TAG);
                    } else {
                        //create dialog fragment with permission to change user
                        final int DailKey = 3015;
                        final String DIALOG_LOGOUT_TAG = "DIALOG_LOGOUT_TAG";
                        dismissDialog(getFragmentManager(), DIALOG_LOGOUT_TAG);
                        TwoButtonFragmentDialog mDialog = new TwoButtonFragmentDialog();
                        DialogData args = new DialogData.Builder<>(DailKey)
                                .setDialogText(getString(R.string.dialog_logout_title) + "\n" + getString(R.string.dialog_logout_text))
                                .setPositiveBtnText(getString(R.string.dialog_logout_btn_positive))
                                .setNegativeBtnText(getString(R.string.dialog_logout_btn_negative))
                                .setDialogDismiss(true)
                                .build();
                        mDialog.setMyArguments(args);
                        mDialog.show(getFragmentManager(), DIALOG_LOGOUT_TAG);
                        break;
                    }
                }
                break;
        }
    }

    @Override
    public void handleResultReturned(Serializable data) {
        // Config responses are handled by the activity itself. Every other result goes to the
        // shown fragment, and is only logged when that fragment does not implement
        // RequestListener, which includes the case where no fragment is shown.
        if (data instanceof ConfigResObj) {
            handleConfigResponse((ConfigResObj) data);
        } else {
            Fragment fragment = getShownFragment();
            if (fragment instanceof RequestListener) {
                ((RequestListener) fragment).resultReturned(data);
            } else {
                Logf.e(getTag(), "fragment not implementing RequestListener shownFragment:" + fragment, 1, getContext());
            }
        }
    }
    //**************************************
    //****  PERMISSIONS  *******************
    //**************************************

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(tag, "onRequestPermissionsResult requestCode:" + requestCode + " "
                + "permissions:" + Arrays.toString(permissions) + " grantResults:" + Arrays.toString(grantResults));

        // Permission results are passed on to the shown fragment, which is expected to implement
        // PermissionsListener; anything else is only logged.
        Fragment fragment = getShownFragment();
        if (fragment != null) {
            if (fragment instanceof PermissionsListener) {
                ((PermissionsListener) fragment).onRequestPermissionsResultToFragment(requestCode, permissions, grantResults);
            } else {
                Log.e(tag, "getCurrentShownFragment NOT  instanceof PermissionsListener!");
            }
        } else {
            Log.e(tag, "getCurrentShownFragment is null!");
        }
    }

    /***********************************************
     ******  DIALOG LISTENER  **********************
     *************************************** *******/
    @Override
    public void dialogActionPerformed(@NonNull DialogFragment dialog, int dialogRequestType, int action, Object payload) {
        Log.d(tag, "dialogActionPerformed dialogId:" + dialogRequestType + " action:" + action + " [2-OK, 3-cancel, 1/4 dismiss]");

        // Nothing more is needed for 3016 than closing it; returning here keeps it from reaching
        // the fragment.
        if (dialogRequestType == 3016){
            dialog.dismiss();
            return;
        }

        // The logout confirm dialog. Only action 2, the OK button per the log text, clears data;
        // every other action just closes the dialog.
        if (dialogRequestType == 3015) {
            dialog.dismiss();
            if (action == 2) {

                Log.d(tag, "positive");
                CustomerPropertyDbAdapter dbAdapter = new CustomerPropertyDbAdapter(getContext());
                dbAdapter.open();
                // Each adapter is opened, used for one step and closed before the next is created.
                // The in-memory user and payment-type stores are reloaded right after their tables
                // are cleared.
                dbAdapter.deleteUserData();
                dbAdapter.close();

                Log.d(tag, "onClickView, deleteUserData");
                UserDbStore.reloadUserDbStore(getContext());
                //DeleteCustomerPaymentTypes
                CustomerPaymentTypesDbAdapter customerPaymentTypesDbAdapter = new CustomerPaymentTypesDbAdapter(getContext());
                customerPaymentTypesDbAdapter.open();
                customerPaymentTypesDbAdapter.delete(null);
                customerPaymentTypesDbAdapter.close();
                //Delete in memoryDB
                CustomerPaymentTypeDbStore.reloadInstance(getContext());
                StatusDbAdapter statusDbAdapter = new StatusDbAdapter(getContext());
                statusDbAdapter.open();
                // The logout result is only logged; the wipe goes on whether or not it reports
                // true.
                boolean statusUpdated = statusDbAdapter.logout();

                statusDbAdapter.close();

                //DeleteOrders
                OrdersDbAdapter ordersDbAdapter = new OrdersDbAdapter(getContext());
                ordersDbAdapter.open();
                ordersDbAdapter.delete(null);
                ordersDbAdapter.close();

                Log.d(tag, "onClickView, statusUpdated:" + statusUpdated);

                // finishing activity
                Intent intent = new Intent("FINISH_ACTIVITY");
                // Activities listening for the FINISH_ACTIVITY action get this broadcast.
                // setPackage limits delivery to receivers in this app.
                intent.putExtra("FINISH_ACTIVITY", true);
                intent.putExtra(SplashActivity_.class.getSimpleName(), true);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);

                Intent splashIntent = new Intent(getContext(), SplashActivity_.class);
                // REORDER_TO_FRONT brings an existing splash activity forward instead of stacking
                // a new instance.
                splashIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startIntent(splashIntent, true);
            }
            return;
        }

        // Any other dialog key is passed to the shown fragment if it implements DialogListener;
        // otherwise it is only logged.
        Fragment fragment = getShownFragment();
        if (fragment != null) {
            Log.v(tag, "dialogActionPerformed on shownFragment:" + fragment.getTag());

            if (fragment instanceof DialogListener) {
                ((DialogListener) fragment).dialogActionPerformed(dialog, dialogRequestType, action, payload);
            } else {
                Log.w(tag, "dialogActionPerformed not possible if not implementing " + DialogListener.class.getSimpleName());
            }
        } else {
            Log.w(tag, "dialogActionPerformed NO shownFragment!");
        }
    }
}
