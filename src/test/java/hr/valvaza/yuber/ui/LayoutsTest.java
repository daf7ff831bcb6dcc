/*
 * Inflates each layout listed in LAYOUTS with an AppCompat-themed inflater. It checks that every
 * listed id is present and is an instance of the class the app's code casts it to. Each table row
 * starts with the layout id, followed by id/class pairs, where id 0 stands for the layout's root.
 * Two further tests check the done action on three text fields, and that PickPhotoIntentAdapter
 * binds a row's label and icon from an intent's extras. Nothing is attached to an activity; views
 * are inflated without a parent and examined directly.
 */
package hr.valvaza.yuber.ui;

import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hr.valvaza.widgetsmodule.typefacedwidget.TypefacedTextInputEditText;
import hr.valvaza.widgetsmodule.typefacedwidget.TypefacedTextView;
import hr.valvaza.widgetsmodule.widget.CustomRatingBar;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.ui.adapters.PickPhotoIntentAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Each layout inflates and holds the views the code binds, under the ids and with the classes the
 * code casts them to. Covers every layout but the four map screens (their map wrapper class is
 * not in the build yet).
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /** layout, then id/class pairs (id 0 = the layout's root view) */
    private static final Object[][] LAYOUTS = {
            {R.layout.activity_splash, R.id.logo, ImageView.class, R.id.loader, ImageView.class,
                    R.id.btnLogin, Button.class, R.id.btnRegister, Button.class, R.id.btnRegisterFb, Button.class},
            {R.layout.activity_login, R.id.etInputEmail, EditText.class, R.id.etInputPassword, EditText.class,
                    R.id.btnLogin, Button.class, R.id.tvForgotPass, TextView.class},
            {R.layout.activity_register, R.id.etInputName, EditText.class, R.id.etInputSurname, EditText.class,
                    R.id.etInputEmail, EditText.class, R.id.etInputPassword, EditText.class,
                    R.id.etInputRepeatPassword, EditText.class, R.id.phoneNum, EditText.class,
                    R.id.countryNum, Spinner.class, R.id.btnCreate, View.class},
            {R.layout.activity_enter_token, R.id.etInputToken, EditText.class, R.id.btnSend, View.class, R.id.tvResend, View.class},
            {R.layout.activity_terms_and_conditions, R.id.checkAgree, CheckBox.class, R.id.btnRegister, Button.class,
                    R.id.termsAndConditionsView, WebView.class},
            {R.layout.activity_register_payment, R.id.webView, WebView.class},
            {R.layout.activity_main_fragment, 0, DrawerLayout.class, R.id.toolbar, Toolbar.class,
                    R.id.actionBarIconsContainer, LinearLayout.class, R.id.nav_view, NavigationView.class,
                    R.id.listMenuItemsContainer, LinearLayout.class, R.id.section1, LinearLayout.class,
                    R.id.tabLayout, TabLayout.class, R.id.fragment_container, FrameLayout.class,
                    R.id.right_drawer, LinearLayout.class, R.id.additionalServiceList, RecyclerView.class,
                    R.id.infoText, TextView.class},
            {R.layout.nav_menu_item, R.id.menuImg, ImageView.class, R.id.textValue, TextView.class, R.id.badgeValue, TextView.class},
            {R.layout.activity_main_actionbar_img, 0, ImageView.class},
            {R.layout.spinner_ccc_item, 0, TextView.class},
            {R.layout.marker_info_window, R.id.text, TextView.class},
            {R.layout.fragment_autocomplete, R.id.address, AppCompatAutoCompleteTextView.class,
                    R.id.favoritesList, ListView.class, R.id.progressBar, ProgressBar.class,
                    R.id.btnAddToFavorites, View.class, R.id.btnClearEt, View.class, R.id.imgPlaceType, ImageView.class},
            {R.layout.autocomplete_row, R.id.text, TextView.class},
            {R.layout.autocomplete_fav_row, R.id.imgContainer, LinearLayout.class, R.id.text, TextView.class},
            {R.layout.fragment_payments, R.id.cardContainer, LinearLayout.class},
            {R.layout.list_item_ccard, R.id.cardImg, ImageView.class, R.id.cardText, TextView.class,
                    R.id.errMsg, TextView.class, R.id.setDefault, ImageView.class, R.id.delete, ImageView.class,
                    R.id.loader, ImageView.class, R.id.cardImgErr, ImageView.class},
            {R.layout.fragment_favorites, R.id.recyclerView, RecyclerView.class},
            {R.layout.fav_item_list_row, R.id.cardView, CardView.class, R.id.favName, TextView.class,
                    R.id.address, TextView.class, R.id.goTo, ImageView.class},
            {R.layout.fragment_msgs, R.id.listRecyclerView, RecyclerView.class},
            {R.layout.fragment_orders, R.id.tabLayout, TabLayout.class, R.id.viewPager, ViewPager.class},
            {R.layout.tab_orders_active, R.id.listRecyclerView, RecyclerView.class},
            {R.layout.tab_orders_canceled, R.id.listRecyclerView, RecyclerView.class},
            {R.layout.tab_orders_finished, R.id.listRecyclerView, RecyclerView.class},
            {R.layout.fragment_info, R.id.termsAndConditionsView, WebView.class},
            {R.layout.fragment_gdpr, R.id.webView, WebView.class},
            {R.layout.dialog_pick_photo_row, R.id.img, ImageView.class, R.id.text, TextView.class},
            {R.layout.dialog_one_button_web_view, R.id.webView, WebView.class, R.id.btnClose, Button.class},
            {R.layout.dialog_one_button_web_view_full_screen, R.id.webView, WebView.class, R.id.btnClose, Button.class},
            {R.layout.dialog_credit_card_confirm_conditions, R.id.webView, WebView.class,
                    R.id.checkAgree, CheckBox.class, R.id.btnClose, Button.class},
            {R.layout.filter_additional_services_list_row, R.id.groupTitle, TypefacedTextView.class,
                    R.id.addServiceName, TypefacedTextView.class, R.id.radioButton, RadioButton.class, R.id.checkBox, CheckBox.class},
            {R.layout.fragment_profile, R.id.name, TypefacedTextInputEditText.class, R.id.surname, TypefacedTextInputEditText.class,
                    R.id.email, TypefacedTextInputEditText.class, R.id.password, TypefacedTextInputEditText.class,
                    R.id.rePassword, TypefacedTextInputEditText.class, R.id.phoneNumber, TypefacedTextView.class,
                    R.id.profilePicture, ImageView.class, R.id.btnSetPicture, FloatingActionButton.class},
            {R.layout.fragament_rating, R.id.tripPriceLayout, RelativeLayout.class, R.id.tripPriceTv, TextView.class,
                    R.id.tripCurrencyTv, TextView.class, R.id.distanceValTv, TextView.class, R.id.paymentTypeImg, ImageView.class,
                    R.id.paymentTypeVal, TextView.class, R.id.driverImg, ImageView.class, R.id.driverName, TextView.class,
                    R.id.averageRatingContainer, LinearLayout.class, R.id.averageRating, TextView.class,
                    R.id.vehicleInfo, TextView.class, R.id.inputMessageEdit, EditText.class, R.id.ratingBar, CustomRatingBar.class,
                    R.id.btnSkip, View.class, R.id.btnRate, View.class},
            {R.layout.messages_list_row, R.id.cv, CardView.class, R.id.imgMail, ImageView.class,
                    R.id.msgCreateTime, TypefacedTextView.class, R.id.msgContent, TypefacedTextView.class, R.id.orderId, TypefacedTextView.class},
            {R.layout.active_orders_list_row, R.id.orderId, TypefacedTextView.class, R.id.date, TypefacedTextView.class,
                    R.id.pickupAddress, TypefacedTextView.class, R.id.dropoffAddress, TypefacedTextView.class,
                    R.id.scheduledTimeContainer, RelativeLayout.class, R.id.scheduledTime, TypefacedTextView.class,
                    R.id.cv, CardView.class, R.id.btn, Button.class},
            {R.layout.canceled_orders_list_row, R.id.orderId, TypefacedTextView.class, R.id.date, TypefacedTextView.class,
                    R.id.pickupAddress, TypefacedTextView.class, R.id.dropoffAddress, TypefacedTextView.class,
                    R.id.cv, CardView.class, R.id.btn, Button.class},
            {R.layout.finished_orders_list_row, R.id.orderId, TypefacedTextView.class, R.id.date, TypefacedTextView.class,
                    R.id.pickupAddress, TypefacedTextView.class, R.id.dropoffAddress, TypefacedTextView.class,
                    R.id.imgOrderDetails, ImageView.class, R.id.cv, CardView.class, R.id.btn, Button.class,
                    R.id.orderInfoContainer, RelativeLayout.class, R.id.distance, TypefacedTextView.class,
                    R.id.price, TypefacedTextView.class, R.id.currency, TypefacedTextView.class,
                    R.id.paymentType, TypefacedTextView.class, R.id.ratingBar, CustomRatingBar.class},
            {R.layout.dialog_one_button, R.id.contentText, TypefacedTextView.class, R.id.positiveBtn, Button.class},
            {R.layout.dialog_two_button, R.id.contentText, TypefacedTextView.class, R.id.positiveBtn, Button.class, R.id.negativeBtn, Button.class},
            {R.layout.dialog_three_button, R.id.contentText, TypefacedTextView.class, R.id.dialog_btn_pickup, Button.class,
                    R.id.dialog_btn_dropoff, Button.class, R.id.negativeBtn, Button.class},
            {R.layout.dialog_two_button_input, R.id.titleText, TypefacedTextView.class, R.id.input, EditText.class,
                    R.id.positiveBtn, Button.class, R.id.negativeBtn, Button.class},
            {R.layout.dialog_verify_phone_num, R.id.input, EditText.class, R.id.positiveBtn, View.class, R.id.negativeBtn, View.class},
            {R.layout.dialog_permissions_notice, R.id.contentText, TypefacedTextView.class, R.id.positiveBtn, View.class},
            {R.layout.dialog_loading, R.id.dialogText, TypefacedTextView.class, R.id.dialogImage, ImageView.class},
            {R.layout.dialog_list_pick, R.id.titleText, TypefacedTextView.class, R.id.list, RecyclerView.class},
            {R.layout.list_item_call, R.id.value, TypefacedTextView.class, R.id.image, ImageView.class},
            {R.layout.dialog_confirm_order, R.id.positiveBtn, View.class, R.id.negativeBtn, View.class,
                    R.id.etInputDriverNote, EditText.class, R.id.ibClearText, View.class, R.id.scheduledForVal, TextView.class,
                    R.id.pickupVal, TextView.class, R.id.dropOffContainer, View.class, R.id.dropOffVal, TextView.class,
                    R.id.paymentVal, TextView.class, R.id.addServicesContainer, View.class, R.id.addServicesVal, TextView.class,
                    R.id.svContainer, ScrollView.class, R.id.tvNotice, TypefacedTextView.class},
    };

    /**
     * Wraps the application in an AppCompat light theme, so that the support and design widgets in
     * these layouts find the theme attributes they read while inflating. JUnit builds a new test
     * instance for each test method, so each test gets its own inflater.
     */
    private final LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(
            RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat_Light_NoActionBar));

    /**
     * One pass over every row of LAYOUTS; the first missing or mistyped view stops the test, and
     * its message names the layout and the id.
     */
    @Test
    public void layoutsHoldTheBoundViews() {
        for (Object[] row : LAYOUTS) {
            // The layout's resource entry name, used only in failure messages.
            String layout = RuntimeEnvironment.getApplication().getResources().getResourceEntryName((Integer) row[0]);
            // Inflates with no parent and attachToRoot false. The root's layout parameters are
            // then not applied, which does not matter because only the view tree is checked.
            View root = inflater.inflate((Integer) row[0], null, false);
            // Steps two at a time over the id/class pairs after the layout id. For the token row,
            // which has length 7, i takes the values 1, 3 and 5, and row[i + 1] is each class.
            for (int i = 1; i < row.length; i += 2) {
                int id = (Integer) row[i];
                // An id of 0 selects the root itself; any other id is searched within the inflated
                // tree, which includes the root.
                View view = id == 0 ? root : root.findViewById(id);
                // The id's entry name, or "root", for the messages below.
                String name = id == 0 ? "root" : root.getResources().getResourceEntryName(id);
                // A missing view gives a message such as "activity_login lacks tvForgotPass".
                assertNotNull(layout + " lacks " + name, view);
                // isInstance lets subclasses pass. For example, an AppCompat button inflated for a
                // Button tag passes Button.class, and any view passes View.class. On failure the
                // message names the class actually inflated.
                assertTrue(layout + ": " + name + " is " + view.getClass().getName(), ((Class<?>) row[i + 1]).isInstance(view));
            }
        }
    }

    @Test
    public void doneActionOnPasswordTokenAndPhone() {
        // Each pair is a layout and the text field in it that must offer the done action.
        int[][] fields = {{R.layout.activity_login, R.id.etInputPassword},
                {R.layout.activity_enter_token, R.id.etInputToken}, {R.layout.activity_register, R.id.phoneNum}};
        for (int[] field : fields) {
            // A fresh inflation per field, since each field sits in a different layout.
            EditText input = inflater.inflate(field[0], null, false).findViewById(field[1]);
            // imeOptions can also carry flag bits. Masking with IME_MASK_ACTION keeps only the
            // action part, so flags set next to actionDone do not break the comparison.
            assertEquals(EditorInfo.IME_ACTION_DONE, input.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        }
    }

    @Test
    public void pickPhotoRowShowsTheIntentsIconAndLabel() {
        // The adapter reads the icon from EXTRA_IMAGE as a drawable resource id and the label from
        // EXTRA_TEXT.
        Intent intent = new Intent("android.intent.action.GET_CONTENT")
                .putExtra("EXTRA_IMAGE", R.drawable.fileimg).putExtra("EXTRA_TEXT", "Files");
        // One-item list built from the row layout also checked in LAYOUTS; the last constructor
        // argument is null here.
        PickPhotoIntentAdapter adapter = new PickPhotoIntentAdapter(inflater.getContext(),
                R.layout.dialog_pick_photo_row, Collections.singletonList(intent), null);
        // A null convertView makes the adapter build a new row, and the FrameLayout serves only as
        // the parent passed in.
        View row = adapter.getView(0, null, new FrameLayout(inflater.getContext()));
        // The label must be the EXTRA_TEXT value, unchanged.
        assertEquals("Files", ((TextView) row.findViewById(R.id.text)).getText().toString());
        // The icon only has to be set; which image it shows is not compared.
        assertNotNull(((ImageView) row.findViewById(R.id.img)).getDrawable());
    }
}
