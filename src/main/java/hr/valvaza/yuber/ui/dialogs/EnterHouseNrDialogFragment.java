/*
 * Asks for a house number for either a pickup or a drop-off address, chosen by the Integer passed
 * in the dialog data (PICKUP or DROPOFF). The title combines a shared heading with a pickup- or
 * drop-off-specific line, and a plain text field takes the input. Confirm sends a HouseNrRes
 * holding the typed text and the same Integer to the hosting activity with action code 2, so the
 * caller knows which address it belongs to. Cancel sends action code 3 with a null result.
 */
package hr.valvaza.yuber.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import hr.valvaza.fragmentappmodule.ui.dialogs.BaseFragmentDialog;
import hr.valvaza.fragmentappmodule.ui.dialogs.DialogListener;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.widgetsmodule.typefacedwidget.TypefacedTextView;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.ui.activity.MainActivity;
import hr.valvaza.yuber.ui.dialogs.obj.HouseNrRes;

public class EnterHouseNrDialogFragment extends BaseFragmentDialog<Integer, Object, HouseNrRes> implements View.OnClickListener {


    /**
     * Read only when the positive button is pressed.
     */
    private EditText input;
    /**
     * Passed-object values that select the title text and are echoed back in HouseNrRes.
     */
    public final static int PICKUP = 1;
    public final static int DROPOFF = 2;

    @Override
    public String getDialogTag() {
        return EnterHouseNrDialogFragment.class.getSimpleName();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Log.v(getDialogTag(), "onCreateDialog");

        // Any value other than PICKUP or DROPOFF leaves the title empty.
        String tempTitleText = "";
        TypefacedTextView title = dialog.findViewById(R.id.titleText);
        // The Integer is unboxed and compared by value with the constants.
        if (getDialogData().getPassedObject() == PICKUP) {
            // Pickup
            tempTitleText = getString(R.string.main_map_dialog_house_number_mandatory_title);
            tempTitleText += "\n" + getString(R.string.main_map_dialog_pickup_house_number_mandatory_text);
        } else if (getDialogData().getPassedObject() == DROPOFF) {
            // DropOff
            tempTitleText = getString(R.string.main_map_dialog_house_number_mandatory_title);
            tempTitleText += "\n" + getString(R.string.main_map_dialog_drop_house_number_mandatory_text);
        }
        title.setText(tempTitleText);

        input = dialog.findViewById(R.id.input);

        // Plain text input, so entries such as "12a" are accepted as typed.
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setHint(R.string.main_map_dialog_house_number_mandatory_input_hint);

        Button btnPositive = dialog.findViewById(R.id.positiveBtn);
        btnPositive.setText(R.string.main_map_dialog_house_number_mandatory_btn_positive);
        btnPositive.setOnClickListener(this);

        Button btnNegative = dialog.findViewById(R.id.negativeBtn);
        btnNegative.setText(R.string.main_map_dialog_house_number_mandatory_btn_negative);
        btnNegative.setOnClickListener(this);

        return dialog;
    }

    @Override
    public void onClick(View v) {
        // While MainActivity reports that clicks are not allowed, the click is dropped with a
        // warning toast; otherwise setClicked records it first.
        if (MainActivity.clickNotAllowed()) {
            Logf.w(getDialogTag(), "click wait timeOut!", Toast.LENGTH_LONG, getActivity());
            return;
        }
        MainActivity.setClicked();

        switch (v.getId()) {
            case R.id.positiveBtn:
                Log.v(getDialogTag(), "positiveBtn onClick");

                // The text is passed on unchecked, including an empty string; any validation is
                // left to the listener.
                String text = input.getText().toString();
                // The passed Integer goes into the result so the listener can tell a pickup number
                // from a drop-off number.
                HouseNrRes houseNrRes = new HouseNrRes(text, getDialogData().getPassedObject());
                ((DialogListener) getActivity()).
                        dialogActionPerformed(this, getDialogData().getDialogId(),
                                2,
                                houseNrRes);
                break;
            case R.id.negativeBtn:
                // Cancel sends no result object, only action code 3.
                Log.v(getDialogTag(), "negativeBtn onClick");

                ((DialogListener) getActivity()).
                        dialogActionPerformed(this, getDialogData().getDialogId(),
                                3,
                                null);
                break;
            default:
                Log.w(getDialogTag(), "UNHANDLED DIALOG onClick");
                break;
        }
    }

    @Override
    protected int getContentView() {
        // This shared two-button input layout is why the title, hint and button labels are all set
        // in code.
        return R.layout.dialog_two_button_input;
    }

    @Override
    protected int getStyle() {
        return R.style.Theme_Dialog_Translucent;
    }
}
