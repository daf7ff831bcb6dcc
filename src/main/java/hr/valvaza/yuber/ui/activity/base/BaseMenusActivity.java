/*
 * Adds a right-hand drawer for filtering additional services to a fragment-menu activity, along
 * with menu badge counters, a throttled config request and dialogs for unread notifications.
 * onCreate wires click handling on the drawer list: each click writes check states to the
 * database, reloads AdditionalServicesDbStore and refills the adapter that setDrawerData builds
 * for one dispatch system. onResume refreshes both badges and sends a config request at most once
 * per 60 seconds. handleConfigResponse then either opens the splash screen for a newer app version
 * or shows unread notifications. Server results that arrive while the activity is paused are
 * delivered again through a relaunch intent that onNewIntent unpacks.
 */
package hr.valvaza.yuber.ui.activity.base;

import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;

import hr.valvaza.YuberData;
import hr.valvaza.dispatchsp.enums.OrderStatusType;
import hr.valvaza.dispatchsp.enums.OrderStatusTypeMapper;
import hr.valvaza.fragmentappmodule.ui.activities.BadgeDrawerArrowDrawable;
import hr.valvaza.fragmentappmodule.ui.activities.BaseFragmentMenusActivity;
import hr.valvaza.fragmentappmodule.ui.dialogs.DialogData;
import hr.valvaza.fragmentappmodule.ui.dialogs.DialogListener;
import hr.valvaza.fragmentappmodule.ui.interfaces.ActivityRequestListener;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.widgetsmodule.ui.adapters.RecyclerItemClickListener;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.enums.MenuButtonOptions;
import hr.valvaza.yuber.google.FcmIntentService;
import hr.valvaza.yuber.servercom.ConfigTask;
import hr.valvaza.yuber.servercom.obj.ConfigTaskReqObj;
import hr.valvaza.yuber.ui.activity.SplashActivity_;
import hr.valvaza.yuber.ui.adapters.AdditionalServiceFilterAdapter;
import hr.valvaza.yuber.ui.dialogs.OneButtonWebViewDialog;
import hr.valvaza.yuber.ui.dialogs.OneButtonWebViewDialogFullScreen;
import hr.valvaza.yuber.ui.fragments.AddFavoriteFragment;
import hr.valvaza.yuber.ui.fragments.AutocompleteFragment;
import hr.valvaza.yuber.ui.fragments.MainMapFragment;
import hr.valvaza.yuber.ui.fragments.OrderFragment;
import hr.valvaza.yuber.ui.fragments.OrderStartedFragment;
import hr.valvaza.yuber.ui.fragments.RatingFragment;
import hr.valvaza.yuber.ui.intf.OrderTracking;
import hr.valvaza.yuber.utils.AppUtils;
import hr.valvaza.yubercore.db.AdditionalServicesDbAdapter;
import hr.valvaza.yubercore.db.MessagesDbAdapter;
import hr.valvaza.yubercore.db.NotificationsDbAdapter;
import hr.valvaza.yubercore.db.OrdersDbAdapter;
import hr.valvaza.yubercore.db.imdb.AdditionalServicesDbStore;
import hr.valvaza.yubercore.db.model.AdditionalServiceFilterDbObj;
import hr.valvaza.yubercore.db.model.InfoNotificationDbObj;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.response.obj.ConfigResObj;
import hr.valvaza.yubercore.utils.ToolbarActionItemTarget;

import java.io.Serializable;
import java.util.ArrayList;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NonConfigurationInstance;

/**
 * The type arguments set the base class's menu container view to LinearLayout and its menu item
 * type to MenuButtonOptions, which mapToMenuItem produces.
 */
@EActivity
public abstract class BaseMenusActivity extends BaseFragmentMenusActivity<LinearLayout, MenuButtonOptions> implements ActivityRequestListener<Serializable>, DialogListener {

    /**
     * This prefix is joined with a notification id to make the fragment tag of each notification
     * dialog, so showUnreadNotifications can tell that a dialog is already on screen.
     */
    private final static String DIALOG_TAG = "DIALOG_TAG";
    private final String tag = BaseMenusActivity.class.getSimpleName();

