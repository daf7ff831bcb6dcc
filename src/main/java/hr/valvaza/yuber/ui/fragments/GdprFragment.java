/*
 * Shows the page at the address from YuberData.getGdprLink in a WebView, with no action bar
 * buttons and no dialog handling. loadData runs once the webView field is bound. It checks the
 * link with AndroidUtilsNet.isValidUrl and enables JavaScript, DOM storage and the wide viewport.
 * It then installs clients that log console messages, page loads, resource loads and certificate
 * errors, and finally loads the link. The string variant of the URL override returns false, so
 * links opened by that path load inside the same view.
 */
package hr.valvaza.yuber.ui.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hr.valvaza.YuberData;
import hr.valvaza.commonutilsmodule.android.AndroidUtilsNet;
import hr.valvaza.fragmentappmodule.ui.fragments.BaseFragment;
import hr.valvaza.fragmentappmodule.ui.interfaces.ActionBarInterface;
import hr.valvaza.fragmentappmodule.ui.interfaces.MenuConnectionInterface;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.enums.MenuButtonOptions;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class GdprFragment extends BaseFragment implements MenuConnectionInterface<MenuButtonOptions>,
        CommonFragmentInterface, ActionBarInterface {

    /**
     * Bound by the subclass from R.id.webView before loadData runs, and cleared when the view is
     * destroyed.
     */
    @ViewById
    WebView webView;

    @Override
    protected boolean tabFragment() {
        return false;
    }

    @Override
    protected boolean enableDrawerIndicatorBack() {
        return false;
    }

    @NonNull
    @Override
    protected Class getFragmentClass() {
        return GdprFragment_.class;
    }

    /**
     * FRAGMENT METHODS DEFINITIONS
     */
    @Override
    public boolean onToolbarBackArrowAction() {
        return false;
    }

    @Override
    protected String actionBarTitle() {
        return getString(R.string.gdpr_title);
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_gdpr;
    }

    @Override
    public void dialogActionPerformed(@NonNull DialogFragment dialog, int id, int button, Object value) {
    }

    @Override
    public void logger(int level, @NonNull String tag, @NonNull String msg, Throwable thr) {
        logger(getMyContext(), level, tag, msg, thr);
    }

    @Override
    public MenuButtonOptions menuConnection() {
        return MenuButtonOptions.GDPR_WEB_VIEW;
    }

    @Override
    protected void refreshLayout(Bundle savedInstanceState) {
    }

    @SuppressWarnings("UnusedParameters")
    @Override
    public void setActionBarItems(@NonNull final ViewGroup actionBar) {
        Log.d(getMyTag(), "setActionBarItems > removeAllViews");
        // Removes whatever the previous fragment placed there and adds nothing, so this screen
        // shows no action bar buttons.
        actionBar.removeAllViews();
    }

    @SuppressWarnings("UnnecessaryLambda")
    @SuppressLint("SetJavaScriptEnabled")
    @AfterViews
    void loadData() {
        boolean isValidBinanceUrl = AndroidUtilsNet.isValidUrl(YuberData.getGdprLink());
        // With an invalid link the method returns before any settings are applied, leaving the
        // view empty.
        if (!isValidBinanceUrl) {
            Logf.e(getMyTag(), "getGdprLink not valid", 1, getMyContext());
            return;
        }

        // WebSettings setup
        final WebSettings webSetting = webView.getSettings();
        webSetting.setUseWideViewPort(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cmsg) {
                Log.w(getTag(), cmsg.message() + " -- From line " + cmsg.lineNumber() + " of " + cmsg.sourceId());
                // Returning true marks the console message as handled once it has been logged.
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            // logs the certificate error and leaves handling to the platform default, which cancels loading
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                Logf.w(getMyTag(), "onReceivedSslError error" + error.toString(), 1, getMyContext());
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(getTag(), "onPageFinished url:" + url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                Log.d(getTag(), "onLoadResource url:" + url);
                super.onLoadResource(view, url);
            }

            // On API 24 and later the platform calls this request-based variant. It defers to the
            // default WebViewClient behaviour.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) { return super.shouldOverrideUrlLoading(view, request); }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself rather than handing it to
                // another app.
                return false;
            }

        });

        // Loaded only after both clients are set, so the first page load is already logged.
        webView.loadUrl(YuberData.getGdprLink());
    }

}
