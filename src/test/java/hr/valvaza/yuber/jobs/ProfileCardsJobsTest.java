/*
 * Drives the profile and payment-card screens through Robolectric, with an AppHarness that setUp
 * signs in before each test. The profile test works through the form's validation toasts, then the
 * picture chooser. A removed picture comes back through RemoveImageActivity's result. A gallery
 * pick goes through a crop step that the test completes by writing the crop's output file. The
 * card tests go from the card list through the issuer dialog into RegisterPaymentActivity_. They
 * fetch the page the WebView loaded, feed its links to the WebViewClient, and check that the page
 * closes and what the payment types table holds.
 */
package hr.valvaza.yuber.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import hr.valvaza.dispatchsp.enums.CustomerPropertiesEnum;
import hr.valvaza.yuber.AppHarness;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.ui.activity.RegisterPaymentActivity_;
import hr.valvaza.yuber.ui.activity.RemoveImageActivity;
import hr.valvaza.yuber.ui.fragments.CreditCardsFragment_;
import hr.valvaza.yuber.ui.fragments.ProfileFragment_;
import hr.valvaza.yubercore.db.CustomerPaymentTypesDbAdapter;
import hr.valvaza.yubercore.db.CustomerPropertyDbAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 19 (profile edit with the picture) and 20 (payment cards), from sign-in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileCardsJobsTest {

    private AppHarness h;

    @Before
    public void setUp() throws Exception {
        h = new AppHarness();
        // Every test starts signed in with the harness's default account.
        h.signIn();
    }

    @After
    public void tearDown() {
        h.stop();
    }

    private void tapActionBarItem() {
        ((ViewGroup) h.activity.findViewById(R.id.actionBarIconsContainer)).getChildAt(0).performClick();
        h.settle();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Reads every stored customer property, keyed by the int values of CustomerPropertiesEnum.
     */
    private SparseArray<Object> storedProfile() {
        CustomerPropertyDbAdapter db = new CustomerPropertyDbAdapter(h.app);
        db.open();
        SparseArray<Object> values = db.fetchDbDataValues(null, null, null);
        db.close();
        return values;
    }

    /** Picks a row of the photo chooser the profile opens; returns the intent it started for a result. */
    private Intent pickPhotoRow(int row) {
        // Row 0 of the chooser starts a gallery pick and row 1 the remove step, as the profile
        // test uses them.
        h.click(R.id.btnSetPicture);
        android.app.Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue("the photo chooser opens", chooser instanceof android.support.v7.app.AlertDialog && chooser.isShowing());
        ListView rows = ((android.support.v7.app.AlertDialog) chooser).getListView();
        // Builds the row's view from the adapter and clicks that view directly.
        rows.getAdapter().getView(row, null, rows).performClick();
        h.settle();
        // The activity the row started for a result, so that the test can answer it with
        // receiveResult.
        return shadowOf(h.activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void profileEditWithPictureIsSentAndStored() throws Exception {
        // Storage permission is granted up front, so the picture flow does not stop at a
        // permission request.
        shadowOf(h.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Menu item 5; the next line checks that it opened the profile.
        h.clickMenuItem(5);
        assertTrue(h.shownFragment() instanceof ProfileFragment_);

        // the form's checks
        h.type(R.id.rePassword, "demo12345");
        tapActionBarItem();
        assertEquals(h.activity.getString(R.string.profile_warning_password_match), toast());
        h.type(R.id.rePassword, "demo1234");
        // An address without "@" must fail the email format check.
        h.type(R.id.email, "demo.example.com");
        tapActionBarItem();
        assertEquals(h.activity.getString(R.string.profile_warning_email_wrong_format), toast());
        h.type(R.id.email, "demo@example.com");

        // the picture: "remove" comes back from RemoveImageActivity and shows the logo again
        Intent remove = pickPhotoRow(1);
        assertEquals(RemoveImageActivity.class.getName(), remove.getComponent().getClassName());
        // setup() runs the whole lifecycle; the activity finishes by itself, and its result code
        // and intent are handed back below.
        Activity removeActivity = org.robolectric.Robolectric.buildActivity(RemoveImageActivity.class, remove).setup().get();
        assertTrue(removeActivity.isFinishing());
        shadowOf(h.activity).receiveResult(remove, shadowOf(removeActivity).getResultCode(), shadowOf(removeActivity).getResultIntent());

        // a gallery pick goes to the crop step, whose output becomes the picture
        Intent gallery = pickPhotoRow(0);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picked = new File(h.app.getCacheDir(), "picked.png");
        writePng(picked, 0xff2e7d32);
        // Answers the gallery request with the file URI of a 40x40 PNG.
        shadowOf(h.activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        h.settle();
        Intent crop = shadowOf(h.activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result is written to the file named by the crop intent's EXTRA_OUTPUT, where
        // the app reads it.
        writePng(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0xff1565c0);
        // The crop answer carries no data; the app relies on the output file alone.
        shadowOf(h.activity).receiveResult(crop, Activity.RESULT_OK, null);
        h.settle();

        h.type(R.id.name, "Dana");
        h.type(R.id.surname, "Horvat");
        tapActionBarItem();
        // The wait is not asserted itself; the assertEquals below gives the failure message.
        h.waitFor(() -> h.activity.getString(R.string.profile_updated_msg).equals(toast()), 10000);
        assertEquals(h.activity.getString(R.string.profile_updated_msg), toast());

        SparseArray<Object> stored = storedProfile();
        assertEquals("Dana", stored.get(CustomerPropertiesEnum.NAME.getIntValue()));
        assertEquals("Horvat", stored.get(CustomerPropertiesEnum.SURNAME.getIntValue()));
        byte[] picture = (byte[]) stored.get(CustomerPropertiesEnum.CUSTOMER_PICTURE.getIntValue());
        assertNotNull("the picture is stored", picture);
        Bitmap storedPicture = android.graphics.BitmapFactory.decodeByteArray(picture, 0, picture.length);
        // Both written PNGs are 40 pixels wide, so a width of 40 shows that a written picture was
        // stored, not the logo.
        assertEquals("the cropped picture, not the logo", 40, storedPicture.getWidth());
    }

    /**
     * Writes a solid-colour 40x40 PNG to file, creating its parent directories first.
     */
    private static void writePng(File file, int colour) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // ---- payment cards -------------------------------------------------------------------

    private View creditCardRow() {
        ViewGroup cards = h.activity.findViewById(R.id.cardContainer);
        // Every card helper assumes exactly one row in the container.
        assertEquals("one in-app payment type to register", 1, cards.getChildCount());
        return cards.getChildAt(0);
    }

    private String cardText() {
        return ((TextView) creditCardRow().findViewById(R.id.cardText)).getText().toString();
    }

    private DialogFragment dialog(String tag) {
        // Looks the dialog up by its fragment tag and fails with the tag's name if it is not
        // showing.
        DialogFragment d = (DialogFragment) h.activity.getFragmentManager().findFragmentByTag(tag);
        assertNotNull("dialog " + tag, d);
        return d;
    }

    private void confirm(String tag) {
        // Presses the dialog's positive button, then settles so that its effects run.
        dialog(tag).getDialog().findViewById(R.id.positiveBtn).performClick();
        h.settle();
    }

    /** From the card list: taps "add", picks the first card issuer, lands on the payment page. */
    private RegisterPaymentActivity_ startRegistration() throws Exception {
        creditCardRow().findViewById(R.id.cardText).performClick();
        h.settle();
        // The issuer list of the dialog opened by tapping the card row.
        RecyclerView issuers = dialog("DIALOG_PICK_FIN_INSTITUTION_TAG").getDialog().findViewById(R.id.list);
        h.tapItem(issuers, 0, false);
        // Waits until an activity has been started, then moves the harness onto it.
        h.waitFor(() -> shadowOf(h.app).peekNextStartedActivity() != null, 10000);
        assertTrue(h.followStartedActivity());
        assertTrue(h.activity instanceof RegisterPaymentActivity_);
        h.screenshot("RegisterPaymentActivity_");
        return (RegisterPaymentActivity_) h.activity;
    }

    /** What the WebView does with the payment page: loads it and returns the link it offers with the given ending. */
    private String loadPaymentPageAndFindLink(WebView webView, String ending) throws Exception {
        // The URL the WebView last loaded, which the test downloads itself.
        String url = shadowOf(webView).getLastLoadedUrl();
        assertNotNull("the payment page is loaded", url);
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), "UTF-8");
        }
        // Captures an href that ends with the given text; ending is spliced into the pattern as
        // is.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("href=\"([^\"]*" + ending + ")\"").matcher(html);
        assertTrue("the page links " + ending, m.find());
        return m.group(1);
    }

    /**
     * Counts payment-type rows matching the where clause.
     */
    private int storedCards(String where) {
        CustomerPaymentTypesDbAdapter db = new CustomerPaymentTypesDbAdapter(h.app);
        db.open();
        int n = (int) db.fetchNumOfRows(where);
        db.close();
        return n;
    }

    @Test
    public void cardIsRegisteredThroughThePaymentPageMadeDefaultAndDeleted() throws Exception {
        // Menu item 6; the next line checks that it opened the card list.
        h.clickMenuItem(6);
        assertTrue(h.shownFragment() instanceof CreditCardsFragment_);
        assertEquals(h.activity.getString(R.string.payments_add_card), cardText());

        RegisterPaymentActivity_ payment = startRegistration();
        WebView webView = payment.findViewById(R.id.webView);
        String done = loadPaymentPageAndFindLink(webView, "/done");
        // the bank's own page, which carries the server's address as its return link, loads in the page
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://bank.example/3ds?return=" + done));
        // true means the app handles the done link itself.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, done));
        // Polling the registration status is what finishes the payment activity.
        assertTrue("status polling ends the page", h.waitFor(payment::isFinishing, 15000));
        // Goes back to the screen below, the card list.
        h.returnToPrevious();
        h.waitFor(() -> cardText().contains("****"), 10000);
        assertTrue(cardText(), cardText().startsWith("First City Bank ****"));
        // StatusID=1 is the state the test expects for the registered card.
        assertEquals(1, storedCards("StatusID=1"));

        View setDefault = creditCardRow().findViewById(R.id.setDefault);
        assertTrue(setDefault.isEnabled());
        setDefault.performClick();
        h.settle();
        confirm("DIALOG_SET_DEFAULT_PAYMENT_TYPE_TAG");
        assertTrue(h.waitFor(() -> creditCardRow().findViewById(R.id.setDefault).isSelected(), 10000));
        // The default flag has to be stored, not only shown as selected.
        assertEquals(1, storedCards("StatusID=1 AND DefaultFlag=1"));

        creditCardRow().findViewById(R.id.delete).performClick();
        h.settle();
        confirm("DIALOG_DELETE_PAYMENT_TYPE_TAG");
        assertTrue(h.waitFor(() -> h.activity.getString(R.string.payments_add_card).equals(cardText()), 10000));
        // Deleting leaves no payment-type rows at all.
        assertEquals(0, storedCards(null));
    }

    @Test
    public void cardRegistrationErrorOnThePaymentPageDropsTheRegistration() throws Exception {
        h.clickMenuItem(6);
        RegisterPaymentActivity_ payment = startRegistration();
        WebView webView = payment.findViewById(R.id.webView);
        String error = loadPaymentPageAndFindLink(webView, "/error");
        // The error link is also handled by the app, and it drops the registration.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, error));
        assertTrue("the failed registration closes the page", h.waitFor(payment::isFinishing, 10000));
        h.returnToPrevious();
        assertTrue(h.waitFor(() -> h.activity.getString(R.string.payments_add_card).equals(cardText()), 10000));
        assertEquals(0, storedCards(null));
    }

    @Test
    public void registrationDroppedOnTheBankSideEndsThePaymentPageThroughPolling() throws Exception {
        h.clickMenuItem(6);
        RegisterPaymentActivity_ payment = startRegistration();
        String error = loadPaymentPageAndFindLink(payment.findViewById(R.id.webView), "/error");
        // the registration ends outside the app (server answers the status ping with no card)
        new URL(error).openStream().close();
        assertTrue("status polling closes the page", h.waitFor(payment::isFinishing, 15000));
    }
}