    /**
     * The injected task is kept across configuration changes, so rotating the screen does not
     * create a new task.
     */
    @Bean
    @NonConfigurationInstance
    public ConfigTask configTask;
    /**
     * Epoch milliseconds of the last config request or OK response. It starts at 0, so the first
     * onResume always fetches, and it is retained across rotation so recreating the activity does
     * not fetch again.
     */
    @NonConfigurationInstance
    public long lastConfigFetchedTimestamp;

    /**
     * Created lazily by getHamburgerBadgeDrawable.
     */
    private BadgeDrawerArrowDrawable drawerArrowDrawable;
    private View rightDrawerView;

    private AdditionalServiceFilterAdapter additionalServiceFilterAdapter;
    private RecyclerView recyclerView;
    /**
     * A plain field, so it resets when the activity is recreated; singleShot in the builder
     * separately limits the showcase through the library's own single-shot id.
     */
    private boolean showCaseShown = false;

    /**
     * Built on the first call from the toolbar's context, so the toolbar must already be set up by
     * then; later calls return the same instance.
     */
    @Override
    public BadgeDrawerArrowDrawable getHamburgerBadgeDrawable() {
        if(drawerArrowDrawable == null){
            drawerArrowDrawable = new BadgeDrawerArrowDrawable(toolbar.getContext());
        }
        return drawerArrowDrawable;
    }

    /**
     * Byte ids from YuberData; the base class maps each one through mapToMenuItem.
     */
    @Override
    @NonNull
    protected byte[] menuItemIds() {
        return YuberData.getMenuItems();
    }

    @Override
    protected MenuButtonOptions mapToMenuItem(int id) {
        return MenuButtonOptions.valueOf(id);
    }

