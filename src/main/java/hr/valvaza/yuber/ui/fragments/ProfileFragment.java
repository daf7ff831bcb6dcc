/*
 * Shows the customer's profile for editing and submits changes to the server, updating the local
 * user store only after the server accepts them. Each time the fragment resumes, setData fills the
 * fields from the customer property database. The confirm button that setActionBarItems puts in
 * the action bar runs sendUpdateCustomerRequest, which checks the input and passes an
 * UpdateCustomerReqObj to updateCustomerTask. An UpdateCustomerResObj delivered to resultReturned
 * with OK status makes saveProfile write the field values to UserDbStore. The picture button may
 * first need the storage permission (request code 105), and the chosen image comes back through
 * onActivityResult into profilePicture.
 */
package hr.valvaza.yuber.ui.fragments;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import hr.valvaza.commonutilsmodule.android.AndroidUtilsNet;
import hr.valvaza.dispatchsp.enums.CustomerPropertiesEnum;
import hr.valvaza.dispatchsp.enums.GenderEnum;
import hr.valvaza.dispatchsp.enums.PaymentTypeEnum;
import hr.valvaza.fragmentappmodule.ui.fragments.BaseFragment;
import hr.valvaza.fragmentappmodule.ui.interfaces.ActionBarInterface;
import hr.valvaza.fragmentappmodule.ui.interfaces.MenuConnectionInterface;
import hr.valvaza.fragmentappmodule.ui.interfaces.RequestListener;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.widgetsmodule.typefacedwidget.TypefacedTextInputEditText;
import hr.valvaza.widgetsmodule.typefacedwidget.TypefacedTextView;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.enums.MenuButtonOptions;
import hr.valvaza.yuber.servercom.UpdateCustomerTask;
import hr.valvaza.yuber.ui.activity.MainActivity;
import hr.valvaza.yuber.ui.listeners.PermissionsListener;
import hr.valvaza.yuber.utils.AppUtils;
import hr.valvaza.yubercore.db.CustomerPropertyDbAdapter;
import hr.valvaza.yubercore.db.imdb.ConfigDbStore;
import hr.valvaza.yubercore.db.imdb.UserDbStore;
import hr.valvaza.yubercore.db.model.UserDbObj;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.UpdateCustomerReqObj;
import hr.valvaza.yubercore.server.request.obj.UpdateCustomerResObj;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.ViewById;

