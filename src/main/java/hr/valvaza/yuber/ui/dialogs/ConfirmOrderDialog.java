/*
 * Builds the order confirmation dialog from the SubmitOrderReqObj passed in the dialog data. It
 * shows the schedule time, the pickup address, an optional drop-off address, the payment type name
 * and the selected additional services, and lets the user type a note for the driver. Payment and
 * service names are read from PaymentTypeDbStore and AdditionalServicesDbStore by ids on the
 * request, using the device language id to pick a localized name. On confirm the typed note is
 * written into the request object, and the object goes to the hosting activity through
 * DialogListener. Cancel passes the object back without reading the note field.
 */
package hr.valvaza.yuber.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import hr.valvaza.commonutilsmodule.android.AndroidUtilsTime;
import hr.valvaza.dispatchsp.services.obj.PaymentTypeObj;
import hr.valvaza.fragmentappmodule.ui.dialogs.BaseFragmentDialog;
import hr.valvaza.fragmentappmodule.ui.dialogs.DialogListener;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.widgetsmodule.typefacedwidget.TypefacedTextView;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.ui.activity.MainActivity;
import hr.valvaza.yuber.utils.AppUtils;
import hr.valvaza.yubercore.db.imdb.AdditionalServicesDbStore;
import hr.valvaza.yubercore.db.imdb.PaymentTypeDbStore;
import hr.valvaza.yubercore.db.model.AdditionalServiceFilterDbObj;
import hr.valvaza.yubercore.server.request.obj.SubmitOrderReqObj;

import java.util.ArrayList;

/**
 * The three type arguments are the passed-object type, an unused middle type and the result type;
 * both buttons hand back the same SubmitOrderReqObj.
 */
public class ConfirmOrderDialog extends BaseFragmentDialog<SubmitOrderReqObj, Object, SubmitOrderReqObj> implements View.OnClickListener
{
    /**
     * Holds the driver note; onClick reads it only when the positive button is pressed.
     */
    private EditText etInputDriverNote;
    /**
     * Shown only while the note field holds text, as kept by the TextWatcher below.
     */
    private View ibClearText;

    @Override
    public String getDialogTag() { return ConfirmOrderDialog.class.getSimpleName(); }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The base class inflates getContentView() with getStyle(), so every findViewById call
        // below depends on that layout.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Log.v(getDialogTag(), "onCreateDialog");

        // Both buttons and the clear button share one listener; onClick tells them apart by view
        // id.
        dialog.findViewById(R.id.positiveBtn).setOnClickListener(this);
        dialog.findViewById(R.id.negativeBtn).setOnClickListener(this);

        etInputDriverNote = dialog.findViewById(R.id.etInputDriverNote);
        ibClearText = dialog.findViewById(R.id.ibClearText);
        ibClearText.setOnClickListener(this);

        // A non-null schedule timestamp marks a scheduled order: two-digit day, month without a
        // leading zero, two-digit year, then 24-hour time.
        if (getDialogData().getPassedObject().getScheduleTimeStamp() != null)
        {
            ((TextView)dialog.findViewById(R.id.scheduledForVal)).setText(
                    getActivity().
                            getString(
                                    R.string.order_scheduled_for_hour,
                                    AndroidUtilsTime.getDateString(getDialogData().getPassedObject().getScheduleTimeStamp(),
                                            "dd.M.yy HH:mm")
                            )
            );
            // addNotice is reached only on this scheduled-order path.
            addNotice(dialog);
        }
        else
        {
            ((TextView)dialog.findViewById(R.id.scheduledForVal)).setText(
                    getActivity().getString(R.string.order_confirm_dialog_scheduled_for_now)
            );
        }

        ((TextView)dialog.findViewById(R.id.pickupVal)).setText(
                AppUtils.getAddressFormatted(getDialogData().getPassedObject().getPickupPlaceObject()));

