/*
 * Runs the SMS token step of registration. A typed or delivered token is sent to the server. If
 * the server accepts it, the stored customer profile is uploaded, and MainActivity opens once that
 * is accepted. All three server tasks report back through handleResultReturned, which picks the
 * next step by the result's type. The RegisterStatus value in row 1 of the status table is both
 * read and written here, so a resumed screen can carry on where it stopped. Dialogs 3011, 3012 and
 * 3013 report the user's choice through dialogActionPerformed.
 */
package hr.valvaza.yuber.ui.activity;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import hr.valvaza.commonutilsmodule.android.AndroidUtils;
import hr.valvaza.dispatchsp.enums.CustomerActivationType;
import hr.valvaza.dispatchsp.enums.CustomerPropertiesEnum;
import hr.valvaza.fragmentappmodule.ui.dialogs.DialogData;
import hr.valvaza.fragmentappmodule.ui.dialogs.DialogListener;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.servercom.ActivateSmsToCustomerTask;
import hr.valvaza.yuber.servercom.SendTokenTask;
import hr.valvaza.yuber.servercom.UpdateCustomerTask;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yuber.ui.dialogs.ResendTokenDialogFragment;
import hr.valvaza.yuber.ui.dialogs.TwoButtonFragmentDialog;
import hr.valvaza.yuber.utils.AppUtils;
import hr.valvaza.yubercore.db.CountryListDbAdapter;
import hr.valvaza.yubercore.db.CustomerPropertyDbAdapter;
import hr.valvaza.yubercore.db.StatusDbAdapter;
import hr.valvaza.yubercore.db.imdb.UserDbStore;
import hr.valvaza.yubercore.db.model.CountryDbObj;
import hr.valvaza.yubercore.enums.ApplicationStatusEnum;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.ActivateSmsToCustomerReqObj;
import hr.valvaza.yubercore.server.request.obj.SendTokenReqObj;
import hr.valvaza.yubercore.server.request.obj.UpdateCustomerReqObj;
import hr.valvaza.yubercore.server.request.obj.UpdateCustomerResObj;
import hr.valvaza.yubercore.server.response.obj.ActivateSmsToCustomerResObj;
import hr.valvaza.yubercore.server.response.obj.SendTokenResObj;

import java.io.Serializable;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EditorAction;
import org.androidannotations.annotations.NonConfigurationInstance;
import org.androidannotations.annotations.ViewById;

@SuppressLint("Registered")
@EActivity
public class EnterTokenActivity extends BaseServerActivity implements DialogListener {

    @NonConfigurationInstance
    @Bean
    SendTokenTask sendTokenTask;

    @NonConfigurationInstance
    @Bean
    UpdateCustomerTask updateCustomerTask;

    @NonConfigurationInstance
    @Bean
    ActivateSmsToCustomerTask activateSmsToCustomerTask;

    @ViewById
    EditText etInputToken;

    /**
     * Time in milliseconds of the last SMS activation the server accepted. It is zero until one
     * succeeds, so the first resend passes the one-minute check at once.
     */
    @NonConfigurationInstance
    long lastSendToken;


    @Override
    protected int layoutId() {
        return R.layout.activity_enter_token;
    }

    /**
     * Nothing to refresh here; the token field is filled in onResume instead.
     */
    @Override
    protected void refreshLayoutData(Bundle savedInstanceState) {
    }

    /**
     * Returns the AndroidAnnotations generated subclass, because the view, click, editor and bean
     * wiring from the annotations exists only in that subclass.
     */
    @NonNull
    @Override
    public Class getActivityClass() {
        return EnterTokenActivity_.class;
    }

    @Click(R.id.btnSend)
    void btnSendClicked() {
        // When MainActivity's shared click guard refuses, the tap is only logged and ignored.
        // Otherwise setClicked marks this click, so the next one is checked against it.
        if (MainActivity.clickNotAllowed()) {
            Logf.w(getTag(), "click wait timeOut!", 1, getContext());
            return;
        }
        MainActivity.setClicked();

        String token = etInputToken.getText().toString();
        // Whitespace-only input counts as empty: "  " trims to "" and only shows the warning
        // toast. For any other input the untrimmed text is what gets sent.
        if (TextUtils.isEmpty(token.trim())) {
            Toast.makeText(getContext(), getString(R.string.enter_token_warning_enter), Toast.LENGTH_SHORT).show();
            return;
        }
        // The adapter is opened and closed around the single read, so no database handle stays
        // open while the request runs.
        StatusDbAdapter statusDbAdapter = new StatusDbAdapter(getContext());
        statusDbAdapter.open();
        int caId = statusDbAdapter.fetchIntData("CaID", "_id=1");
        statusDbAdapter.close();
        sendTokenTask.executeTask(new SendTokenReqObj(caId, token));
    }

