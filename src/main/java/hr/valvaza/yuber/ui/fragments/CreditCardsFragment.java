/*
 * Shows one card for each enabled in-app payment type and lets the user register, resume, set as
 * default or delete the customer's payment type behind each card. onResume asks the server for the
 * customer's payment types. resultReturned receives every server result and branches on its class;
 * a successful list rebuilds the cards in setCardViews from the local payment type and customer
 * payment type stores. Taps arrive in onClick, which either opens RegisterPaymentActivity_, starts
 * a registration task or shows a dialog. Dialog answers come back to dialogActionPerformed by
 * dialog id, and successful delete or set-default results trigger a fresh list fetch, so the cards
 * always follow the server.
 */
package hr.valvaza.yuber.ui.fragments;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import hr.valvaza.commonutilsmodule.android.AndroidUtilsImages;
import hr.valvaza.commonutilsmodule.java.Utils;
import hr.valvaza.dispatchsp.enums.CustomerPaymentTypeStatus;
import hr.valvaza.dispatchsp.services.obj.PaymentTypeObj;
import hr.valvaza.fragmentappmodule.ui.dialogs.DialogData;
import hr.valvaza.fragmentappmodule.ui.fragments.BaseFragment;
import hr.valvaza.fragmentappmodule.ui.interfaces.ActionBarInterface;
import hr.valvaza.fragmentappmodule.ui.interfaces.MenuConnectionInterface;
import hr.valvaza.fragmentappmodule.ui.interfaces.RequestListener;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.enums.MenuButtonOptions;
import hr.valvaza.yuber.servercom.DeleteCustomerPaymentTypeTask;
import hr.valvaza.yuber.servercom.GetCustomerPaymentTypeListTask;
import hr.valvaza.yuber.servercom.PingPaymentStatusTask;
import hr.valvaza.yuber.servercom.RegisterCustomerPaymentTypeTask;
import hr.valvaza.yuber.servercom.SetDefaultCustomerPaymentTypeTask;
import hr.valvaza.yuber.ui.activity.MainActivity;
import hr.valvaza.yuber.ui.activity.RegisterPaymentActivity_;
import hr.valvaza.yuber.ui.dialogs.FinanceInstPickDialog;
import hr.valvaza.yuber.ui.dialogs.OneButtonFragmentDialog;
import hr.valvaza.yuber.ui.dialogs.TwoButtonFragmentDialog;
import hr.valvaza.yuber.ui.dialogs.obj.PaymentTypeFinanceInst;
import hr.valvaza.yuber.utils.AppUtils;
import hr.valvaza.yubercore.db.CustomerPaymentTypesDbAdapter;
import hr.valvaza.yubercore.db.imdb.CustomerPaymentTypeDbStore;
import hr.valvaza.yubercore.db.imdb.PaymentTypeDbStore;
import hr.valvaza.yubercore.db.model.CustomerPaymentTypeDbObj;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.DeleteCustomerPaymentTypeReqObj;
import hr.valvaza.yubercore.server.request.obj.DeleteCustomerPaymentTypeResObj;
import hr.valvaza.yubercore.server.request.obj.PingPaymentStatusReqObj;
import hr.valvaza.yubercore.server.request.obj.RegisterCustomerPaymentTypeReqObj;
import hr.valvaza.yubercore.server.request.obj.SetDefaultCustomerPaymentTypeReqObj;
import hr.valvaza.yubercore.server.request.obj.SetDefaultCustomerPaymentTypeResObj;
import hr.valvaza.yubercore.server.response.obj.CustomerPaymentTypeListResObj;
import hr.valvaza.yubercore.server.response.obj.RegisterCustomerPaymentTypeResObj;

