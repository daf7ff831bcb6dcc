/*
 * Runs customer sign-up from a form of name, surname, username/email, password twice, country code
 * spinner and phone number. The sign-up button or the phone field's Enter validates the form and
 * opens a phone verification dialog (id 3014); action 2 from that dialog sends a CheckCustomerTask
 * request with the username. An OK reply saves the user locally, then either opens the terms
 * screen (request 1) or goes straight to country-based activation. When the country's activation
 * type is SMS_SEND_TO_CUSTOMER, an ActivateSmsToCustomerTask request is sent, and an OK reply
 * opens EnterTokenActivity. Server replies arrive in handleResultReturned and are routed by their
 * object type.
 */
package hr.valvaza.yuber.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import hr.valvaza.commonutilsmodule.android.AndroidUtils;
import hr.valvaza.commonutilsmodule.android.AndroidUtilsNet;
import hr.valvaza.commonutilsmodule.java.Utils;
import hr.valvaza.dispatchsp.enums.CustomerActivationType;
import hr.valvaza.dispatchsp.enums.CustomerPropertiesEnum;
import hr.valvaza.dispatchsp.enums.GenderEnum;
import hr.valvaza.dispatchsp.enums.PaymentTypeEnum;
import hr.valvaza.fragmentappmodule.ui.dialogs.DialogData;
import hr.valvaza.fragmentappmodule.ui.dialogs.DialogListener;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.servercom.ActivateSmsToCustomerTask;
import hr.valvaza.yuber.servercom.CheckCustomerTask;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yuber.ui.dialogs.VerifyPhoneNumberFragmentDialog;
import hr.valvaza.yuber.ui.dialogs.VerifyPhoneNumberObj;
import hr.valvaza.yubercore.db.CountryListDbAdapter;
import hr.valvaza.yubercore.db.TermsAndConditionsDbAdapter;
import hr.valvaza.yubercore.db.imdb.ConfigDbStore;
import hr.valvaza.yubercore.db.imdb.UserDbStore;
import hr.valvaza.yubercore.db.model.CountryDbObj;
import hr.valvaza.yubercore.db.model.UserDbObj;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.ActivateSmsToCustomerReqObj;
import hr.valvaza.yubercore.server.request.obj.CheckCustomerReqObj;
import hr.valvaza.yubercore.server.request.obj.CheckCustomerResObj;
import hr.valvaza.yubercore.server.response.obj.ActivateSmsToCustomerResObj;
import hr.valvaza.yubercore.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EditorAction;
import org.androidannotations.annotations.NonConfigurationInstance;
import org.androidannotations.annotations.ViewById;

/**
 * AndroidAnnotations generates the RegisterActivity_ subclass, which getActivityClass returns and
 * the terms and token screens are started through; this class is also the DialogListener that
 * receives the verify dialog's actions.
 */
@SuppressLint("Registered")
@EActivity
public class RegisterActivity extends BaseServerActivity implements DialogListener{

    /**
     * With no id given, each field is bound to the view whose id matches the field name.
     */
    @ViewById
    EditText etInputName, etInputSurname, etInputEmail, etInputPassword, etInputRepeatPassword, phoneNum;


    /**
     * Lists the CCC column of the country table; the chosen entry becomes the prefix of the stored
     * phone number.
     */
    @ViewById(R.id.countryNum)
    Spinner appCompatSpinner;


    /**
     * Written by the spinner listener and set to null when nothing is selected. It is kept across
     * configuration changes, and an empty value makes validation fail with the invalid-phone
     * toast.
     */
    @NonConfigurationInstance
    String selectedCcc;
    /**
     * Stays null when setSpinner finds no country list, and setSpinnerData then only logs an
     * error.
     */
    private ArrayAdapter<String> cccAdapter;

    /**
     * Both tasks are injected beans kept across configuration changes; their result objects are
     * handled in handleResultReturned.
     */
    @Bean @NonConfigurationInstance CheckCustomerTask checkCustomerTask;
    @Bean @NonConfigurationInstance ActivateSmsToCustomerTask activateSmsToCustomerTask;


    @NonNull
    @Override
    public Class getActivityClass() {
        return RegisterActivity_.class;
    }


    @Override
    protected int layoutId() {
        return R.layout.activity_register;
    }

