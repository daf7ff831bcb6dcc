/*
 * Shows a card-registration payment page in a WebView and follows its outcome through server
 * tasks. setLayout reads the payment URL, its extra parameters, the payment type id or ready HTML
 * from the intent extras. It configures the WebView, loads the page and starts a status ping. Each
 * OK ping reply schedules another after 3000 ms, and the first OK reply can supply the HTML when
 * none was passed. Navigations to the server's own host are caught by handleUrl and sent through
 * HttpGetTask instead of being loaded. Back presses, SSL errors and error redirects lead to
 * deletePayment, which stops the pinging and deletes the payment type. Results of all three tasks
 * are handled in handleResultReturned.
 */
package hr.valvaza.yuber.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import hr.valvaza.YuberData;
import hr.valvaza.commonutilsmodule.java.Utils;
import hr.valvaza.fragmentappmodule.ui.dialogs.DialogData;
import hr.valvaza.fragmentappmodule.ui.dialogs.DialogListener;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.google.FcmIntentService;
import hr.valvaza.yuber.servercom.DeleteCustomerPaymentTypeTask;
import hr.valvaza.yuber.servercom.HttpGetTask;
import hr.valvaza.yuber.servercom.PingPaymentStatusTask;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yuber.ui.dialogs.TwoButtonFragmentDialog;
import hr.valvaza.yuber.utils.AppUtils;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.DeleteCustomerPaymentTypeReqObj;
import hr.valvaza.yubercore.server.request.obj.DeleteCustomerPaymentTypeResObj;
import hr.valvaza.yubercore.server.request.obj.HttpGetReqObj;
import hr.valvaza.yubercore.server.request.obj.HttpGetResObj;
import hr.valvaza.yubercore.server.request.obj.PingPaymentStatusReqObj;
import hr.valvaza.yubercore.server.request.obj.PingPaymentStatusResObj;

import java.io.Serializable;
import java.net.URL;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NonConfigurationInstance;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@SuppressLint("Registered")
@EActivity
public class RegisterPaymentActivity extends BaseServerActivity implements DialogListener
{
    @NonConfigurationInstance
    String paymentUrl;
    @NonConfigurationInstance
    String paymentUrlPostParams;
    @NonConfigurationInstance
    int customerPaymentTypeId;
    @NonConfigurationInstance
    String paymentHtml;
    @Bean
    @NonConfigurationInstance
    DeleteCustomerPaymentTypeTask deleteCustomerPaymentTypeTask;
    @Bean
    @NonConfigurationInstance
    PingPaymentStatusTask pingPaymentStatusTask;
    @Bean
    @NonConfigurationInstance
    HttpGetTask httpGetTask;
    /**
     * Starts true and is cleared only by deletePayment. Both pingForStatus() and the non-OK ping
     * branch check it before pinging again.
     */
    @NonConfigurationInstance
    boolean pingForStatus = true;
    
    @ViewById
    WebView webView;

    @NonNull
    @Override
    public Class getActivityClass()
    {
        return RegisterPaymentActivity_.class;
    }

    @Override
    protected int layoutId()
    {
        return R.layout.activity_register_payment;
    }

    @Override
    protected void refreshLayoutData(Bundle data)
    {
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Makes later getIntent calls see the newest intent. setLayout reads extras only after
        // views are bound, so a new intent does not reload the page by itself.
        setIntent(intent);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();

        Log.d(getTag(), "onResumeActions()");

        // Clears FcmIntentService's record of the shown fragment and order id (-1) each time this
        // screen comes to the front.
        FcmIntentService.setShownFragment(null);
        FcmIntentService.setShownOrderId(-1);
    }