        // Drop-off is optional; without it the whole container is hidden, not just left empty.
        if (getDialogData().getPassedObject().getDropOffPlaceObject() != null)
        {
            dialog.findViewById(R.id.dropOffContainer).setVisibility(View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.dropOffVal)).setText(
                    AppUtils.getAddressFormatted(getDialogData().getPassedObject().getDropOffPlaceObject()));
        }
        else
        {
            dialog.findViewById(R.id.dropOffContainer).setVisibility(View.GONE);
        }

        // A null result is only logged, and the payment field keeps whatever the layout holds.
        PaymentTypeObj paymentType = PaymentTypeDbStore.getInstance(getActivity()).
                getPaymentTypeByPaymentTypeId(getDialogData().getPassedObject().getPaymentTypeId());
        // One language id serves both the payment name and the service names below.
        int lngId = hr.valvaza.yubercore.utils.AppUtils.getDeviceLanguageId(getActivity());
        Log.v(getDialogTag(), "paymentType:" + getDialogData().getPassedObject().getPaymentTypeId() +
                " lngId:" + lngId);
        if (paymentType == null)
        {
            Log.e(getDialogTag(), "PaymentTypeObj is NULL!");
        }
        else
        {
            // The localized lookup is skipped when the object has no localized names, which leaves
            // paymentName null.
            String paymentName = paymentType.getNameLoc() != null ? paymentType.getNameLoc().get(lngId) : null;
            Log.v(getDialogTag(),
                    "getGroupNameLoc paymentName:" + paymentName + " lngId:" + lngId);
            // An empty or missing localized name falls back to the plain name from getName().
            if (TextUtils.isEmpty(paymentName))
            {
                ((TextView) dialog.findViewById(R.id.paymentVal)).setText(paymentType.getName());
            }
            else
            {
                ((TextView) dialog.findViewById(R.id.paymentVal)).setText(paymentName);
            }
        }

        // Services are looked up by the request's dispatch system id, not by ids on the request
        // itself.
        ArrayList<AdditionalServiceFilterDbObj> additionalServices = AdditionalServicesDbStore.getInstance(getActivity()).
                getSelectedAdditionalServicesByDispSysId(getDialogData().getPassedObject().getDispatchSystemId());
        // A null or empty list hides the whole services row.
        if (additionalServices != null && additionalServices.size() > 0)
        {
            dialog.findViewById(R.id.addServicesContainer).setVisibility(View.VISIBLE);
            // Names are joined with ", "; for example, two services whose names resolve to "Pet"
            // and "Luggage" give "Pet, Luggage".
            StringBuilder addServicesSb = new StringBuilder();
            for (int i = 0; i < additionalServices.size(); i++)
            {
                AdditionalServiceFilterDbObj serviceFilter = additionalServices.get(i);
                String serviceName = serviceFilter.getNameLoc() != null ? serviceFilter.getNameLoc().get(lngId) : null;
                Log.v(getDialogTag(),
                        "getGroupNameLoc serviceName:" + serviceName + " lngId:" + lngId + " name:" + serviceFilter.getName());
                // Each entry uses its localized name when one exists, otherwise getName(); a
                // separator is added only once the builder already has text.
                if (TextUtils.isEmpty(serviceName))
                {
                    if (addServicesSb.length() == 0)
                    {
                        addServicesSb.append(serviceFilter.getName());
                    }
                    else
                    {
                        addServicesSb.append(", ").append(serviceFilter.getName());
                    }
                }
                else
                {
                    if (addServicesSb.length() == 0)
                    {
                        addServicesSb.append(serviceName);
                    }
                    else
                    {
                        addServicesSb.append(", ").append(serviceName);
                    }
                }
            }
            ((TextView) dialog.findViewById(R.id.addServicesVal)).setText(addServicesSb.toString());
        }
        else
        {
            dialog.findViewById(R.id.addServicesContainer).setVisibility(View.GONE);
        }

        // Only the Done key is handled here. It closes the soft keyboard and drops focus from the
        // note field.
        etInputDriverNote.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE)
            {
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                v.clearFocus();
                // Returning true consumes Done; other actions return false so the default editor
                // handling still runs.
                return true;
            }
            return false;
        });

        // The watcher keeps the clear button's visibility in step with the note's length.
        etInputDriverNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0)
                {
                    ibClearText.setVisibility(View.VISIBLE);
                }
                else
                {
                    ibClearText.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });

        // Set after the watcher is added, so a note already on the request shows the clear button
        // right away.
        etInputDriverNote.setText(getDialogData().getPassedObject().getNotice());

        // Each focus change posts a new delayed task on a fresh Handler.
        etInputDriverNote.setOnFocusChangeListener((v, hasFocus) ->
        {
            Handler mHandler = new Handler();
            // After 500 ms the scroll view jumps to its bottom, but only if the change was a focus
            // gain; a focus loss posts a task that does nothing.
            mHandler.postDelayed(() ->
            {
                if (hasFocus)
                {
                    ScrollView sv = dialog.findViewById(R.id.svContainer);
                    sv.fullScroll(View.FOCUS_DOWN);
                }
            }, 500);
        });

        return dialog;
    }

    @Override
    public void onClick(View v)
    {
        // While MainActivity reports that clicks are not allowed, the click is dropped with a
        // warning toast; otherwise setClicked records it before any button is handled.
        if (MainActivity.clickNotAllowed())
        {
            Logf.w(getDialogTag(), "click wait timeOut!", Toast.LENGTH_LONG, getActivity());
            return;
        }
        MainActivity.setClicked();

        switch (v.getId())
        {
            // Confirm sends action code 2 with the request object, which now carries the typed
            // note.
            case R.id.positiveBtn:
                String driverNote = etInputDriverNote.getText().toString();
                SubmitOrderReqObj reqObj = getDialogData().getPassedObject();
                // The note is set even when empty, so an empty field replaces any note passed in.
                reqObj.setNotice(driverNote);
                // The same instance is stored back, so the listener sees the updated notice
                // through getPassedObject().
                getDialogData().setPassedObject(reqObj);
                Log.v(getDialogTag(), "positiveBtn onClick");
                ((DialogListener) getActivity()).
                        dialogActionPerformed(this, getDialogData().getDialogId(),
                                2,
                                getDialogData().getPassedObject());
                break;
            // Cancel sends action code 3 with the request object, without reading the note field.
            case R.id.negativeBtn:
                Log.v(getDialogTag(), "negativeBtn onClick");
                ((DialogListener) getActivity()).
                        dialogActionPerformed(this, getDialogData().getDialogId(),
                                3,
                                getDialogData().getPassedObject());
                break;
            // Empties the note field in place and hides the clear button.
            case R.id.ibClearText:
                Log.v(getDialogTag(), "ibClearText onClick");
                etInputDriverNote.getText().clear();
                ibClearText.setVisibility(View.GONE);
                break;
            default:
                Log.w(getDialogTag(), "UNHANDLED DIALOG onClick");
                break;
        }
    }

    /**
     * Fills and shows tvNotice with the order confirmation notice string; it is called only for
     * scheduled orders.
     */
    private void addNotice(Dialog dialog)
    {
        // The notice is shown only when the app is built with the ride2 theme
        if ("ride2".equalsIgnoreCase("appacab"))
        {
            TypefacedTextView tvNotice = dialog.findViewById(R.id.tvNotice);
            tvNotice.setText(getActivity().getString(R.string.order_confirm_dialog_notice));
            dialog.findViewById(R.id.tvNotice).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The layout that the base class inflates; it must contain every view id looked up in
     * onCreateDialog.
     */
    @Override
    protected int getContentView()
    {
        return R.layout.dialog_confirm_order;
    }

    @Override
    protected int getStyle()
    {
        return R.style.Theme_Dialog_Translucent;
    }
}