    /**
     * Left empty: stored user values are filled in by onResume instead.
     */
    @Override
    protected void refreshLayoutData(Bundle savedInstanceState) {

    }

    @Click(R.id.btnSignUp)
    void btnCreateClicked(){
        // A shared click gate on MainActivity drops taps that come too soon after the previous
        // one, and setClicked restarts that wait.
        if (MainActivity.clickNotAllowed ()) {
            Logf.w(getTag(), "click wait timeOut!", 1, getContext ());
            return;
        }
        MainActivity.setClicked ();
        if(dataEnteredCorrectly()){
            // Any verify dialog already showing under the same tag is dismissed first, so repeated
            // valid taps leave only one.
            dismissDialog (getFragmentManager (), "DIALOG_VERIFY_PHONE_NUM_TAG");
            VerifyPhoneNumberFragmentDialog pinNumberFragmentDialog = new VerifyPhoneNumberFragmentDialog();
            // Id 3014 is what dialogActionPerformed matches on; the dialog is given the raw phone
            // text and the current selectedCcc.
            pinNumberFragmentDialog.setMyArguments(new DialogData.Builder<VerifyPhoneNumberObj, Object, Object>(3014, new VerifyPhoneNumberObj(phoneNum.getText().toString(), selectedCcc)).build());
            pinNumberFragmentDialog.show(getFragmentManager (), "DIALOG_VERIFY_PHONE_NUM_TAG");
        }

    }




    @EditorAction(R.id.phoneNum)
    void phoneNumAction(TextView textView, int actionId, KeyEvent keyEvent){
        Logf.d(getTag(), "phoneNumAction actionId:" + actionId + " keyEvent:" + keyEvent, 1, getContext());
        // && binds tighter than ||, so this fires on the Done IME action, or on an Enter key press
        // in its ACTION_DOWN phase only, so the key release does not trigger a second submit;
        // keyEvent is null for plain IME actions.
        if(actionId == EditorInfo.IME_ACTION_DONE ||
                keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && keyEvent.getAction() == KeyEvent.ACTION_DOWN){
            AndroidUtils.hideKeyboard(textView);
            btnCreateClicked();
        }
    }

    @AfterViews
    void setLayout(){
        // Runs once after view binding, so the spinner and its listener exist before onResume
        // fills the text fields.
        setSpinner();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the terms screen, so stored values
        // overwrite whatever text those fields currently hold.
        setUserDefaults();
    }

    private void setUserDefaults() {
        SparseArray<Object> userProperties = UserDbStore.getInstance(getContext ()).getUserData();
        if(userProperties != null) {
            // The stored USER_NAME goes into the email field; each field is only set when
            // Utils.checkString accepts the stored string, otherwise it keeps its text.
            if(Utils.checkString((String)userProperties.get(CustomerPropertiesEnum.USER_NAME.getIntValue()))) {
                etInputEmail.setText((String) userProperties.get(CustomerPropertiesEnum.USER_NAME.getIntValue()));
            }
            if(Utils.checkString((String)userProperties.get(CustomerPropertiesEnum.NAME.getIntValue()))) {
                etInputName.setText((String) userProperties.get(CustomerPropertiesEnum.NAME.getIntValue()));
            }
            if(Utils.checkString((String)userProperties.get(CustomerPropertiesEnum.SURNAME.getIntValue()))) {
                etInputSurname.setText((String) userProperties.get(CustomerPropertiesEnum.SURNAME.getIntValue()));
            }
        }
    }

