/*
 * Shows credit card conditions as HTML in a WebView, together with an "agree" checkbox and a close
 * button. The HTML text comes from the CreditCardConfirmConditionObj passed in the dialog data.
 * Closing reports to the hosting activity through DialogListener, with action code 2 if the box is
 * checked and 3 otherwise.
 */
package hr.valvaza.yuber.ui.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import hr.valvaza.fragmentappmodule.ui.dialogs.BaseFragmentDialog;
import hr.valvaza.fragmentappmodule.ui.dialogs.DialogListener;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.ui.activity.MainActivity;
import hr.valvaza.yuber.ui.dialogs.obj.CreditCardConfirmConditionObj;

/**
 * The checkbox state is read only when the close button is clicked.
 */
public class CreditCardConfirmConditionDialog extends BaseFragmentDialog<CreditCardConfirmConditionObj, Object, Object> implements View.OnClickListener
{
    private CheckBox checkAgree;

    @Override
    public String getDialogTag() { return CreditCardConfirmConditionDialog.class.getSimpleName(); }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Log.v(getDialogTag(), "onCreateDialog");

        // Overview mode and a wide viewport scale the page to fit the dialog, and the transparent
        // background lets the dialog theme show through.
        WebView webView = dialog.findViewById(R.id.webView);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(android.view.View.LAYER_TYPE_SOFTWARE, null);

        // With a null base URL the HTML is loaded as inline data, so relative links and resources
        // have no origin to resolve against.
        webView.loadDataWithBaseURL(null, getDialogData().getPassedObject().getHtmlText(), "text/html; charset=UTF-8", "UTF-8", null);

        checkAgree = (CheckBox) dialog.findViewById(R.id.checkAgree);

        Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(this);

        return dialog;
    }

    @Override
    public void onClick(View v)
    {
        // While MainActivity reports that clicks are not allowed, the click is dropped with a
        // warning toast; otherwise setClicked records it first.
        if (MainActivity.clickNotAllowed())
        {
            Logf.w(getDialogTag(), "click wait timeOut!", Toast.LENGTH_LONG, getActivity());
            return;
        }
        MainActivity.setClicked();

        switch (v.getId())
        {
            case R.id.btnClose:
                Log.v(getDialogTag(), "btnClose onClick");

                // Without agreement the user sees a short toast and the activity gets action code
                // 3; with agreement it gets code 2. Both calls pass the same condition object
                // back.
                if(!checkAgree.isChecked())
                {
                    Toast.makeText(getActivity(), getString(R.string.make_order_credit_card_confirm_conditions_must_agree), Toast.LENGTH_SHORT).show();

                    ((DialogListener) getActivity()).
                            dialogActionPerformed(this, getDialogData().getDialogId(),
                                    3,
                                    getDialogData().getPassedObject());
                }
                else
                {
                    ((DialogListener) getActivity()).
                            dialogActionPerformed(this, getDialogData().getDialogId(),
                                    2,
                                    getDialogData().getPassedObject());
                }
                break;
            default:
                Log.w(getDialogTag(), "UNHANDLED DIALOG onClick");
                break;
        }
    }

    @Override
    protected int getContentView()
    {
        return R.layout.dialog_credit_card_confirm_conditions;
    }

    @Override
    protected int getStyle()
    {
        return R.style.Theme_Dialog_Translucent;
    }
}
