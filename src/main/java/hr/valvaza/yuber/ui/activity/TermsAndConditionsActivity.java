/*
 * Shows terms and conditions in a WebView. It finishes with RESULT_OK only when the register
 * button is tapped with the agree box checked. onCreate wires the button, reads the HTML text for
 * the device language through TermsAndConditionsDbAdapter and loads it. A back press sets
 * RESULT_CANCELED and finishes.
 */
package hr.valvaza.yuber.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.ui.activity.base.BaseActivity;
import hr.valvaza.yubercore.db.TermsAndConditionsDbAdapter;
import hr.valvaza.yubercore.utils.AppUtils;

import org.androidannotations.annotations.EActivity;

@EActivity
@SuppressLint("Registered")
public class TermsAndConditionsActivity extends BaseActivity {

    private CheckBox checkAgree;

    @NonNull
    @Override
    public Class getActivityClass() {
        return TermsAndConditionsActivity_.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkAgree = (CheckBox) findViewById(R.id.checkAgree);

        Button btnRegister = (Button) findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener((clickedView) -> {
            // Uses a static throttle shared through MainActivity: a click inside the wait window
            // is logged and dropped. Otherwise the click is recorded before the checkbox test, so
            // even a rejected unchecked click starts a new window.
            if (MainActivity.clickNotAllowed()) {
                Logf.w(getTag(), "click wait timeOut!", 1, getContext());
                return;
            } else {
                MainActivity.setClicked();
            }


            // Without agreement the activity stays open and only a toast is shown.
            if (!checkAgree.isChecked()) {
                Toast.makeText(getContext(), getString(R.string.terms_check_must_agree), Toast.LENGTH_SHORT).show();
                return;
            }

            setResult(RESULT_OK);
            finish();
        });

        WebView termsAndConditionsView = (WebView) findViewById(R.id.termsAndConditionsView);

        int languageId = AppUtils.getDeviceLanguageId(this);
        String htmlText;

        // open and close bracket a single query for the Text column of the row whose LanguageId
        // equals the device language id.
        TermsAndConditionsDbAdapter dbAdapter = new TermsAndConditionsDbAdapter(this);
        dbAdapter.open();
        htmlText = dbAdapter.fetchStringData("Text", "LanguageId=" + languageId);
        dbAdapter.close();

        Log.d(getTag(), "htmlText:\n" + htmlText);

        termsAndConditionsView.setBackgroundColor(Color.TRANSPARENT);

        termsAndConditionsView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

        WebSettings webSettings = termsAndConditionsView.getSettings();
        webSettings.setUseWideViewPort(true);

        // Passes a null base URL and a null MIME type. Android treats a null MIME type as
        // text/html.
        termsAndConditionsView.loadDataWithBaseURL(null, htmlText, null, "UTF-8", null);
    }//end onCreate

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_terms_and_conditions;
    }

    @Override
    protected void refreshLayoutData(Bundle arg) {

    }
}