    @Click(R.id.tvResend)
    void tvResendClicked() {
        if (MainActivity.clickNotAllowed()) {
            Logf.w(getTag(), "click wait timeOut!", 1, getContext());
            return;
        }
        MainActivity.setClicked();

        String phoneNumber = (String) UserDbStore.getInstance(getContext()).getUserData().get(CustomerPropertiesEnum.PHONE_NUMBER.getIntValue());
        // A resend dialog still showing under the same tag is dismissed first, so two are not
        // stacked.
        dismissDialog(getFragmentManager(), "DIALOG_RESEND_TOKEN_TAG");

        ResendTokenDialogFragment resendPinDialog = new ResendTokenDialogFragment();
        resendPinDialog.setMyArguments(new DialogData.Builder<String, Object, String>(3013, phoneNumber).build());
        resendPinDialog.show(getFragmentManager(), "DIALOG_RESEND_TOKEN_TAG");
    }

    /**
     * Asks the server for a new SMS for the stored phone number in the user's default country. The
     * reply is handled as an ActivateSmsToCustomerResObj.
     */
    private void resendToken() {
        CountryDbObj customerCountry = null;
        CountryListDbAdapter countryListDbAdapter = new CountryListDbAdapter(getContext());
        countryListDbAdapter.open();
        customerCountry = countryListDbAdapter.fetchData("UserDefault=1");
        countryListDbAdapter.close();

        String phoneNumber = (String) UserDbStore.getInstance(getContext()).getUserData().get(CustomerPropertiesEnum.PHONE_NUMBER.getIntValue());
        // Without a default country or a phone number, nothing is sent and only an error is
        // logged.
        if (customerCountry == null || TextUtils.isEmpty(phoneNumber)) {
            Log.e(getTag(), "customerCountry is null or phoneNumber:" + phoneNumber + "!");
            return;
        }
        activateSmsToCustomerTask.executeTask(new ActivateSmsToCustomerReqObj(customerCountry.getId(), phoneNumber));
    }