@EFragment
public class ProfileFragment extends BaseFragment implements
        MenuConnectionInterface<MenuButtonOptions>, CommonFragmentInterface,
        ActionBarInterface , PermissionsListener, RequestListener<Serializable> {

    /**
     * These are null until ProfileFragment_.onViewChanged looks them up, and they become null
     * again in its onDestroyView, so only use them while the view exists.
     */
    @ViewById
    TypefacedTextInputEditText name, surname, email, password, rePassword;
    @ViewById
    TypefacedTextView phoneNumber;
    @ViewById
    ImageView profilePicture;
    @ViewById
    FloatingActionButton btnSetPicture;

    /**
     * ProfileFragment_.init_ assigns this during onCreate from UpdateCustomerTask_.getInstance_.
     */
    @Bean
    UpdateCustomerTask updateCustomerTask;

    /**
     * @return - true if the fragment will be run in TabLayout
     * - false if the fragment will be run alone without TabLayout
     */
    @Override
    protected boolean tabFragment() {
        return false;
    }

    /**
     * @return - true if the fragment will have DrawerIndicator
     * - false if the fragment will not have DrawerIndicator
     */
    @Override
    protected boolean enableDrawerIndicatorBack() {
        return false;
    }

    @NonNull
    @Override
    protected Class getFragmentClass() {
        return ProfileFragment.class;
    }

    @Override
    protected String actionBarTitle() {
        return getString(R.string.profile_title);
    }

    /**
     * @return - true - meaning the BackArrowAction is done by this fragment
     * - false - otherwise
     */
    @Override
    public boolean onToolbarBackArrowAction() {
        return false;
    }

    @Override
    public void logger(int infoLvl, @NonNull String tag, @NonNull String text, Throwable throwable) {
        // Passes the fragment's own context to the base-class logger overload.
        logger(getMyContext(), infoLvl, tag, text, throwable);
    }

    @Override
    public void dialogActionPerformed(@NonNull DialogFragment dialogFragment, int okCancel, int dialogCall, Object object) {

    }

    @Override
    protected void refreshLayout(Bundle bundle) {

    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_profile;
    }

    @Override
    public MenuButtonOptions menuConnection() {
        return MenuButtonOptions.PROFILE;
    }

    @Override
    public void setActionBarItems(@NonNull ViewGroup menuItemsGroup) {
        Log.v(getMyTag(),"setActionBarItems > removeAllViews");
        // Clears whatever items the previous screen added, so that only this fragment's confirm
        // button remains.
        menuItemsGroup.removeAllViews();

        // With attachToRoot set to false, the inflated view is not yet attached, so it is
        // configured first and then added exactly once by the addView call below.
        ImageView roundJoinButton = (ImageView) LayoutInflater.from(menuItemsGroup.getContext())
                .inflate(R.layout.activity_main_actionbar_img, menuItemsGroup, false);
        roundJoinButton.setImageResource(R.drawable.ic_actionbar_confirm);
        roundJoinButton.setOnClickListener(view -> {
            // The click gate is static on MainActivity and shared by every click handler here, so
            // a click that arrives while it is closed is logged and dropped.
            if(MainActivity.clickNotAllowed()){
                Logf.w(getMyTag(), "click wait timeOut!", 1, getMyContext());
                return;
            }
            // Records this click so that the gate applies to the next one.
            MainActivity.setClicked();

            Log.d(ProfileFragment.this.getMyTag(), "actionBar img clicked");
            sendUpdateCustomerRequest();
        });
        menuItemsGroup.addView(roundJoinButton);
    }

    @Override
    public void resultReturned(Serializable serializable) {
        // Results of any other type are ignored without a message.
        if (serializable instanceof UpdateCustomerResObj) {
            UpdateCustomerResObj updateCustomerResObj = (UpdateCustomerResObj) serializable;
            // The server change is accepted first and then mirrored locally, so if saveProfile
            // returns false the user sees the failure message even though the server already holds
            // the new data.
            if (ResponseStatus.OK.equals(updateCustomerResObj.getStatus())) {
                if (saveProfile()) {
                    Toast.makeText(getActivity(), getString(R.string.profile_updated_msg), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.profile_updated_failed_msg), Toast.LENGTH_SHORT).show();
                }
            } else {
                // For a status other than OK nothing is saved locally, and the user sees the
                // message that AppUtils builds from the response.
                String errorMsg = AppUtils.getErrorMessageFromServerResponse(getMyContext(), updateCustomerResObj);
                Log.d(getMyTag(), "errorMsg:" + errorMsg);
                Toast.makeText(getMyContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onRequestPermissionsResultToFragment(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 105: write external storage permission request
        if (105 == requestCode) {
            // An empty grantResults array counts as a denial. Only index 0 is checked because
            // btnSetPictureClicked requests exactly one permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(getMyTag(), "permission granted!");
                // Resumes the flow that btnSetPictureClicked stopped at its early return, opening
                // the image chooser.
                AppUtils.openImageIntent(getMyContext(), this);
            } else {
                Log.w(getMyTag(), "permission denied " + "MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE");
            }
        } else {
            Log.w(getMyTag(), "requestCode no of interest! requestCode:" + requestCode);
        }
    }

    @Click(R.id.btnSetPicture)
    void btnSetPictureClicked(){
        if(MainActivity.clickNotAllowed()){
            Logf.w(getMyTag(), "click wait timeOut!", 1, getMyContext());
            return;
        }
        MainActivity.setClicked();

        // Runtime checks apply only from API 23 (M). On older versions the chooser opens right
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Requests the permission through the activity and returns without opening the
                // chooser. The chooser is opened later in onRequestPermissionsResultToFragment
                // when the result carries code 105.
                ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 105);
                return;
            }
            Log.d(getMyTag(), "permission WRITE_EXTERNAL_STORAGE GRANTED!");
        } else {
            Log.d(getMyTag(), "permissions not required fro this android version");
        }
        AppUtils.openImageIntent(getMyContext(), this);
    }

    private void sendUpdateCustomerRequest(){
        String firstNameStr = name.getText().toString();
        String lastNameStr = surname.getText().toString();
        String userNameStr = email.getText().toString();
        String passStr = password.getText().toString();
        String rePassStr = rePassword.getText().toString();

        // The bytes come from the ImageView's current image and are read before validation, though
        // they are only sent when btnSetPicture is visible.
        byte [] pictureArr = AppUtils.getPictureByteArray(profilePicture);

        Log.d(getMyTag(), "onClickView, firstName:" +firstNameStr +
                " lastName:" + lastNameStr +
                " userName:" + userNameStr +
                " pass:***" +
                " userNameIsEmail:" + ConfigDbStore.getInstance(getActivity()).getConfigDbObj().isUsernameIsEmailFormat());

        // The checks run in order: names, username, password, password match, then email format.
        // The first failure shows its toast and returns, so each click shows at most one warning.
        // Whitespace-only values are rejected, but the untrimmed text is what gets sent.
        if (firstNameStr.trim().length() == 0 || lastNameStr.trim().length() == 0) {
            Toast.makeText(getActivity(), getString(R.string.profile_warning_enter_first_last_name), Toast.LENGTH_SHORT).show();
            return;
        }
        if (userNameStr.trim().length() == 0) {
            Toast.makeText(getActivity(), getString(R.string.profile_warning_no_input_username), Toast.LENGTH_SHORT).show();
            return;
        }
        // The password is required on every update, and setData pre-fills it from storage for this
        // reason.
        if (passStr.trim().length() == 0) {
            Toast.makeText(getActivity(), getString(R.string.profile_warning_no_input_pass_signin), Toast.LENGTH_SHORT).show();
            return;
        }
        // The comparison is exact and untrimmed, so "abc " against "abc" fails even though both
        // pass the blank check above.
        if(!passStr.equals(rePassStr)){
            Toast.makeText(getActivity(), getString(R.string.profile_warning_password_match), Toast.LENGTH_SHORT).show();
            return;
        }
        // The email-format check runs only when the config marks usernames as email addresses.
        // Otherwise any non-blank username is accepted.
        if (ConfigDbStore.getInstance(getActivity()).getConfigDbObj().isUsernameIsEmailFormat()) {
            if(!AndroidUtilsNet.isEmailValid(userNameStr)){
                Toast.makeText(getActivity(), getString(R.string.profile_warning_email_wrong_format), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The map is keyed by customer property ids and carries only the name and surname; the
        // username, password and picture travel as separate constructor arguments.
        Map<Integer, String> params = new HashMap<>();
        params.put(CustomerPropertiesEnum.NAME.getIntValue(), firstNameStr);
        params.put(CustomerPropertiesEnum.SURNAME.getIntValue(), lastNameStr);

        // When btnSetPicture is hidden, null is sent in place of the picture bytes.
        UpdateCustomerReqObj updateCustomerReqObj = new UpdateCustomerReqObj(userNameStr, passStr, firstNameStr, btnSetPicture.getVisibility() == View.VISIBLE ? pictureArr : null, params);
        // The response is handled in resultReturned, which is also the only place where the local
        // store is updated.
        updateCustomerTask.executeTask(updateCustomerReqObj);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the stored values on every resume, which replaces any unsaved edits in the
        // fields.
        setData();
    }

    @FocusChange({R.id.name, R.id.surname, R.id.email,R.id.password,R.id.rePassword})
    void myFocusChanged(View v, boolean hasFocus){
        Log.v(getMyTag(), "myFocusChanged isChecked:" + hasFocus + " view: " + v);
        if(hasFocus && v instanceof EditText){
            EditText editText = (EditText)v;
            // Places the cursor at the end of the existing text whenever one of the bound fields
            // gains focus.
            editText.setSelection(editText.getText().length());
        }

    }

    private void setData() {
        // The adapter stays open only for the single fetch and is closed before any view is
        // touched.
        CustomerPropertyDbAdapter customerPropertyDbAdapter = new CustomerPropertyDbAdapter(getActivity());
        customerPropertyDbAdapter.open();
        SparseArray<Object> customerPropertyArr = customerPropertyDbAdapter.fetchDbDataValues(null, null, null);
        customerPropertyDbAdapter.close();

        // A null result clears every field and shows the logo in the else branch below.
        if (null != customerPropertyArr) {
            // A missing key gives null, which TextUtils.isEmpty treats as empty, so the field is
            // cleared rather than showing "null". Each value is cast to String, so a value of
            // another type throws ClassCastException.
            if (TextUtils.isEmpty((String) customerPropertyArr.get(CustomerPropertiesEnum.USER_NAME.getIntValue()))) {
                email.setText("");
            } else {
                email.setText((String) customerPropertyArr.get(CustomerPropertiesEnum.USER_NAME.getIntValue()));
            }

            if (TextUtils.isEmpty((String) customerPropertyArr.get(CustomerPropertiesEnum.NAME.getIntValue()))) {
                name.setText("");
            } else {
                name.setText((String) customerPropertyArr.get(CustomerPropertiesEnum.NAME.getIntValue()));
            }

            if (TextUtils.isEmpty((String) customerPropertyArr.get(CustomerPropertiesEnum.SURNAME.getIntValue()))) {
                surname.setText("");
            } else {
                surname.setText((String) customerPropertyArr.get(CustomerPropertiesEnum.SURNAME.getIntValue()));
            }

            if (TextUtils.isEmpty((String) customerPropertyArr.get(CustomerPropertiesEnum.PHONE_NUMBER.getIntValue()))) {
                phoneNumber.setText("");
            } else {
                phoneNumber.setText((String) customerPropertyArr.get(CustomerPropertiesEnum.PHONE_NUMBER.getIntValue()));
            }

            // Putting the stored password into both fields means the match check in
            // sendUpdateCustomerRequest passes unless the user edits only one of them.
            if (TextUtils.isEmpty((String) customerPropertyArr.get(CustomerPropertiesEnum.PASS.getIntValue()))) {
                password.setText("");
                rePassword.setText("");
            } else {
                password.setText((String) customerPropertyArr.get(CustomerPropertiesEnum.PASS.getIntValue()));
                rePassword.setText((String) customerPropertyArr.get(CustomerPropertiesEnum.PASS.getIntValue()));
            }

            // A missing or zero-length byte array falls back to the logo drawable, so
            // decodeByteArray only runs when there is data.
            byte[] pictureArr = (byte[]) customerPropertyArr.get(CustomerPropertiesEnum.CUSTOMER_PICTURE.getIntValue());
            if (pictureArr != null && pictureArr.length > 0) {
                profilePicture.setImageBitmap(BitmapFactory.decodeByteArray(pictureArr, 0, pictureArr.length));
            } else {
                profilePicture.setImageResource(R.drawable.logo);
            }

        } else {
            name.setText("");
            surname.setText("");
            email.setText("");
            phoneNumber.setText("");
            password.setText("");
            rePassword.setText("");
            profilePicture.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.logo));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AppUtils handles the chooser result and puts the image into profilePicture. Its return
        // value is only logged.
        boolean allActionsDone = AppUtils.onActivityResultSelectPhoto(getActivity(), this, requestCode, resultCode, data, profilePicture);
        Log.d(getMyTag(), "onActivityResult allActionsDone:" + allActionsDone);

    }

    /**
     * Builds a UserDbObj from the current field values plus the gender, payment type, preferred
     * additional service and age already held in UserDbStore, then returns whether
     * UserDbStore.saveUserData succeeded.
     */
    private boolean saveProfile(){
        String firstNameStr = name.getText().toString();
        String lastNameStr = surname.getText().toString();
        String userNameStr = email.getText().toString();
        String passStr = password.getText().toString();
        String phoneNumberStr = phoneNumber.getText().toString();

        // Any exception while reading or converting a stored value, for example a non-Integer
        // value causing ClassCastException, leaves the UNKNOWN default and is only logged. The
        // same pattern is used for the payment type below.
        GenderEnum genderEnum = GenderEnum.UNKNOWN;
        try{
            genderEnum = GenderEnum.valueOf((Integer)UserDbStore.getInstance(getMyContext()).getUserData().get(CustomerPropertiesEnum.GENDER.getIntValue()));
        }catch (Exception e){
            Log.d(getMyTag(),"Exception gender:" + e.getMessage());
        }

        PaymentTypeEnum paymentTypeEnum = PaymentTypeEnum.UNKNOWN;
        try{
            paymentTypeEnum = PaymentTypeEnum.valueOf((Integer)UserDbStore.getInstance(getMyContext()).getUserData().get(CustomerPropertiesEnum.PREFERRED_PAYMENT_TYPE.getIntValue()));
        }catch (Exception e){
            Log.d(getMyTag(),"Exception preferredPayment "+e.getMessage());
        }

        // This stays null if the stored value is missing or cannot be read.
        Integer preferredAddServiceObj = null;
        try{
            preferredAddServiceObj = (Integer)UserDbStore.getInstance(getMyContext()).getUserData().get(CustomerPropertiesEnum.PREFERRED_ADD_SERVICE.getIntValue());
        }catch (Exception e){
            Log.d(getMyTag(),"Exception preferredAddSev "+e.getMessage());
        }

        // This null is stored as the picture whenever btnSetPicture is hidden.
        byte [] pictureArr = null;

        UserDbObj userDbObj = new UserDbObj(
                1L,
                firstNameStr,
                lastNameStr,
                phoneNumberStr,
                userNameStr,
                (String)UserDbStore.getInstance(getMyContext()).getUserData().get(CustomerPropertiesEnum.AGE.getIntValue()),
                genderEnum,
                passStr,
                paymentTypeEnum,
                preferredAddServiceObj,
                btnSetPicture.getVisibility() == View.VISIBLE ? AppUtils.getPictureByteArray(profilePicture) : pictureArr);

        return UserDbStore.saveUserData(getActivity(), userDbObj);
    }

}