    // ******************************************************  SPINNER
    private void setSpinner(){
        // Reads every CCC ordered by _id, plus the CCC of the row marked UserDefault=1, and closes
        // the database before the adapter is built.
        CountryListDbAdapter countryListDbAdapter = new CountryListDbAdapter(getContext());
        countryListDbAdapter.open();
        final ArrayList<String> cccList = countryListDbAdapter.fetchStringArrayData(true, "CCC", null, null, null, "_id ASC", null);
        String userDefaultCcc = countryListDbAdapter.fetchStringData("CCC", "UserDefault=1");
        countryListDbAdapter.close();
        // Returning here leaves cccAdapter null and no listener attached, so selectedCcc keeps
        // only a value carried over a configuration change.
        if (cccList == null){
            Log.w(getTag(), "spinner DO NOT HAVE cccLIST!");
            return;
        }
        cccAdapter = new ArrayAdapter<String>(this, R.layout.spinner_ccc_item, cccList);
        cccAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The listener is attached before the adapter and initial selection, so the selection made
        // in setSpinnerData is reported and fills selectedCcc; position indexes cccList, the same
        // list behind the adapter.
        appCompatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCcc = cccList.get(position);
                Log.d(getTag(), "onItemClick position:" + position + " id:" + id + " selectedCcc:" + selectedCcc);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedCcc = null;
                Log.d(getTag(), "onNothingSelected");
            }
        });
        appCompatSpinner.setAdapter(cccAdapter);
        setSpinnerData(userDefaultCcc);
    }

    private void setSpinnerData(String ccc){
        if(cccAdapter == null){
            Logf.e(getTag(), "setSpinnerData cccAdapter is null! ccc:" + ccc, 1, this);
            return;
        }
        // Index 0 is used for an empty ccc or one not found. Example: items "385","386","387" with
        // ccc "387" select index 2, while "999" falls back to 0.
        int setIndex = 0;
        if(TextUtils.isEmpty(ccc)){
            appCompatSpinner.setSelection(setIndex);
            return;
        }
        for(int i = 0; i < cccAdapter.getCount(); i++){
            if(ccc.equals(cccAdapter.getItem(i))) {
                setIndex = i;
                break;
            }
        }
        Log.d(getTag(), "spinner set position:" + setIndex + " ccc:" + ccc);
        appCompatSpinner.setSelection(setIndex);
    }



    // *************************************** dataEnteredCorrectly
    private boolean dataEnteredCorrectly(){
        // Checks run in a fixed order and the first failure shows its toast and returns false.
        // Names and username are trimmed, but passwords and phone are compared as typed. Email
        // format is only required when the config says usernames are emails.
        String firstName = etInputName.getText().toString().trim();
        String lastName = etInputSurname.getText().toString().trim();
        String userName = etInputEmail.getText().toString().trim();
        String pass = etInputPassword.getText().toString();
        String passRepeat = etInputRepeatPassword.getText().toString();
        String phoneNumber = phoneNum.getText().toString();

        Log.d(getTag(), "dataEnteredCorrectly, firstName:" + firstName + " lastName:" + lastName + " userName:" + userName
                + " userNameIsEmail:" + ConfigDbStore.getInstance(getContext()).getConfigDbObj().isUsernameIsEmailFormat()
                + " selectedCcc:" + selectedCcc + " phoneNumber:" + phoneNumber);
        Log.d(getTag(), "onClickView, btnSignIn userName:" + userName);
        if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName)) {
            Toast.makeText(getContext(), getString(R.string.register_warning_enter_first_last_name), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(userName)){
            Toast.makeText(getContext(), getString(R.string.register_warning_input_username), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(pass)){
            Toast.makeText(getContext(), getString(R.string.register_warning_input_pass), Toast.LENGTH_SHORT).show();
            return false;
        }
        // On a mismatch both password fields are cleared and focus moves to the first one, with
        // the keyboard requested implicitly so retyping can start at once.
        if (!pass.equals(passRepeat)){
            Toast.makeText(getContext(), getString(R.string.register_warning_pwd_not_match), Toast.LENGTH_SHORT).show();
            etInputPassword.setText("");
            etInputRepeatPassword.setText("");
            etInputPassword.requestFocus();
            InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.showSoftInput(etInputPassword, InputMethodManager.SHOW_IMPLICIT);
            return false;
        }
        if(ConfigDbStore.getInstance(getContext()).getConfigDbObj().isUsernameIsEmailFormat() && !AndroidUtilsNet.isEmailValid(userName)){
            Toast.makeText(getContext(), getString(R.string.register_edit_email_wrong_format), Toast.LENGTH_SHORT).show();
            return false;
        }
        // A valid-looking number still fails without a selected country code, because the two are
        // joined into the stored phone.
        if(!AndroidUtils.isPhoneNumberValid(phoneNumber) || TextUtils.isEmpty(selectedCcc)){
            Toast.makeText(getContext(), getString(R.string.register_warning_invalid_phone_format), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private void proceedWithCustomerActivation(boolean termsAndConditionsExist){
        // Validates again because the fields can change between showing the dialog and the server
        // reply, and this method runs a second time after the terms screen.
        if(!dataEnteredCorrectly())
            return;

        String firstName = etInputName.getText().toString().trim();
        String lastName = etInputSurname.getText().toString().trim();
        String userName = etInputEmail.getText().toString().trim();
        String pass = etInputPassword.getText().toString();
        String phoneNumber = phoneNum.getText().toString();
        // Gender, payment type and additional service come from stored user data. Any exception,
        // such as unboxing a missing entry to int, is logged and leaves UNKNOWN or null.
        GenderEnum gender = GenderEnum.UNKNOWN;
        try {
            gender = GenderEnum.valueOf((int) UserDbStore.getInstance(getContext()).getUserData()
                    .get (CustomerPropertiesEnum.GENDER.getIntValue ()));
        }catch (Exception e){
            Log.d(getTag (), "Exception gender:" + e.getMessage());
        }
        PaymentTypeEnum preferredPaymentType = PaymentTypeEnum.UNKNOWN;
        try {
            preferredPaymentType = PaymentTypeEnum.valueOf((int) UserDbStore.getInstance (getContext ()).getUserData ().get (CustomerPropertiesEnum.PREFERRED_PAYMENT_TYPE.getIntValue ()));
        }catch (Exception e){
            Log.d(getTag(), "Exception preferredPayment " + e.getMessage());
        }
        Integer preferredAddService = null;
        try {
            preferredAddService = (Integer)UserDbStore.getInstance (getContext ()).getUserData ().get (CustomerPropertiesEnum.PREFERRED_ADD_SERVICE.getIntValue());
        }catch (Exception e){
            Log.d(getTag(), "Exception preferredAddSrv " + e.getMessage());
        }

        // The phone is the code plus the number as typed, e.g. "385" + "911234567" gives
        // "385911234567". Age and picture are taken from the stored data unchanged.
        UserDbObj userDbObj = new UserDbObj(1L, firstName, lastName, (selectedCcc + phoneNumber), userName
                , (String) UserDbStore.getInstance(getContext()).getUserData().get (CustomerPropertiesEnum.AGE.getIntValue()), gender, pass, preferredPaymentType, preferredAddService
                , (byte[]) UserDbStore.getInstance(getContext()).getUserData().get (CustomerPropertiesEnum.CUSTOMER_PICTURE.getIntValue()));
        // The user is saved before either branch, so the same data is in storage before the terms
        // screen opens.
        boolean isUpdated = UserDbStore.saveUserData (getContext(), userDbObj);
        Log.d(getTag(), "saveUserData isUpdated:" + isUpdated);

        // Activation then continues in onActivityResult, which on RESULT_OK calls this method
        // again with false.
        if(termsAndConditionsExist) {
            Intent intent = new Intent(this, TermsAndConditionsActivity_.class);
            startActivityForResult(intent, 1);
        }
        else {
            CountryListDbAdapter countryListDbAdapter = new CountryListDbAdapter(getContext());
            countryListDbAdapter.open();
            // Looks up the country row for the selected code and falls back to the UserDefault=1
            // row; its ca_type selects the activation path.
            CountryDbObj countryDbObj = countryListDbAdapter.fetchData("CCC='" + selectedCcc + "'");
            if (countryDbObj == null)
                countryDbObj = countryListDbAdapter.fetchData("UserDefault=1");
            countryListDbAdapter.close();
            CustomerActivationType customerActivationType = CustomerActivationType.valueOf(countryDbObj.ca_type);

            if(CustomerActivationType.SMS_SEND_TO_CUSTOMER.equals(customerActivationType)){
                try{
                    // The request pairs the country row id with the full phone saved above. A
                    // failure while building or sending it only shows a toast, and the user stays
                    // on the form.
                    int activation_country_id = countryDbObj.getId();
                    String customerSimMobile = userDbObj.getPhone();

                    ActivateSmsToCustomerReqObj activateSmsToCustomerReqObj = new ActivateSmsToCustomerReqObj(activation_country_id, customerSimMobile);
                    activateSmsToCustomerTask.executeTask(activateSmsToCustomerReqObj);
                }catch(Exception e){
                    e.printStackTrace();
                    Toast.makeText(this, "Registration error!", Toast.LENGTH_SHORT).show();
                }
            }
            else if(CustomerActivationType.SMS_RECEIVE_FROM_CUSTOMER.equals(customerActivationType)){
                // This activation type sends nothing and closes the screen after the toast.
                Log.e(getTag(), "activation SMS_RECEIVE_FROM_CUSTOMER not implemented for now!");
                Toast.makeText(this, "activation SMS_RECEIVE_FROM_CUSTOMER not implemented for now!", Toast.LENGTH_SHORT).show();
                finish();
            }
            else{
                // Any other activation type ends the activity without a request.
                Log.e(getTag(), "activation NO_ACTIVATION MUST NOT HAPPEN HERE!");
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1, the terms screen, is acted on. Cancelling it sends nothing and leaves
        // the form as it was, with the user data already saved.
        switch (requestCode){
            case 1:
                switch (resultCode){
                    case Activity.RESULT_OK:
                        Log.d(getTag(), "onActivityResult RESULT_OK");
                        proceedWithCustomerActivation(false);
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.d(getTag(), "onActivityResult RESULT_CANCELED");
                        break;

                    default:
                        Log.d(getTag(), "onActivityResult resultCode:" + resultCode);
                        break;
                }
                break;

            default:
                Log.w(getTag(), "onActivityResult requestCode:" + requestCode + " different from requested!");
                break;
        }
    }

    private static boolean termsAndConditionsExist(Context context){
        // Terms count as present only when a non-empty Text row exists for the device's language
        // id.
        int langId = AppUtils.getDeviceLanguageId(context);
        TermsAndConditionsDbAdapter termsAndConditionsDbAdapter = new TermsAndConditionsDbAdapter(context);
        termsAndConditionsDbAdapter.open();
        String txt = termsAndConditionsDbAdapter.fetchStringData("Text", "LanguageId=" + langId);
        termsAndConditionsDbAdapter.close();
        return !(txt == null || txt.length() == 0);
    }

    @Override
    public void handleResultReturned (Serializable resultObj) {
        // Replies are routed by type, and any other type is ignored. Each non-OK status shows the
        // server's error message as a toast and the form stays open.
        if(resultObj instanceof CheckCustomerResObj){
            CheckCustomerResObj checkCustomerResObj = (CheckCustomerResObj)resultObj;
            if(ResponseStatus.OK.equals(checkCustomerResObj.getStatus())){
                // The terms lookup is done at reply time, which chooses whether the terms screen
                // is shown before activation.
                proceedWithCustomerActivation(termsAndConditionsExist(getContext()));
            }
            else{
                String errorMsg = hr.valvaza.yuber.utils.AppUtils.getErrorMessageFromServerResponse (getContext (), checkCustomerResObj);
                Log.d(getTag(), "errorMsg:" + errorMsg);
                Toast.makeText(getContext (), errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
        else if(resultObj instanceof ActivateSmsToCustomerResObj){
            ActivateSmsToCustomerResObj activateSmsToCustomerResObj = (ActivateSmsToCustomerResObj)resultObj;
            if(ResponseStatus.OK.equals(activateSmsToCustomerResObj.getStatus())){
                Intent intent = new Intent(getContext(), EnterTokenActivity_.class);
                // REORDER_TO_FRONT brings an existing EnterTokenActivity forward instead of
                // stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
            else{
                String errorMsg = hr.valvaza.yuber.utils.AppUtils.getErrorMessageFromServerResponse (getContext (), activateSmsToCustomerResObj);
                Log.d(getTag(), "errorMsg:" + errorMsg);
                Toast.makeText(getContext (), errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void dialogActionPerformed (@android.support.annotation.NonNull DialogFragment fragment, int dialogId, int dialogAction, Object object) {
        // Any action from dialog 3014 closes it, but only action 2 starts the server check; other
        // dialog ids are ignored.
        if(dialogId == 3014){
            fragment.dismiss();
            if(dialogAction == 2) {
                if(dataEnteredCorrectly()) {
                    // Only the trimmed username is sent; the rest of the form is read again once
                    // the reply arrives.
                    CheckCustomerReqObj checkCustomerReqObj =
                            new CheckCustomerReqObj(etInputEmail.getText().toString().trim());
                    checkCustomerTask.executeTask(checkCustomerReqObj);
                }
            }
        }
    }
}
