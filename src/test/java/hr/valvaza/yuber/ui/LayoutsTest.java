package hr.valvaza.yuber.ui;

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
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hr.valvaza.yuber.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Each layout inflates and holds the views the code binds, under the ids and with the classes the
 * code casts them to. Covers the layouts whose view classes compile so far.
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
    };

    private final LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(
            RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat_Light_NoActionBar));

    @Test
    public void layoutsHoldTheBoundViews() {
        for (Object[] row : LAYOUTS) {
            String layout = RuntimeEnvironment.getApplication().getResources().getResourceEntryName((Integer) row[0]);
            View root = inflater.inflate((Integer) row[0], null, false);
            for (int i = 1; i < row.length; i += 2) {
                int id = (Integer) row[i];
                View view = id == 0 ? root : root.findViewById(id);
                String name = id == 0 ? "root" : root.getResources().getResourceEntryName(id);
                assertNotNull(layout + " lacks " + name, view);
                assertTrue(layout + ": " + name + " is " + view.getClass().getName(), ((Class<?>) row[i + 1]).isInstance(view));
            }
        }
    }

    @Test
    public void doneActionOnPasswordTokenAndPhone() {
        int[][] fields = {{R.layout.activity_login, R.id.etInputPassword},
                {R.layout.activity_enter_token, R.id.etInputToken}, {R.layout.activity_register, R.id.phoneNum}};
        for (int[] field : fields) {
            EditText input = inflater.inflate(field[0], null, false).findViewById(field[1]);
            assertEquals(EditorInfo.IME_ACTION_DONE, input.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        }
    }
}