    /**
     * Layouts without a right_drawer view get no filter click handling and leave recyclerView
     * null.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window flags keep the screen on and turn it on while this activity's window is
        // shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        rightDrawerView = findViewById(R.id.right_drawer);

        if (rightDrawerView != null) {
            recyclerView = (RecyclerView) rightDrawerView.findViewById(R.id.additionalServiceList);
            recyclerView.addOnItemTouchListener(
                    new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                        // Looks up the tapped filter row, toggles its check state on screen and in
                        // the database, and then refills the list from the reloaded store.
                        @Override
                        public void onItemClick(View view, int position) {
                            AdditionalServiceFilterDbObj object = null;
                            // A missing adapter or a stale position throws here; the error is
                            // logged and the click is treated like a null item.
                            try {
                                object = additionalServiceFilterAdapter.getItem(position);
                            } catch (Exception e) {
                                Log.e(tag, "onItemClick additionalServiceFilterAdapter" + e.getMessage(), e);
                            }

                            if (object != null) {
                                Log.d(tag, "recyclerView onItemClick position:" + position + " groupName:" + object.getAdditionalServiceGroupName() + " addSrv:" + object.getName() + " multiselectEnabled:" + object.isMultiselectEnabled());
                                boolean isUpdated;
                                ContentValues objectToUpadte = new ContentValues();

                                AdditionalServicesDbAdapter additionalServicesDbAdapter = new AdditionalServicesDbAdapter(getContext());
                                additionalServicesDbAdapter.open();

                                // Multi-select groups toggle a checkbox for the single row, while
                                // single-select groups behave like radio buttons across the whole
                                // group.
                                if (object.isMultiselectEnabled()) {
                                    // Cases: an unchecked box becomes checked; a checked
                                    // non-mandatory box becomes unchecked; a checked mandatory box
                                    // becomes unchecked only if the store reports another selected
                                    // record in its group, and otherwise stays checked.
                                    boolean isChecked = true;
                                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);

                                    // a mandatory item stays checked unless another record of its group is selected
                                    if (checkBox.isChecked() && (!object.isMandatorySelect() || AdditionalServicesDbStore.getInstance(getContext()).isOtherGroupRecordSelected
                                            (object))) {
                                        isChecked = false;
                                    }
                                    checkBox.setChecked(isChecked);
                                    // The toast appears whenever the row ends up checked, is
                                    // mandatory and is the only selection in its group, including
                                    // right after the user first checks it.
                                    if (checkBox.isChecked() && object.isMandatorySelect() && !AdditionalServicesDbStore.getInstance(getContext()).isOtherGroupRecordSelected
                                            (object)) {
                                        Toast.makeText(getContext(), getString(R.string.main_map_add_service_mandatory_filter), Toast.LENGTH_SHORT).show();
                                    }

                                    objectToUpadte.put("IsCheckedFilter", checkBox.isChecked());
                                    // Only the tapped row is matched, by service, dispatch system
                                    // and group ids, which are concatenated directly into the
                                    // where clause.
                                    isUpdated = additionalServicesDbAdapter.updateValues(objectToUpadte, "AddSrvId=" + object.getAddSrvId() + " AND DispSysId=" + object
                                            .getDispSysId() + " AND AddServiceGroupId=" + object.getGId());
                                    Log.d(tag, "IS_CHECKED_FILTER isUpdated:" + isUpdated + " to > " + checkBox.isChecked() + " addSrvId:" + object.getAddSrvId() + " gId:" + object.getGId());

                                } else {
                                    // Radio cases: tapping a checked non-mandatory row clears it;
                                    // a checked mandatory row stays checked; an unchecked row
                                    // becomes checked.
                                    boolean isChecked = true;
                                    RadioButton radioBox = (RadioButton) view.findViewById(R.id.radioButton);

                                    if (radioBox.isChecked() && !object.isMandatorySelect()) {
                                        isChecked = false;
                                    }
                                    radioBox.setChecked(isChecked);
                                    if (radioBox.isChecked() && object.isMandatorySelect() && !AdditionalServicesDbStore.getInstance(getContext()).isOtherGroupRecordSelected
                                            (object)) {
                                        Toast.makeText(getContext(), getString(R.string.main_map_add_service_mandatory_filter), Toast.LENGTH_SHORT).show();
                                    }

                                    // Clears every row of this group in this dispatch system
                                    // first, so the update below leaves at most the tapped row
                                    // checked. Running the two updates in the reverse order would
                                    // clear the tapped row as well.
                                    objectToUpadte.put("IsCheckedFilter", false);
                                    isUpdated = additionalServicesDbAdapter.updateValues(objectToUpadte, "DispSysId=" + object.getDispSysId() + " AND AddServiceGroupId=" + object
                                            .getGId());
                                    Log.d(tag, "IS_CHECKED_FILTER false isUpdated:" + isUpdated + " checked:" + radioBox.isChecked());

                                    // This update matches on service, dispatch system and group
                                    // together.
                                    isUpdated = additionalServicesDbAdapter.updateBooleanValue("IsCheckedFilter", radioBox.isChecked(), "DispSysId=" + object.getDispSysId() + " AND " +
                                            "AddSrvId=" + object.getAddSrvId() + " AND AddServiceGroupId=" + object.getGId());
                                    Log.d(tag, "IS_CHECKED_FILTER isUpdated:" + isUpdated + " to > " + radioBox.isChecked() + " addSrvId:" + object.getAddSrvId());
                                }
                                // The adapter is closed after both writes and before the store
                                // reload that follows.
                                additionalServicesDbAdapter.close();

                                // The store is reloaded after the writes so that the list fetched
                                // next carries the new check states.
                                AdditionalServicesDbStore.reloadAdditionalServicesDbStore(getContext());

                                // Only the tapped item's dispatch system is refetched, and the
                                // adapter is refilled so the redrawn rows show the stored states.
                                ArrayList<AdditionalServiceFilterDbObj> additionalServiceFilterDbObjs = AdditionalServicesDbStore.getInstance(getContext()).getAddServicesListByDispSysId
                                        (object.dispSysId);
                                additionalServiceFilterAdapter.addAll(additionalServiceFilterDbObjs);
                            } else {
                                Log.e(tag, "recyclerView onItemClick position:" + position + " NULL!");
                            }
                        }

                        // Long presses on filter rows do nothing.
                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    })
            );
        }
    }

    /**
     * A null dispSysId is treated like an empty list. This method relies on onCreate having found
     * the right drawer and its RecyclerView. On the first non-empty list, or after the
     * RecyclerView has lost its adapter, a new adapter and layout manager are attached; otherwise
     * the existing adapter is refilled.
     */
    public void setDrawerData(Integer dispSysId, ImageView additionalServiceDrawerButton) {
        ArrayList<AdditionalServiceFilterDbObj> additionalServiceFilterDbObj = dispSysId == null ? null : AdditionalServicesDbStore.getInstance(this).getAddServicesListByDispSysId(dispSysId);
        if (additionalServiceFilterDbObj != null && additionalServiceFilterDbObj.size() > 0) {
            if (additionalServiceDrawerButton != null && additionalServiceDrawerButton.getVisibility() != View.VISIBLE) {
                additionalServiceDrawerButton.setVisibility(View.VISIBLE);
            }
            if (additionalServiceFilterAdapter == null || recyclerView.getAdapter() == null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);
                Log.d(tag, "set additionalServiceFilterAdapter");
                additionalServiceFilterAdapter = new AdditionalServiceFilterAdapter(additionalServiceFilterDbObj, this);
                recyclerView.setAdapter(additionalServiceFilterAdapter);
            } else {
                additionalServiceFilterAdapter.addAll(additionalServiceFilterDbObj);
            }
        } else {
            // The drawer button is hidden only once an adapter exists, so before any non-empty
            // data arrives its visibility is left unchanged.
            if (additionalServiceFilterAdapter != null) {
                if (additionalServiceDrawerButton != null && additionalServiceDrawerButton.getVisibility() == View.VISIBLE) {
                    additionalServiceDrawerButton.setVisibility(View.GONE);
                }
                additionalServiceFilterAdapter.clear();
            }
        }
        // The info text shows exactly when there is no filter entry to list.
        rightDrawerView.findViewById(R.id.infoText).setVisibility(additionalServiceFilterDbObj == null || additionalServiceFilterDbObj.size() <= 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // -1 refreshes both the notifications and the orders badge.
        refreshMenuBadges(-1);
        // Example: a fetch at time t sets the timestamp to t, a resume at t+30s skips, and a
        // resume at t+61s fetches again. The timestamp is set before sending, so quick repeated
        // resumes during a request do not send another one.
        if (lastConfigFetchedTimestamp + 60000L < System.currentTimeMillis()) { // 60s check interval
            Log.e(tag, "--------------CONFIG lastConfigFetchedTimestamp:" + lastConfigFetchedTimestamp);
            lastConfigFetchedTimestamp = System.currentTimeMillis();
            configTask.executeTask(new ConfigTaskReqObj());
        } else {
            Log.e(tag, "--------------CONFIG SKIP");
        }
    }