    @EditorAction(R.id.etInputToken)
    void etInputTokenAction(TextView textView, int actionId, KeyEvent keyEvent) {
        Logf.d(getTag(), "etInputTokenAction" + " actionId:" + actionId + " keyEvent:" + keyEvent, 1, getContext());
        if (actionId == EditorInfo.IME_ACTION_DONE || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
            AndroidUtils.hideKeyboard(textView);
            // The guard is reset because this is not a new tap, and it must not be refused just
            // because of a recent click.
            MainActivity.resetClicked();
            btnSendClicked();
        }
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        setIntent(newIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A token passed in the intent takes priority: it is shown and submitted at once. It is
        // then removed, so a later resume does not submit it again.
        if (getIntent() != null && getIntent().getStringExtra("ACTIVATION_TOKEN") != null) {
            etInputToken.setText(getIntent().getStringExtra("ACTIVATION_TOKEN"));
            MainActivity.resetClicked();
            btnSendClicked();
            getIntent().removeExtra("ACTIVATION_TOKEN");
            return;
        }
        //continue to see is there token saved on db - to show it or send it to server if there not sent already
        //open statusDb to load token and register status
        String token;
        ApplicationStatusEnum applicationStatusEnum;
        StatusDbAdapter statusDbAdapter = new StatusDbAdapter(getContext());
        statusDbAdapter.open();
        token = statusDbAdapter.fetchStringData("Token", "_id=1");
        // The stored integer is mapped back to its enum, so both branches below compare enum
        // values.
        applicationStatusEnum = ApplicationStatusEnum.valueOf(statusDbAdapter.fetchIntData("RegisterStatus", "_id=1"));
        statusDbAdapter.close();
        if (!TextUtils.isEmpty(token)) {
            etInputToken.setText(token);
        }
        Log.d(getTag(), "onResume hasToken:" + !TextUtils.isEmpty(token) + " status:" + applicationStatusEnum);
        // A pending customer update is retried first. Otherwise, a saved token that is still
        // waiting for confirmation is resubmitted with the click guard cleared.
        if (ApplicationStatusEnum.NEED_TO_UPDATE_CUSTOMER_AFTER_TOKEN_SENT_TO_SERVER.equals(applicationStatusEnum)) {
            sendUpdateCustomerRequest();
        } else if (ApplicationStatusEnum.WAITING_FOR_SMS_TOKEN.equals(applicationStatusEnum) && !TextUtils.isEmpty(token)) {
            MainActivity.resetClicked();
            btnSendClicked();
        }
    }

    /**
     * RegisterStatus is set to the update-pending value before the request goes out. If the app
     * stops before the reply arrives, onResume then retries the update instead of resending the
     * token.
     */
    private void sendUpdateCustomerRequest() {
        StatusDbAdapter statusDbAdapter = new StatusDbAdapter(getContext());
        statusDbAdapter.open();
        boolean registerStatusUpdated = statusDbAdapter.updateIntRowValue("RegisterStatus",
                ApplicationStatusEnum.NEED_TO_UPDATE_CUSTOMER_AFTER_TOKEN_SENT_TO_SERVER.getIntValue(), "_id=1");
        statusDbAdapter.close();
        // The request carries user name, password, name and surname joined by one space, picture
        // bytes and the server customer properties. For example, name A and surname B become "A
        // B".
        if (registerStatusUpdated) {
            updateCustomerTask.executeTask(new UpdateCustomerReqObj((String) UserDbStore.getInstance(getContext()).getUserData().get(CustomerPropertiesEnum.USER_NAME.getIntValue()),
                    (String) UserDbStore.getInstance(getContext()).getUserData().get(CustomerPropertiesEnum.PASS.getIntValue()),
                    UserDbStore.getInstance(getContext()).getUserData().get(CustomerPropertiesEnum.NAME.getIntValue()) + " " + UserDbStore.getInstance(getContext()).getUserData().get(CustomerPropertiesEnum.SURNAME.getIntValue()),
                    (byte[]) UserDbStore.getInstance(getContext()).getUserData().get(CustomerPropertiesEnum.CUSTOMER_PICTURE.getIntValue()),
                    UserDbStore.getServerCustomerProperties(getContext())));

        } else {
            // If the status row could not be written, nothing is sent and the retry dialog opens
            // without a server message.
            showUpdateCustomerRequestFailedDialog("");
        }
    }

    private void showUpdateCustomerRequestFailedDialog(String errorMsg) {
        // The fixed failure text gets the server message appended on a new line only when that
        // message is non-null and non-empty. A "" argument adds nothing.
        String msg = getString(R.string.enter_token_dialog_send_to_server_failed);
        if (errorMsg != null && errorMsg.length() > 0) {
            msg += "\n" + errorMsg;
        }
        // Any earlier failure dialog is dismissed first, so repeated failures show a single
        // dialog.
        dismissDialog(getFragmentManager(), "DIALOG_UPDATE_CUSTOMER_TAG");
        TwoButtonFragmentDialog twoButtonFragmentDialog = new TwoButtonFragmentDialog();
        twoButtonFragmentDialog.setMyArguments(new DialogData.Builder<>(3012)
                //show failed send customer data to server
                .setDialogText(msg)
                .setPositiveBtnText(getString(R.string.enter_token_dialog_send_to_server_failed_resend))
                .setNegativeBtnText(getString(R.string.enter_token_dialog_send_to_server_failed_cancel)).build());
        twoButtonFragmentDialog.show(getFragmentManager(), "DIALOG_UPDATE_CUSTOMER_TAG");
    }

    @Override
    public void onBackPressed() {
        //I need to know where i am (application status). if i am registration process, i need to close process
        StatusDbAdapter statusDbAdapter = new StatusDbAdapter(getContext());
        statusDbAdapter.open();
        // The current status is read fresh from the table, so the choice always follows the last
        // written registration step.
        ApplicationStatusEnum applicationStatusEnum = ApplicationStatusEnum.valueOf(statusDbAdapter.fetchIntData("RegisterStatus", "_id=1"));
        statusDbAdapter.close();
        Log.d(getTag(), "onBackPressed() applicationStatusEnum:" + applicationStatusEnum);
        if (ApplicationStatusEnum.WAITING_FOR_SMS_TOKEN.equals(applicationStatusEnum)) {
            //I am register process, so i need to answer if i really want to cancel registration process
            dismissDialog(getFragmentManager(), "DIALOG_WAITING_TOKEN_TAG");
            TwoButtonFragmentDialog twoButtonFragmentDialog = new TwoButtonFragmentDialog();
            twoButtonFragmentDialog.setMyArguments(new DialogData.Builder<>(3011)
                    //you are in the middle of the register process. Do you really want to cancel it?
                    .setDialogText(getString(R.string.register_dialog_cancel_registration))
                    .setPositiveBtnText(getString(R.string.register_dialog_cancel_registration_btn_positive))
                    .setNegativeBtnText(getString(R.string.register_dialog_cancel_registration_btn_negative)).build());
            twoButtonFragmentDialog.show(getFragmentManager(), "DIALOG_WAITING_TOKEN_TAG");
        } else {
            // In any other status, back goes to the splash screen. REORDER_TO_FRONT brings an
            // existing splash activity forward instead of starting a second one.
            Intent splashIntent = new Intent(getContext(), SplashActivity_.class);
            splashIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startIntent(splashIntent, true);
        }
    }

    @Override
    public void handleResultReturned(Serializable taskResult) {
        if (taskResult instanceof SendTokenResObj) {
            SendTokenResObj sendTokenResObj = (SendTokenResObj) taskResult;
            if (ResponseStatus.OK.equals(sendTokenResObj.getStatus())) {
                sendUpdateCustomerRequest();
            } else {
                // A rejected token only shows the server's message, and the user can edit and send
                // again.
                String errorMsg = AppUtils.getErrorMessageFromServerResponse(getContext(), sendTokenResObj);
                Log.d(getTag(), "errorMsg:" + errorMsg);
                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }

        } else if (taskResult instanceof ActivateSmsToCustomerResObj) {
            ActivateSmsToCustomerResObj activateSmsToCustomerResObj = (ActivateSmsToCustomerResObj) taskResult;
            if (ResponseStatus.OK.equals(activateSmsToCustomerResObj.getStatus())) {
                // Only an accepted SMS request starts the one-minute resend wait. The server's
                // message is shown as a toast either way.
                lastSendToken = System.currentTimeMillis();
            }
            String errorMsg = AppUtils.getErrorMessageFromServerResponse(getContext(), activateSmsToCustomerResObj);
            Log.d(getTag(), "errorMsg:" + errorMsg);
            Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();

        } else if (taskResult instanceof UpdateCustomerResObj) {
            UpdateCustomerResObj updateCustomerResObj = (UpdateCustomerResObj) taskResult;
            if (ResponseStatus.OK.equals(updateCustomerResObj.getStatus())) {
                // The registration screens are finished through AppUtils before MainActivity is
                // brought to the front.
                AppUtils.finishRegistrationActivities(getContext());
                //start MainActivity
                Intent mainIntent = new Intent(getContext(), MainActivity_.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startIntent(mainIntent, true);

            } else {
                String errorMsg = AppUtils.getErrorMessageFromServerResponse(getContext(), updateCustomerResObj);
                Log.d(getTag(), "errorMsg:" + errorMsg);
                // A rejected update opens dialog 3012 with the server's message added, so the user
                // can retry or cancel.
                showUpdateCustomerRequestFailedDialog(errorMsg);
            }
        }
    }

    @Override
    public void dialogActionPerformed(@NonNull DialogFragment dialog, int dialogId, int actionId, Object extra) {
        switch (dialogId) {

            case 3011:
                dialog.dismiss();
                if (actionId == 2) {
                    // For 3011, the app status is reset according to the default country's
                    // activation type. Only if that reset succeeds does the app return to the
                    // splash screen.
                    CountryListDbAdapter countryListDbAdapter = new CountryListDbAdapter(getContext());
                    countryListDbAdapter.open();
                    CountryDbObj customerCountry = countryListDbAdapter.fetchData("UserDefault=1");
                    countryListDbAdapter.close();
                    if (AppUtils.setInitialStatusForApplication(getContext(), CustomerActivationType.valueOf(customerCountry.ca_type))) {
                        Intent splashIntent = new Intent(getContext(), SplashActivity_.class);
                        splashIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startIntent(splashIntent, true);
                    }
                }
                break;

            case 3012:
                dialog.dismiss();
                if (actionId == 2) {
                    //restart update customer process
                    sendUpdateCustomerRequest();
                }
                break;

            case 3013:
                dialog.dismiss();
                if (actionId == 2) {
                    // The confirmed number is saved to the customer properties and UserDbStore is
                    // reloaded before resendToken runs, because resendToken reads the number from
                    // UserDbStore.
                    String phoneNumberToSend = (String) extra;
                    Log.d(getTag(), "DIALOG_RESEND_TOKEN_ID positive phoneNumber:" + phoneNumberToSend);
                    // token may be resent at most once per minute
                    if (lastSendToken + 60000L < System.currentTimeMillis()) {
                        Log.d(getTag(), "can resend token");
                        CustomerPropertyDbAdapter customerPropertyDbAdapter = new CustomerPropertyDbAdapter(getContext());
                        customerPropertyDbAdapter.open();
                        boolean phoneUpdated = customerPropertyDbAdapter.insertOrUpdateValue(CustomerPropertiesEnum.PHONE_NUMBER.getIntValue(), phoneNumberToSend);
                        customerPropertyDbAdapter.close();
                        UserDbStore.reloadUserDbStore(getContext());
                        // If the save fails, nothing is sent and the failure is only logged.
                        if (phoneUpdated) {
                            resendToken();
                        } else {
                            Log.e(getTag(), "UserDbAdapter CUSTOMER_PHONE updated: false");
                        }
                    } else {
                        Toast.makeText(getContext(), getString(R.string.enter_token_resend_unavailable_for_time),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
}