    @AfterViews
    @SuppressLint("SetJavaScriptEnabled")
    void setLayout()
    {
        Bundle args = getIntent().getExtras();
        // Without extras the method returns before configuring the WebView or starting the ping,
        // so nothing is loaded or polled.
        if(args == null ) {
            Logf.e(getTag(), "arguments null!", 1, getContext());
            return;
        }
        paymentUrl = args.getString("BUNDLE_DATA_PAYMENT_URL");
        paymentUrlPostParams = args.getString("BUNDLE_DATA_PAYMENT_URL_POST_PARAMS");
        // Bundle.getInt yields 0 when the key is absent. In handleResultReturned, an id of 0 makes
        // a successful first redirect finish the activity.
        customerPaymentTypeId = args.getInt("BUNDLE_DATA_CUSTOMER_PAYMENT_TYPE_ID");
        paymentHtml = args.getString("PAYMENT_HTML");

        // Colour 0 is fully transparent, so the layout behind shows through until the page paints.
        webView.setBackgroundColor(0);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Cache, form data, history and SSL choices are wiped on each setup, so a new registration
        // does not reuse what an earlier page left behind.
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        webView.clearSslPreferences();
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm)
            {
                Log.v(getTag(), cm.message()
                        + " -- From line "
                        + cm.lineNumber()
                        + " of "
                        + cm.sourceId());
                // Returning true marks the console message handled after it has been copied to the
                // verbose log.
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error)
            {
                Log.e(getTag(), "onReceivedSslError error" + error.toString());
                // Cancelling means the page is never loaded despite the bad certificate. The
                // dialog's only button then deletes the pending payment type.
                handler.cancel();
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                builder.setNegativeButton(R.string.notification_error_ssl_cert_invalid_cancel, (di,i) -> {
                    deletePayment();
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);

                Log.d(getTag(), "onPageFinished url:" + url);
            }

            @Override
            public void onLoadResource(WebView view, String url)
            {
                Log.d(getTag(), "onLoadResource url:" + url);
                super.onLoadResource(view, url);
            }
            
            // Newer API levels call the WebResourceRequest overload and older ones the String
            // overload. Both route to handleUrl, so interception behaves the same everywhere.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }
        });

        Log.d(getTag(), "paymentUrl:" + paymentUrl +
                "\npaymentUrlPostParams:" + paymentUrlPostParams +
                "\ncustomerPaymentTypeId:" + customerPaymentTypeId
        );
        
        // The URL wins over HTML. For example, paymentUrl "p" with params "a=1" loads "p?a=1", and
        // paymentUrl alone loads "p". HTML is used only when no URL passes Utils.checkString.
        if (Utils.checkString(paymentUrl) && Utils.checkString(paymentUrlPostParams))
        {
            setWebViewLayout(paymentUrl + "?" + paymentUrlPostParams, null);
        }
        else if (Utils.checkString(paymentUrl))
        {
            setWebViewLayout(paymentUrl, null);
        }
        else if(Utils.checkString(paymentHtml))
        {
            setWebViewLayout(null, paymentHtml);
        }
        else
        {
            Logf.e(getTag(), "ERROR WITH ARGUMENTS PASSED! paymentHtml:" +
                    paymentHtml,
                    1,
                    getContext());
        }
        
        // The first ping is sent even when the arguments were unusable and nothing was loaded.
        pingPaymentStatusTask.executeTask(new PingPaymentStatusReqObj(customerPaymentTypeId));
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebViewLayout(String urlToLoad, String htmlDataToLoad)
    {
        // A URL takes precedence when both are given; with both null the WebView is left as it
        // was.
        if(urlToLoad != null)
        {
            Log.d(getTag(), "setWebViewLayout and load urlToLoad:" + urlToLoad);
            webView.loadUrl(urlToLoad);
        }
        else if(htmlDataToLoad != null)
        {
            Log.d(getTag(), "setWebViewLayout and load htmlDataToLoad \n:" + htmlDataToLoad);
            // A null base URL and a null MIME type are passed, with the content treated as UTF-8.
            webView.loadDataWithBaseURL(null, htmlDataToLoad, null, "UTF-8", null);
        }
    }

    /**
     * Intercepts redirects to the server host and forwards them to the server
     * instead of loading them in the web view.
     */
    final boolean handleUrl(String url)
    {
        // The server URL is parsed on every navigation. If parsing throws, serverUrl stays null
        // and every URL is allowed to load normally.
        URL serverUrl = null;
        try {
            serverUrl = new URL(YuberData.getServerURL());
            Log.v(getTag(), "shouldOverrideUrlLoading server host:" + serverUrl.getHost());
        } catch (Exception e) {
            Log.e(getTag(), "serverUrl Exception:" + e.getMessage());
        }

        // Matches when the URL's host equals the server host. Returning true stops the web view
        // from loading it.
        if(serverUrl != null && serverUrl.getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
            Log.w(getTag(), "shouldOverrideUrlLoading send to server redirect url:" + url);

            // In the HTML flow, any redirect to the server host is forwarded unchanged, with no
            // status check.
            if(paymentHtml != null) {
                Log.d(getTag(), "shouldOverrideUrlLoading paymentHtml HAVE url:" + url +
                        " customerPaymentTypeId:" + customerPaymentTypeId);

                httpGetTask.executeTask(new HttpGetReqObj(url));
            }
            else
            {
                Log.d(getTag(), "shouldOverrideUrlLoading url:" + url +
                        " customerPaymentTypeId:" + customerPaymentTypeId);

                final Uri uri = Uri.parse(url);

                // Status is the last path segment and defaults to "error". A path "/a/b/ok" gives
                // "ok". An empty path keeps "error". A path "/" splits to an empty array, so the
                // indexing throws, the catch logs it and status stays "error". Any "error" outcome
                // deletes the payment type instead of forwarding.
                String status = "error";
                try {
                    if (!TextUtils.isEmpty(uri.getPath())) {
                        status = uri.getPath().split("/") [uri.getPath().split("/").length - 1].trim();
                    } else {
                        Logf.w(getTag(), "shouldOverrideUrlLoading getPath() is empty!", 1, getBaseContext());
                    }
                } catch (Exception e) {
                    Logf.e(getTag(), "shouldOverrideUrlLoading split err", e, 1, getBaseContext());
                }
                
                if (status.equals("error")) {
                    Log.e(getTag(), "status: " + status);
                    deletePayment();
                }
                else {
                    Log.v(getTag(), "status: " + status);
                    httpGetTask.executeTask(new HttpGetReqObj(url));
                }
            }
            // True for every server-host URL, so the WebView itself never loads one.
            return true;
        } else {
            Log.v(getTag(), "shouldOverrideUrlLoading allow redirect url:" + url);
            return false;
        }
    }

    @Override
    public void onBackPressed()
    {
        Log.d(getTag(), "onBackPressed()");
        // super is never called, so Back alone cannot close the screen; the user must confirm
        // deletion, and a successful delete then finishes.
        offerDeletePaymentRegister();
    }

    private void offerDeletePaymentRegister()
    {
        // Uses the same tag as the show call below, so a repeated Back press acts on the earlier
        // dialog before opening a new one.
        dismissDialog(getFragmentManager(), "DIALOG_DELETE_PAYMENT_TYPE_TAG");

        TwoButtonFragmentDialog dialogFragment = new TwoButtonFragmentDialog();

        // The dialog id 3020 is the one dialogActionPerformed matches to route this dialog's
        // buttons.
        DialogData<Object, Object, Object> dialogData = new DialogData.Builder<Object, Object, Object>(3020)
                .setDialogText(getString(R.string.card_register_dialog_cancel_title)
                        + "\n" + getString(R.string.card_register_dialog_cancel_text))
                .setPositiveBtnText(getString(R.string.card_register_dialog_cancel_brn_positive))
                .setNegativeBtnText(getString(R.string.card_register_dialog_cancel_brn_negative))
                .build();

        dialogFragment.setMyArguments(dialogData);
        dialogFragment.show(getFragmentManager(), "DIALOG_DELETE_PAYMENT_TYPE_TAG");
    }

    final void deletePayment()
    {

        // The flag is cleared before the delete is sent, so a ping reply arriving meanwhile does
        // not schedule another ping.
        pingForStatus = false;
        deleteCustomerPaymentTypeTask.executeTask(new DeleteCustomerPaymentTypeReqObj(customerPaymentTypeId));
    }
    
    @UiThread(delay = 3000)
    void pingForStatus()
    {
        if(pingForStatus)
        {
            pingPaymentStatusTask.executeTask(new PingPaymentStatusReqObj(customerPaymentTypeId));
        }
        else
        {
            Log.w(getTag(), "pingForStatus stop ping");
        }
    }

    @Override
    public void dialogActionPerformed(@NonNull DialogFragment dialogFragment,
            int dialogId,
            int btnId,
            Object data
    )
    {
        // For dialog 3020, button id 2 deletes the payment type; any other button only closes the
        // dialog.
        if(dialogId == 3020)
        {
            dialogFragment.dismiss();
            if(btnId == 2)
            {
                deletePayment();
            }
        }
        else if(dialogId == 3033)
        {
            dialogFragment.dismiss();
            if(btnId == 2)
            {
                // data is the failed request URL attached when dialog 3033 was built below; button
                // 2 resends it and button 3 reopens the cancel offer.
                String url = ((String)data);
                httpGetTask.executeTask(new HttpGetReqObj(url));
            }
            else if(btnId == 3)
            {
                offerDeletePaymentRegister();
            }
        }
    }

    @Override
    public void handleResultReturned(Serializable result)
    {
        if(result instanceof PingPaymentStatusResObj)
        {
            PingPaymentStatusResObj resultObj = (PingPaymentStatusResObj) result;
            if(ResponseStatus.OK.equals(resultObj.getStatus()))
            {
                // HTML is taken from the first OK reply only when none came in the extras. Later
                // replies leave the loaded page alone because paymentHtml is then set.
                if(TextUtils.isEmpty(paymentHtml))
                {
                    paymentHtml = Utils.Base64Decode(resultObj.getData().paymentHtml);
                    Log.d(getTag(), "paymentHtmlReceiver REFRESH CARDS paymentHtml");
                    setWebViewLayout(null, paymentHtml);
                }
                // Keeps polling after every OK reply; pingForStatus() itself drops the next ping
                // once deletePayment has cleared the flag.
                pingForStatus();
            }
            else if(ResponseStatus.ACTION_DONE.equals(resultObj.getStatus()))
            {
                Log.w(getTag(), "PingPaymentStatusResObj ACTION_DONE go back");
                // ACTION_DONE ends registration by closing the screen, and no further ping is
                // scheduled.
                finish();
            }
            else if(pingForStatus)
            {
                pingForStatus();
            }
            else
            {
                Log.w(getTag(), "stop ping > pingForStatus: " + pingForStatus);
            }
        }
        else if(result instanceof HttpGetResObj){
            HttpGetResObj resultObj = (HttpGetResObj) result;

            if (ResponseStatus.OK.equals(resultObj.getStatus()))
            {
                // In the HTML flow, a successful forward of a server redirect is final, so the
                // screen closes.
                if(paymentHtml != null) {
                    Log.d(getTag(), "paymentHtml HAVE second redirect sent > PROFILE_FRAGMENT");
                    finish();
                }
                else {
                    final Uri requestUri = Uri.parse(resultObj.getRequestUrl());
                    // The same last-segment rule as handleUrl is used. A nonzero id with a status
                    // other than "error" keeps the screen open while pings continue; otherwise the
                    // screen closes.
                    final String status = requestUri.getPath().split("/")[requestUri.getPath().split("/").length - 1].trim();
                    if (customerPaymentTypeId != 0 && !status.equals("error")) {
                        Log.d(getTag(), "first redirect sent > START PING FOR STATUS");
                    }
                    else
                    {
                        Log.d(getTag(), "first redirect sent > status:" + status + " " +
                                "customerPaymentTypeId:" + customerPaymentTypeId);
                        finish();
                    }
                }
            }
            else
            {
                // On failure, a 3033 dialog carries the request URL as its data, so
                // dialogActionPerformed can retry that exact URL.
                String errorMsg = AppUtils.getErrorMessageFromServerResponse(
                        getContext(),
                        resultObj
                );

                TwoButtonFragmentDialog dialogFragment = new TwoButtonFragmentDialog();

                dialogFragment.setMyArguments(new DialogData.Builder<Object, Object, Object>(3033, resultObj.getRequestUrl())
                        .setDialogText(getString(R.string.card_register_err_dialog_title)
                                + "\n"
                                + errorMsg)
                        .setPositiveBtnText(getString(R.string.card_register_err_dialog_btnPositive))
                        .setNegativeBtnText(getString(R.string.card_register_err_dialog_btnNegative))
                        .build()
                );
                dialogFragment.show(getFragmentManager(), dialogFragment.getDialogTag());
            }
        }
        else if(result instanceof DeleteCustomerPaymentTypeResObj)
        {
            DeleteCustomerPaymentTypeResObj resultObj = (DeleteCustomerPaymentTypeResObj) result;
            // A successful delete closes the screen. On failure only a toast is shown, and the
            // screen stays open with pinging already stopped.
            if(ResponseStatus.OK.equals(resultObj.getStatus()))
            {
                finish();
            }
            else
            {
                String errorMsg = AppUtils.getErrorMessageFromServerResponse(
                        getContext(),
                        resultObj
                );

                Log.d(getTag(), "errorMsg:" + errorMsg);
                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