    @Override
    public void onBackPressed() {
        // The right drawer is closed first, and only when it is already closed does Back reach the
        // base class.
        if (drawer != null && drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The base class's drawer handling runs first, then the right drawer. The method returns true
     * only when it closed something.
     */
    @Override
    protected boolean closeDrawer() {
        if (super.closeDrawer()) {
            return true;
        } else if (drawer != null && drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Toggles the right drawer. Opening it also closes the navigation drawer so that both are
     * never open together.
     */
    public void openRightDrawer() {
        if (!drawer.isDrawerOpen(rightDrawerView)) {
            drawer.openDrawer(rightDrawerView);
            if (drawer.isDrawerOpen(navigationView)) {
                drawer.closeDrawer(navigationView);
            }
        } else {
            drawer.closeDrawer(rightDrawerView);
        }
    }

    @Override
    public void refreshLayoutData(Bundle mBundle) {
        // PING_ORDER_RES is checked first, so a bundle with both keys refreshes only the orders
        // badge.
        if (mBundle != null) {
            if (mBundle.containsKey("PING_ORDER_RES")) {
                refreshMenuBadges(MenuButtonOptions.ORDERS.getId());
            } else if (mBundle.containsKey("GCM_MESSAGE_GOT")) {
                refreshMenuBadges(MenuButtonOptions.NOTIFICATIONS.getId());
            } else {
                Log.w(tag, "refreshMenuBadges bundle not containing required action: " + mBundle.toString());
            }
        } else {
            Log.w(tag, "refreshMenuBadges bundle null");
        }
    }

    /**
     * -1 means refresh every badge; ids other than ORDERS and NOTIFICATIONS are ignored.
     */
    private void refreshMenuBadges(int itemId) {
        if (itemId == -1) {
            setNotificationsCounter();
            setOrdersCounter();
        } else if (itemId == MenuButtonOptions.ORDERS.getId()) {
            setOrdersCounter();
        } else if (itemId == MenuButtonOptions.NOTIFICATIONS.getId()) {
            setNotificationsCounter();
        }
    }

    private void setNotificationsCounter() {
        MessagesDbAdapter messagesDbAdapter = new MessagesDbAdapter(this);
        messagesDbAdapter.open();
        // The badge value is the number of message rows with MessageRead=0.
        int numOfRows = messagesDbAdapter.fetchNumOfRows("MessageRead=0");
        messagesDbAdapter.close();
        setMenuBadgeValue(MenuButtonOptions.NOTIFICATIONS, numOfRows);
        Log.v(tag, "setNotificationsCounter: " + numOfRows);
    }

    /**
     * Counts orders whose Status is among the ids mapped from ALL_ACTIVE and shows that number on
     * both the orders menu item and the hamburger icon. For example, 3 gives a "3" badge, and 0
     * disables the hamburger badge.
     */
    private void setOrdersCounter() {
        OrderStatusType orderStatusType = OrderStatusType.ALL_ACTIVE;
        OrdersDbAdapter ordersDbAdapter = new OrdersDbAdapter(this);
        ordersDbAdapter.open();
        int numOfRows = ordersDbAdapter.fetchNumOfRows("Status IN(" + OrderStatusTypeMapper.getOrderStatusIds(OrderStatusTypeMapper.mapOrderTypeStatus
                (orderStatusType)) + ")");
        ordersDbAdapter.close();

        setMenuBadgeValue(MenuButtonOptions.ORDERS, numOfRows);
        if(numOfRows > 0) {
            setHamburgerBadgeValue(String.valueOf(numOfRows));
        }else{
            disableHamburgerBadge();
        }
        Log.v(tag, "setOrdersCounter: " + numOfRows);
    }

    /**
     * The log line uses the BaseServerActivity class name as its prefix. When the activity is
     * paused or finishing, the result is not handled here. It is put into a RESULT_RETURNED extra
     * of an intent that brings getActivityClass() to the front, and onNewIntent handles it there.
     */
    @Override
    public void resultReturned(Serializable obj) {
        Log.v(tag, BaseServerActivity.class.getSimpleName() + " resultReturned object:" + obj + " isPaused:" + isPaused + " context:" + getContext());
        if (!isPaused && !isFinishing()) {
            handleResultReturned(obj);
        } else {
            // Start activity again
            Intent intent = new Intent(this, getActivityClass()).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("RESULT_RETURNED", obj);
            startActivity(intent);
        }
    }

    /**
     * Only an OK status refreshes the timestamp. Example: with a version code of 41 and a
     * currentAppVersionId of 42, the splash activity is started; a null or equal id shows unread
     * notifications instead. For a non-OK status the error message is only logged, and the
     * timestamp set in onResume stays.
     */
    protected void handleConfigResponse(ConfigResObj mResponse) {
        if (ResponseStatus.OK.equals(mResponse.getStatus())) {
            Log.v(tag, "ConfigRequest getStatus:OK");
            lastConfigFetchedTimestamp = System.currentTimeMillis();
            //check for app version
            if (mResponse.getData().currentAppVersionId != null && YuberData.getVersionCode() < mResponse.getData().currentAppVersionId) {
                Log.w(tag, "ConfigRequest requestedAppVersionId:" + mResponse.getData().currentAppVersionId + " current:" + YuberData.getVersionCode());
                Intent intent = new Intent(getContext(), SplashActivity_.class);
                startIntent(intent, true);
            } else {
                showUnreadNotifications();
            }
        } else {
            final String errorMsg = AppUtils.getErrorMessageFromServerResponse(getContext(), mResponse);
            Log.d(tag, "ConfigRequest errorMsg:" + errorMsg);
        }

    }

    /**
     * Unpacks a result that resultReturned deferred while the activity was paused; intents without
     * RESULT_RETURNED only reach the base class.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.v(tag, BaseMenusActivity.class.getSimpleName() + " onNewIntent()");
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("RESULT_RETURNED")) {
            handleResultReturned(intent.getExtras().getSerializable("RESULT_RETURNED"));
        }
    }

    /**
     * After the base class shows the fragment, this locks or unlocks the right drawer and passes
     * the fragment tag to FcmIntentService. The order id comes from fragments implementing
     * OrderTracking, and -1 is passed otherwise.
     */
    @Override
    public Fragment showFragment(@NonNull String tag, Bundle mBundle, boolean addToBackStack) {
        Fragment mFragment = super.showFragment(tag, mBundle, addToBackStack);
        setDrawerLayoutNavigation(mFragment);
        FcmIntentService.setShownFragment(tag);
        if(mFragment instanceof OrderTracking){
            FcmIntentService.setShownOrderId(((OrderTracking) mFragment).getViewedOrderId());
        }else{
            FcmIntentService.setShownOrderId(-1);
        }
        return mFragment;
    }

    @Override
    public void checkForRightMenuSelection(Fragment currentFragment) {
        super.checkForRightMenuSelection(currentFragment);
        // The lock mode is set for the whole drawer layout, so both drawers are locked closed
        // while one of these fragments is current.
        if (currentFragment instanceof OrderStartedFragment || currentFragment instanceof OrderFragment || currentFragment instanceof RatingFragment || currentFragment instanceof
                AutocompleteFragment || currentFragment instanceof AddFavoriteFragment) {//disable drawer for full screen  fragments
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * The right drawer is unlocked only on MainMapFragment and only when the additional services
     * map is non-empty; every other case locks it closed. The showcase pointing at the toolbar
     * icons is built at most once per activity instance.
     */
    private void setDrawerLayoutNavigation(Fragment mFragment) {
        if (mFragment instanceof MainMapFragment) {
            if (AdditionalServicesDbStore.getInstance(getContext()).getAdditionalServicesMap() != null && AdditionalServicesDbStore.getInstance(getContext())
                    .getAdditionalServicesMap().size() != 0) {
                if (!showCaseShown) {
                    showCaseShown = true;
                    new ShowcaseView.Builder(getContext())
                            .withMaterialShowcase()
                            .setTarget(new ToolbarActionItemTarget(actionBarIconsContainer, R.id.actionBarIconsContainer))
                            .setStyle(R.style.CustomShowcaseTheme)
                            .setContentText(getString(R.string.showcase_add_service_text))
                            .setContentTitle(getString(R.string.showcase_add_service_title))
                            .singleShot(666)
                            .build();
                }

                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, rightDrawerView);
            } else {
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightDrawerView);
            }
        } else {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightDrawerView);
        }
    }

    /**
     * Unread notifications are those with IsNotificationOpened equal to 0 or NULL. Each one gets a
     * dialog tagged DIALOG_TAG plus its id, and ids whose dialog fragment is still attached are
     * skipped, so repeated config responses do not stack duplicates. full_screen_flag selects the
     * full-screen dialog class.
     */
    private void showUnreadNotifications() {
        Log.v(tag, "showUnreadNotifications()");
        //show all locally stored notifications which are still unread
        NotificationsDbAdapter notificationsDbAdapter = new NotificationsDbAdapter(BaseMenusActivity.this);
        notificationsDbAdapter.open();
        ArrayList<InfoNotificationDbObj> infoNotifications = notificationsDbAdapter.fetchDbData("IsNotificationOpened=0 OR " +
                "IsNotificationOpened IS NULL", null, null);
        notificationsDbAdapter.close();
        if (infoNotifications != null && infoNotifications.size() > 0) {
            for (InfoNotificationDbObj item : infoNotifications) {
                if (getFragmentManager().findFragmentByTag(DIALOG_TAG + item.id) != null) {
                    Log.w(tag, "skip showing fragment again, already shown");
                    continue;
                }
                Log.v(tag, "show infoNotification id:" + item.id);
                if (item.full_screen_flag) {
                    OneButtonWebViewDialogFullScreen oneButtonDialog = new OneButtonWebViewDialogFullScreen();
                    oneButtonDialog.setMyArguments(new DialogData.Builder<>(3000,
                            item).setPositiveBtnText(getString(R.string.infoNotification_dialog_close)).build());
                    oneButtonDialog.show(getFragmentManager(), DIALOG_TAG + item.id);
                } else {
                    OneButtonWebViewDialog oneButtonDialog = new OneButtonWebViewDialog();
                    oneButtonDialog.setMyArguments(new DialogData.Builder<>(3000,
                            item).setPositiveBtnText(getString(R.string.infoNotification_dialog_close)).build());
                    oneButtonDialog.show(getFragmentManager(), DIALOG_TAG + item.id);
                }
            }
        } else {
            Log.v(tag, "showUnreadNotifications(), nothing to show");
        }
    }

    /**
     * Routes Android log levels to the matching Logf method, with or without the throwable. Levels
     * that match no case, as well as ASSERT, go to Logf.wtf. VERBOSE and the wtf path pass 0 as
     * the fourth argument; every other level passes 1.
     */
    @Override
    public void logger(int loggerType, @NonNull String tag, @NonNull String message, Throwable throwable) {
        switch (loggerType){
            case Log.VERBOSE:
                if(throwable != null){
                    Logf.v(tag, message, throwable, 0, this);
                }else{
                    Logf.v(tag, message, 0, this);
                }
                break;
            case Log.DEBUG:
                if(throwable != null){
                    Logf.d(tag, message, throwable, 1, this);
                }else{
                    Logf.d(tag, message, 1, this);
                }
                break;
            case Log.INFO:
                if(throwable != null){
                    Logf.i(tag, message, throwable, 1, this);
                }else{
                    Logf.i(tag, message, 1, this);
                }
                break;
            case Log.WARN:
                if(throwable != null){
                    Logf.w(tag, message, throwable, 1, this);
                }else{
                    Logf.w(tag, message, 1, this);
                }
                break;
            case Log.ERROR:
                if(throwable != null){
                    Logf.e(tag, message, throwable, 1, this);
                }else{
                    Logf.e(tag, message, 1, this);
                }
                break;
            case Log.ASSERT:
            default:
                if(throwable != null){
                    Logf.wtf(tag, message, throwable, 0, this);
                }else{
                    Logf.wtf(tag, message, 0, this);
                }
                break;
        }
    }

    /**
     * Layout resource ids that the base class uses to look up its drawer, toolbar, containers and
     * tabs.
     */
    @Override
    protected int drawerLayoutId() {
        return R.id.drawer_layout;
    }

    @Override
    protected int getActionBarIconsContainerId() {
        return R.id.actionBarIconsContainer;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.fragment_container;
    }

    @Override
    protected int listMenuItemsContainerId() {
        return R.id.listMenuItemsContainer;
    }

    @Override
    protected int navigationViewId() {
        return R.id.nav_view;
    }

    /**
     * The toolbar title uses the platform's default action bar title appearance.
     */
    @Override
    protected int setTitleTextAppearance() {
        return  android.R.style.TextAppearance_DeviceDefault_Widget_ActionBar_Title;
    }

    @Override
    protected int tabLayoutId() {
        return R.id.tabLayout;
    }

    @Override
    protected int toolbarId() {
        return R.id.toolbar;
    }
}