import java.io.Serializable;
import java.util.ArrayList;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class CreditCardsFragment extends BaseFragment implements MenuConnectionInterface<MenuButtonOptions>, CommonFragmentInterface, ActionBarInterface, RequestListener, View.OnClickListener {

    /** Dialog ids used to identify dialog actions. */
    private static final int DIALOG_CUSTOMER_PAYMENT_TYPE_ID = 3017;
    /**
     * Each id goes into a DialogData builder and comes back as dialogClickId in
     * dialogActionPerformed, so the values must stay distinct to serve as case labels there.
     */
    private static final int DIALOG_FINISH_PAYMENT_REGISTRATION_ID = 3018;
    private static final int DIALOG_PICK_FIN_INSTITUTION_ID = 3019;
    private static final int DIALOG_DELETE_PAYMENT_TYPE_ID = 3020;
    private static final int DIALOG_SET_DEFAULT_PAYMENT_TYPE_ID = 3021;

    @Override
    public void logger(int logPriority, @NonNull String tag, @NonNull String msg, Throwable ex) {
        // Forwards to the inherited overload, adding the fragment's context that the base logger
        // needs.
        logger(getMyContext(), logPriority, tag, msg, ex);
    }

    @NonNull
    @Override
    protected Class getFragmentClass() {
        return CreditCardsFragment.class;
    }

    @Override
    protected boolean tabFragment() {
        return false;
    }

    /**
     * Filled from the view whose id matches the field name in fragment_payments; setCardViews
     * clears and refills it on every successful list fetch.
     */
    @ViewById LinearLayout cardContainer;

    @Override
    protected int layoutId() {
        return R.layout.fragment_payments;
    }

    @Override
    public MenuButtonOptions menuConnection() {
        // Links this fragment to the PAYMENT_OPTIONS entry of the app menu.
        return MenuButtonOptions.PAYMENT_OPTIONS;
    }

    /**Set custom buttons in action bar.
     * @param actionBarArea action bar area to fill*/
    @Override
    public void setActionBarItems(@NonNull ViewGroup actionBarArea) {
        Log.d(getMyTag(), "setActionBarItems > removeAllViews");
        // Clearing the area leaves the action bar with no custom buttons while this screen is
        // shown.
        actionBarArea.removeAllViews();
    }

    /**Enter title in the options bar.*/
    @Override
    protected String actionBarTitle() {
        return getString(R.string.payments_title);
    }

    @Override
    protected boolean enableDrawerIndicatorBack() {
        return false;
    }

    @Override
    public boolean onToolbarBackArrowAction() {
        return false;
    }

    /**
     * Left empty because the card list is refreshed from onResume and server results instead.
     */
    @Override
    protected void refreshLayout(Bundle extras) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back; changing one without the other loses
        // the value.
        outState.putBoolean("customerPaymentTypesFetched", customerPaymentTypesFetched);
    }

    /**Retrieve lost instance data here*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // False when there is no saved state or the key is absent, so a fresh fragment always
        // starts as not fetched.
        customerPaymentTypesFetched = (savedInstanceState != null) && (savedInstanceState.getBoolean("customerPaymentTypesFetched", false));
    }
    /**
     * Set to true once a list response with OK status arrives; kept across instance state saves.
     */
    private boolean customerPaymentTypesFetched;

    @Override
    public void onResume() {
        super.onResume();

        // Fetching on every resume also reloads the cards after the user comes back from
        // RegisterPaymentActivity_, so a finished or failed registration is shown without a manual
        // refresh.
        getCustomerPaymentTypeList();
    }

    /**
     * Its response arrives in resultReturned as a CustomerPaymentTypeListResObj.
     */
    @Bean GetCustomerPaymentTypeListTask getCustomerPaymentTypeListTask;

    private void getCustomerPaymentTypeList() {
        // Removes any error dialog left from an earlier failed fetch before retrying, so a retry
        // never stacks a second copy on screen.
        dismissDialog(getFragmentManager(), DIALOG_CUSTOMER_PAYMENT_TYPE_TAG);
        // The list request takes no request object.
        getCustomerPaymentTypeListTask.executeTask(null);
    }

    /**
     * Fragment manager tag of the fetch error dialog, used both to show it and to find and dismiss
     * an earlier copy.
     */
    private final static String DIALOG_CUSTOMER_PAYMENT_TYPE_TAG = "DIALOG_CUSTOMER_PAYMENT_TYPE_TAG";
    @Override
    public void resultReturned(Serializable retval) {
        // Each branch matches one server task's result class; a result of any other class is
        // ignored.
        if (retval instanceof CustomerPaymentTypeListResObj) {
            CustomerPaymentTypeListResObj response = (CustomerPaymentTypeListResObj) retval;
            ResponseStatus status = response.getStatus();
            if (ResponseStatus.OK.equals(status)) {
                customerPaymentTypesFetched = true;
                // The cards are only rebuilt on success; on error the old cards stay and the retry
                // dialog is shown.
                setCardViews();
            }
            else {
                // handle error
                String errorMsg = AppUtils.getErrorMessageFromServerResponse(getMyContext(), response);
                Log.d(getMyTag(), "errorMsg:" + errorMsg);

                // Dismissing first keeps at most one error dialog under this tag.
                dismissDialog(getFragmentManager(), DIALOG_CUSTOMER_PAYMENT_TYPE_TAG);
                TwoButtonFragmentDialog dialog = new TwoButtonFragmentDialog();
                // dialogActionPerformed treats button 2 as retrying the fetch and button 3 as
                // leaving the screen through onBackPressed.
                dialog.setMyArguments(new DialogData.Builder<>(DIALOG_CUSTOMER_PAYMENT_TYPE_ID)
                        .setDialogText(getString(R.string.payments_dialog_customer_payment_error_title) + "\n" + errorMsg + "\n" + getString(R.string.payments_dialog_customer_payment_error_text))
                        .setPositiveBtnText(getString(R.string.payments_dialog_customer_payment_error_btn_positive))
                        .setNegativeBtnText(getString(R.string.payments_dialog_customer_payment_error_btn_negative))
                        .build());
                dialog.show(getFragmentManager(), DIALOG_CUSTOMER_PAYMENT_TYPE_TAG);
            }
        } else if (retval instanceof RegisterCustomerPaymentTypeResObj) {
            // open payment registration screen with data from the result object
            RegisterCustomerPaymentTypeResObj resObj = (RegisterCustomerPaymentTypeResObj) retval;
            if (ResponseStatus.OK.equals(resObj.getStatus())) {
                // These extra keys must match the ones RegisterPaymentActivity_ reads; onClick
                // uses the same keys when it resumes a registration from stored data.
                Intent intent = new Intent(getMyContext(), RegisterPaymentActivity_.class);
                intent.putExtra("BUNDLE_DATA_PAYMENT_URL", resObj.getData().paymentUrl);
                intent.putExtra("BUNDLE_DATA_PAYMENT_URL_POST_PARAMS", resObj.getData().paymentUrlPostParams);
                intent.putExtra("PAYMENT_HTML", resObj.getData().paymentHtml);
                intent.putExtra("BUNDLE_DATA_CUSTOMER_PAYMENT_TYPE_ID", resObj.getData().cptId);
                startActivity(intent);
            }
            else {
                // Errors from any task after the list fetch are only shown as a short toast; no
                // retry is offered.
                String errorMsg = AppUtils.getErrorMessageFromServerResponse(getMyContext(), resObj);
                Log.d(getMyTag(), "errorMsg:" + errorMsg);
                Toast.makeText(getMyContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        } else if (retval instanceof DeleteCustomerPaymentTypeResObj) {
            DeleteCustomerPaymentTypeResObj resObj = (DeleteCustomerPaymentTypeResObj) retval;

            // This broadcast is sent before the status check, so it goes out whether or not the
            // delete succeeded; the extra is keyed by RegisterPaymentActivity_'s simple class name
            // and set to true.
            Intent paymentFinishedIntent = new Intent("FINISH_ACTIVITY");
            paymentFinishedIntent.putExtra(RegisterPaymentActivity_.class.getSimpleName(), true);
            // setPackage limits delivery to receivers inside this app.
            paymentFinishedIntent.setPackage(getMyContext().getPackageName());
            getMyContext().sendBroadcast(paymentFinishedIntent);

            if (ResponseStatus.OK.equals(resObj.getStatus())) {
                // A fresh fetch rebuilds the cards so the deleted type shows again as not
                // registered.
                getCustomerPaymentTypeList();
            }
            else {
                String errorMsg = AppUtils.getErrorMessageFromServerResponse(getMyContext(), resObj);
                Log.d(getMyTag(), "errorMsg:" + errorMsg);
                Toast.makeText(getMyContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        } else if (retval instanceof SetDefaultCustomerPaymentTypeResObj) {
            SetDefaultCustomerPaymentTypeResObj resObj = (SetDefaultCustomerPaymentTypeResObj) retval;
            if (ResponseStatus.OK.equals(resObj.getStatus())) {
                // Refetching moves the default marker to the newly chosen card.
                getCustomerPaymentTypeList();
            }
            else {
                String errorMsg = AppUtils.getErrorMessageFromServerResponse(getMyContext(), resObj);
                Log.d(getMyTag(), "errorMsg:" + errorMsg);
                Toast.makeText(getMyContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**Called on dialog click action.
     * @param dialogFragment - dialog that was clicked
     * @param dialogClickId - id of the dialog passed at dialog creation
     * @param whichButton - id of clicked button
     * @param retvalObj - object passed along with the dialog*/
    @Override
    public void dialogActionPerformed(@NonNull DialogFragment dialogFragment, int dialogClickId, int whichButton, Object retvalObj) {
        // Every branch dismisses the dialog first, so it closes whatever the answer; ids not
        // listed here are ignored and their dialog is left open.
        switch (dialogClickId) {
            case DIALOG_FINISH_PAYMENT_REGISTRATION_ID:
                dialogFragment.dismiss();
                break;
            case DIALOG_CUSTOMER_PAYMENT_TYPE_ID:
                dialogFragment.dismiss();
                // Button 2 retries the list fetch; button 3 leaves the screen; any other button
                // only closes the dialog.
                if (whichButton == 2) {
                    getCustomerPaymentTypeList();
                }
                else if (whichButton == 3) {
                    getActivity().onBackPressed();
                }
                break;
            case DIALOG_PICK_FIN_INSTITUTION_ID:
                dialogFragment.dismiss();
                // With no choice returned nothing is registered; the error is logged and the
                // dialog is already gone.
                if (retvalObj == null) {
                    Logf.e(getMyTag(), "DIALOG_PICK_FIN_INSTITUTION_ID null passed!", 1, getMyContext());
                    return;
                }
                // The picker must return a PaymentTypeFinanceInst; any other object type would
                // throw ClassCastException here.
                PaymentTypeFinanceInst paymentTypeFinanceInst = (PaymentTypeFinanceInst) retvalObj;
                Logf.e(getMyTag(), "DIALOG_PICK_FIN_INSTITUTION_ID paymentTypeFinanceInst: " + paymentTypeFinanceInst.toString(), 1, getMyContext());
                // The response is handled in resultReturned, which opens the registration screen
                // on success.
                registerCustomerPaymentTypeTask.executeTask(new RegisterCustomerPaymentTypeReqObj(paymentTypeFinanceInst.getPaymentTypeId(), paymentTypeFinanceInst.getFinanceInstId()));
                break;
            case DIALOG_DELETE_PAYMENT_TYPE_ID:
                dialogFragment.dismiss();
                // Only button 2 confirms; retvalObj is the CustomerPaymentTypeDbObj that onClick
                // passed to the dialog builder.
                if (whichButton == 2) {
                    CustomerPaymentTypeDbObj paymentType = (CustomerPaymentTypeDbObj) retvalObj;
                    deleteCustomerPaymentTypeTask.executeTask(new DeleteCustomerPaymentTypeReqObj(paymentType.getId()));
                }
                break;
            case DIALOG_SET_DEFAULT_PAYMENT_TYPE_ID:
                dialogFragment.dismiss();
                // Same confirmation rule as delete: only button 2 sends the request, using the
                // object passed in onClick.
                if (whichButton == 2) {
                    CustomerPaymentTypeDbObj paymentType = (CustomerPaymentTypeDbObj) retvalObj;
                    setDefaultCustomerPaymentTypeTask.executeTask(new SetDefaultCustomerPaymentTypeReqObj(paymentType.getId()));
                }
                break;
        }

    }

    /**
     * The results of these tasks are handled in resultReturned by their response class, except the
     * ping task, whose result class has no branch there.
     */
    @Bean RegisterCustomerPaymentTypeTask registerCustomerPaymentTypeTask;
    @Bean SetDefaultCustomerPaymentTypeTask setDefaultCustomerPaymentTypeTask;
    @Bean DeleteCustomerPaymentTypeTask deleteCustomerPaymentTypeTask;
    @Bean PingPaymentStatusTask pingPaymentStatusTask;

    @Override
    public void onClick(View v) {
        // A shared static click guard in MainActivity ignores taps that come too soon after the
        // previous one; setClicked starts a new wait.
        if (MainActivity.clickNotAllowed()) {
            Logf.w(getMyTag(), "click wait timeOut!", 1, getMyContext());
            return;
        }
        MainActivity.setClicked();

        switch (v.getId()) {
            case R.id.cardText:
                // setCardViews tags cardText with its PaymentTypeObj, so a missing tag means the
                // view was not built there.
                PaymentTypeObj paymentTypeIcon = (PaymentTypeObj) v.getTag();
                if (paymentTypeIcon == null) {
                    Logf.e(getMyTag(), "onClickView, cardText NO PaymentTypeObj attached", 1, getMyContext());
                    return;
                }
                Log.d(getMyTag(), "onClickView, cardText > add card " + paymentTypeIcon.toString());

                // Looks up whether the customer already has a record for this payment type; null
                // means it was never registered.
                CustomerPaymentTypeDbObj customerPaymentType = CustomerPaymentTypeDbStore.getInstance(getMyContext()).getCustomerPaymentTypeByPaymentTypeId(paymentTypeIcon.getId());

                // A registration still in progress for this same type is resumed with the stored
                // URL, post parameters and HTML rather than started again.
                if (customerPaymentType != null && (CustomerPaymentTypeStatus.REGISTRATION_IN_PROCESS.equals(customerPaymentType.getStatus()) || CustomerPaymentTypeStatus.REGISTRATION_IN_PROCESS_PAYMENT.equals(customerPaymentType.getStatus()))) {
                    Intent intent = new Intent(getMyContext(), RegisterPaymentActivity_.class);
                    // REORDER_TO_FRONT brings an existing RegisterPaymentActivity_ forward instead
                    // of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("BUNDLE_DATA_PAYMENT_URL", customerPaymentType.getPaymentUrl());
                    intent.putExtra("BUNDLE_DATA_PAYMENT_URL_POST_PARAMS", customerPaymentType.getPaymentUrlPostParams());
                    intent.putExtra("PAYMENT_HTML", customerPaymentType.getPaymentHtml());
                    intent.putExtra("BUNDLE_DATA_CUSTOMER_PAYMENT_TYPE_ID", customerPaymentType.getId());
                    startActivity(intent);
                }
                else {
                    // Counts in-progress registrations across all payment types; the adapter is
                    // opened for the count and closed right after.
                    CustomerPaymentTypesDbAdapter customerPaymentTypesDbAdapter = new CustomerPaymentTypesDbAdapter(getMyContext());
                    customerPaymentTypesDbAdapter.open();
                    long numOfRegisteredPaymentTypes = customerPaymentTypesDbAdapter.fetchNumOfRows(
                            "StatusID=" + CustomerPaymentTypeStatus.REGISTRATION_IN_PROCESS.getIntValue()
                                    + " OR "
                                    + "StatusID=" + CustomerPaymentTypeStatus.REGISTRATION_IN_PROCESS_PAYMENT.getIntValue()
                            );
                    customerPaymentTypesDbAdapter.close();
                    // Only one registration may run at a time: if, for example, a different card
                    // is in progress, the count is 1 and the user is told to finish that one
                    // first.
                    if (numOfRegisteredPaymentTypes > 0) {
                        dismissDialog(getFragmentManager(), DIALOG_FINISH_PAYMENT_REGISTRATION_TAG);
                        OneButtonFragmentDialog dialog = new OneButtonFragmentDialog();
                        dialog.setMyArguments(new DialogData.Builder<>(DIALOG_FINISH_PAYMENT_REGISTRATION_ID)
                                .setDialogText(getString(R.string.payments_dialog_finish_payment_registration))
                                .setPositiveBtnText(getString(R.string.payments_dialog_finish_payment_btn_positive))
                                .setDialogDismiss(true)
                                .build());
                        dialog.show(getFragmentManager(), DIALOG_FINISH_PAYMENT_REGISTRATION_TAG);
                    }
                    else {
                        PaymentTypeObj paymentType = PaymentTypeDbStore.getInstance(getMyContext()).getPaymentTypeByPaymentTypeId(paymentTypeIcon.getId());
                        // With exactly one financial institution the registration starts at once
                        // with that institution's id.
                        if (paymentType != null && paymentType.fis != null && paymentType.fis.size() == 1) {
                            // single finance institution id
                            registerCustomerPaymentTypeTask.executeTask(new RegisterCustomerPaymentTypeReqObj(paymentTypeIcon.getId(), paymentType.fis.get(0).id));
                        }
                        else if (paymentType != null && paymentType.fis != null && paymentType.fis.size() > 1) {
                            // more finance institution ids
                            dismissDialog(getFragmentManager(), DIALOG_PICK_FIN_INSTITUTION_TAG);
                            FinanceInstPickDialog dialog = new FinanceInstPickDialog();
                            // The payment type id and its institution list go to the picker as its
                            // data.
                            dialog.setMyArguments(new DialogData.Builder<Integer, hr.valvaza.dispatchsp.services.obj.PaymentTypeFinancialInstitutionObj, PaymentTypeFinanceInst>(DIALOG_PICK_FIN_INSTITUTION_ID, Integer.valueOf(paymentTypeIcon.getId()), paymentType.fis)
                                    .setDialogText(getString(R.string.payments_dialog_finish_payment_registration))
                                    .setPositiveBtnText(getString(R.string.payments_dialog_finish_payment_btn_positive))
                                    .setDialogDismiss(true)
                                    .build());
                            dialog.show(getFragmentManager(), DIALOG_PICK_FIN_INSTITUTION_TAG);
                        }
                        else {
                            // A missing type, a null list or an empty list all fall through here
                            // and register with -1 in place of an institution id.
                            Log.e(getMyTag(), "onClickView, no financial institution ids for payment type id:" + paymentTypeIcon.getId());
                            registerCustomerPaymentTypeTask.executeTask(new RegisterCustomerPaymentTypeReqObj(paymentTypeIcon.getId(), -1));
                        }
                    }
                }

                break;
            case R.id.setDefault:
                // setCardViews tags setDefault with the customer record; the tag is null for
                // unregistered types, whose buttons get no listener.
                CustomerPaymentTypeDbObj setDefaultObj = (CustomerPaymentTypeDbObj) v.getTag();
                if (setDefaultObj == null) {
                    Log.e(getMyTag(), "onClickView, setDefault NO CustomerPaymentTypeDbObj attached");
                    return;
                }
                Log.d(getMyTag(), "onClickView, setDefault " + setDefaultObj.toString());

                dismissDialog(getFragmentManager(), DIALOG_SET_DEFAULT_PAYMENT_TYPE_TAG);
                TwoButtonFragmentDialog setDefaultDialog = new TwoButtonFragmentDialog();
                // The record is passed as the dialog's return object so dialogActionPerformed
                // knows which type to make default.
                setDefaultDialog.setMyArguments(new DialogData.Builder<Object, Object, Object>(DIALOG_SET_DEFAULT_PAYMENT_TYPE_ID, setDefaultObj)
                        .setDialogText(getString(R.string.payments_dialog_set_default_title) + "\n" + getString(R.string.payments_dialog_set_default_text))
                        .setPositiveBtnText(getString(R.string.payments_dialog_set_default_btn_positive))
                        .setNegativeBtnText(getString(R.string.payments_dialog_set_default_btn_negative))
                        .build());
                setDefaultDialog.show(getFragmentManager(), DIALOG_SET_DEFAULT_PAYMENT_TYPE_TAG);
                break;

            case R.id.delete:
                // Same tag rule as setDefault; the record travels with the dialog so the confirmed
                // delete uses its id.
                CustomerPaymentTypeDbObj deleteObj = (CustomerPaymentTypeDbObj) v.getTag();
                if (deleteObj == null) {
                    Log.e(getMyTag(), "onClickView, delete NO CustomerPaymentTypeDbObj attached");
                    return;
                }
                Log.d(getMyTag(), "onClickView, delete " + deleteObj.toString());

                dismissDialog(getFragmentManager(), DIALOG_DELETE_PAYMENT_TYPE_TAG);
                TwoButtonFragmentDialog deleteDialog = new TwoButtonFragmentDialog();
                deleteDialog.setMyArguments(new DialogData.Builder<Object, Object, Object>(DIALOG_DELETE_PAYMENT_TYPE_ID, deleteObj)
                        .setDialogText(getString(R.string.payments_dialog_delete_title) + "\n" + getString(R.string.payments_dialog_delete_text))
                        .setPositiveBtnText(getString(R.string.payments_dialog_delete_btn_positive))
                        .setNegativeBtnText(getString(R.string.payments_dialog_delete_btn_negative))
                        .build());
                deleteDialog.show(getFragmentManager(), DIALOG_DELETE_PAYMENT_TYPE_TAG);
                break;

            default:
                // Only cardText, setDefault and delete register this listener, so other ids end up
                // here only if a new view is wired to it.
                Log.e(getMyTag(), "onClickView, NOT HANDLED CLICK view Id:" + v.getId());
                break;
        }
    }

    /**
     * dismissDialog finds an earlier dialog by these tags, so each dialog type keeps at most one
     * copy on screen.
     */
    private static final String DIALOG_PICK_FIN_INSTITUTION_TAG = "DIALOG_PICK_FIN_INSTITUTION_TAG";
    private static final String DIALOG_FINISH_PAYMENT_REGISTRATION_TAG = "DIALOG_FINISH_PAYMENT_REGISTRATION_TAG";
    private static final String DIALOG_DELETE_PAYMENT_TYPE_TAG = "DIALOG_DELETE_PAYMENT_TYPE_TAG";
    private static final String DIALOG_SET_DEFAULT_PAYMENT_TYPE_TAG = "DIALOG_SET_DEFAULT_PAYMENT_TYPE_TAG";

    private void setCardViews() {
        // Clearing first stops cards from piling up, since this runs after every successful list
        // fetch.
        cardContainer.removeAllViews();

        ArrayList<PaymentTypeObj> paymentTypesToRegister = PaymentTypeDbStore.getInstance(getMyContext()).getEnabledInAppPaymentTypes();

        // With no enabled payment types the container is left empty.
        if (paymentTypesToRegister == null || paymentTypesToRegister.size() == 0) {
            Logf.w(getMyTag(), "setCardViews > no paymentTypesToRegister", 1, getMyContext());
            return;
        }

        for (PaymentTypeObj paymentTypeObj : paymentTypesToRegister) {
            // Inflated without attaching so the layout params come from cardContainer while the
            // card is added only once, at the end of the loop.
            View card = LayoutInflater.from(getMyContext()).inflate(R.layout.list_item_ccard, cardContainer, false);
            card.setTag(paymentTypeObj);

            ImageView cardImg = (ImageView) card.findViewById(R.id.cardImg);
            // The payment type's icon is held as image bytes and turned into a bitmap here.
            cardImg.setImageBitmap(AndroidUtilsImages.arrayToBitmap(paymentTypeObj.getIconImg()));

            // Null here selects the not-registered branch below.
            CustomerPaymentTypeDbObj customerPaymentTypeDbObj = CustomerPaymentTypeDbStore.getInstance(getMyContext()).getCustomerPaymentTypeByPaymentTypeId(paymentTypeObj.getId());

            TextView cardText = (TextView) card.findViewById(R.id.cardText);
            TextView errMsg = (TextView) card.findViewById(R.id.errMsg);
            ImageView setDefault = (ImageView) card.findViewById(R.id.setDefault);
            ImageView delete = (ImageView) card.findViewById(R.id.delete);
            ImageView loader = (ImageView) card.findViewById(R.id.loader);
            ImageView cardImgErr = (ImageView) card.findViewById(R.id.cardImgErr);


            // These tags are what onClick reads; setDefault and delete receive null when the type
            // is not registered.
            cardText.setTag(paymentTypeObj);
            setDefault.setTag(customerPaymentTypeDbObj);
            delete.setTag(customerPaymentTypeDbObj);

            Log.d(getMyTag(), "SET--- paymentTypeObj:" + paymentTypeObj.toString());

            if (customerPaymentTypeDbObj != null) {
                Log.d(getMyTag(), "SET " + customerPaymentTypeDbObj.toString());

                // While registration is in progress a status ping is sent, a spinning loader is
                // shown, set default is disabled and delete stays usable; cardText is clickable so
                // onClick can resume the registration.
                if (CustomerPaymentTypeStatus.REGISTRATION_IN_PROCESS.equals(customerPaymentTypeDbObj.getStatus()) || CustomerPaymentTypeStatus.REGISTRATION_IN_PROCESS_PAYMENT.equals(customerPaymentTypeDbObj.getStatus())) {
                    // registration still in progress: ping its status and show the loader

                    pingPaymentStatusTask.executeTask(new PingPaymentStatusReqObj(customerPaymentTypeDbObj.getId()));

                    Animation rotationAn = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_constantly);
                    setDefault.setVisibility(View.INVISIBLE);
                    delete.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.VISIBLE);
                    cardImgErr.setVisibility(View.INVISIBLE);
                    loader.startAnimation(rotationAn);
                    setDefault.setEnabled(false);
                    delete.setEnabled(true);
                    delete.setSelected(false);
                    delete.setOnClickListener(this);
                    cardText.setText(getString(R.string.payments_registration_in_progress));
                    cardText.setOnClickListener(this);
                }
                else if (CustomerPaymentTypeStatus.isRegistrationError(customerPaymentTypeDbObj.getStatus())) {
                    cardText.setText(customerPaymentTypeDbObj.getName());
                    if (Utils.checkString(customerPaymentTypeDbObj.getRegistrationErrorMessage())) {
                        errMsg.setText(customerPaymentTypeDbObj.getRegistrationErrorMessage());
                    }
                    else {
                        errMsg.setText(R.string.payments_card_error);
                    }

                    setDefault.setVisibility(View.VISIBLE);
                    delete.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.INVISIBLE);
                    cardImgErr.setVisibility(View.VISIBLE);
                    setDefault.setEnabled(false);
                    delete.setEnabled(true);
                    delete.setSelected(false);
                    delete.setOnClickListener(this);
                }
                else {
                    // A registered type shows its name, and cardText gets no listener, so tapping
                    // it does nothing.
                    cardText.setText(customerPaymentTypeDbObj.getName());
                    errMsg.setText("");

                    setDefault.setVisibility(View.VISIBLE);
                    delete.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.INVISIBLE);
                    cardImgErr.setVisibility(View.INVISIBLE);

                    setDefault.setEnabled(true);
                    delete.setEnabled(true);

                    // The selected state of setDefault marks the customer's current default
                    // payment type.
                    if (customerPaymentTypeDbObj.isDefaultFlag()) {
                        setDefault.setSelected(true);
                    }
                    else {
                        setDefault.setSelected(false);
                    }
                    delete.setSelected(false);

                    delete.setOnClickListener(this);
                    setDefault.setOnClickListener(this);
                }
            }
            else {
                Log.d(getMyTag(), "not registered payment type");
                // An unregistered type shows the add-card text, and cardText is the only view
                // given a listener; setDefault and delete stay visible but disabled and have no
                // listener.
                cardText.setText(R.string.payments_add_card);
                cardText.setOnClickListener(this);
                errMsg.setText("");

                setDefault.setVisibility(View.VISIBLE);
                delete.setVisibility(View.VISIBLE);
                loader.setVisibility(View.INVISIBLE);
                cardImgErr.setVisibility(View.INVISIBLE);

                setDefault.setEnabled(false);
                delete.setEnabled(false);
            }

            // Cards are added in the order the store returns the enabled payment types.
            cardContainer.addView(card);
        }
    }
}
