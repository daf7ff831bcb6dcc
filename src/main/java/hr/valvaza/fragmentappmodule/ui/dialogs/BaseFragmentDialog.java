/*
 * Base dialog fragment whose settings travel in a serializable DialogData stored in the fragment
 * arguments. Callers pass that data through setMyArguments before showing the dialog, and
 * onCreateDialog reads it back, preferring saved state over arguments. It then builds a
 * full-screen Dialog from the subclass layout and style and applies the dismiss rules held in the
 * data. The hosting activity must implement DialogListener, which onAttach enforces, because
 * onDismiss reports ACTION_DISMISSED to it. onSaveInstanceState writes the data back so that a
 * recreated dialog gets the same settings.
 */
package hr.valvaza.fragmentappmodule.ui.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * Use BaseFragmentDialog as a top level dialog.
 *
 * @see DialogData
 * @see DialogListener
 */
public abstract class BaseFragmentDialog<P, L, RE> extends DialogFragment {
    /**
     * Filled only in onCreateDialog, so getDialogData returns null before the dialog has been
     * created.
     */
    private DialogData<P, L, RE> dialogData;

    private static final String DIALOG_DATA = "DIALOG_DATA";

    /**
     * Set arguments used in this dialog.
     *
     * @param dialogData set data for dialog recreation
     */
    public void setMyArguments(@NonNull DialogData<P, L, RE> dialogData) {
        // Storing the data as a serializable argument lets the framework restore it when it
        // recreates the fragment without this setter being called.
        Bundle args = new Bundle();
        args.putSerializable(DIALOG_DATA, dialogData);
        setArguments(args);
    }

    @NonNull
    protected DialogData<P, L, RE> getDialogData() {
        return dialogData;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing here, at attach time, is what allows onDismiss to cast the activity to
        // DialogListener without checking.
        if (!(context instanceof DialogListener)) {
            throw new ClassCastException(context.toString() + " must implement " + DialogListener.class.getSimpleName());
        }
    }

    /**
     * Create dialog at startup of activity or as a force restored dialog.
     *
     * @param savedInstanceState hold on instance for restoration
     * @return dialog window
     * @see #onDestroyView()
     * @see #onSaveInstanceState(Bundle)
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.v(getDialogTag(), "onCreate " + BaseFragmentDialog.class.getSimpleName());
        try {
            // Wrapped so that a failure to retain the instance is only logged and dialog creation
            // still goes on.
            setRetainInstance(true);
        } catch (Exception e) {
            Log.w(getDialogTag(), "onCreate setRetainInstance set Exception" + e.getMessage());
        }

        Dialog dialog = new Dialog(getActivity(), getStyle()) {
            // The back key closes the dialog only when the data allows dismissing; with no data
            // yet, back is ignored.
            @Override
            public void onBackPressed() {
                Log.v(getDialogTag(), "onBackPressed");
                if (dialogData != null && dialogData.isCanDismissDialog()) {
                    super.onBackPressed();
                }
            }
        };

        // Saved state is checked first, so a value restored after recreation wins over the
        // original arguments.
        if (savedInstanceState != null) {
            dialogData = (DialogData<P, L, RE>) savedInstanceState.get(DIALOG_DATA);
            Log.v(getDialogTag(), "onCreate savedInstanceState set dialogData " + dialogData.toString());
        } else if (getArguments() != null) {
            dialogData = (DialogData<P, L, RE>) getArguments().get(DIALOG_DATA);
            Log.v(getDialogTag(), "onCreate getArguments set dialogData " + dialogData.toString());
        }
        dialog.setContentView(getContentView());

        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Requires dialogData to be set by one of the branches above, meaning setMyArguments must
        // have been called before the dialog is shown.
        dialog.setCancelable(dialogData.isCanDismissDialog());
        // -1 is the default meaning no dismiss area, so outside-touch cancelling is enabled only
        // when a view id was supplied.
        if (dialogData.getDismissDialogAreaId() != -1) {
            dialog.setCanceledOnTouchOutside(true);
        }

        if (dialogData.getDismissDialogAreaId() != -1) {
            // The id is looked up in the layout set above; a tap on that view dismisses the
            // fragment, not just the dialog.
            View dialogOutsideSpace = dialog.findViewById(dialogData.getDismissDialogAreaId());
            if (dialogOutsideSpace != null) {
                dialogOutsideSpace.setOnClickListener(view -> {
                    Log.v(getDialogTag(), "dialogOutsideSpace dismiss");
                    BaseFragmentDialog.this.dismiss();
                });
            } else {
                Log.e(getDialogTag(), "onCreate dialogOutsideSpace is missing in xml view!");
            }
        }

        return dialog;
    }

    /**
     * Returns percentageOfScreen times the display side that is vertical in the current
     * configuration, or 300 when the orientation is neither landscape nor portrait. Example: a
     * 1080x1920 display in portrait with 0.5 gives 1920*0.5 = 960; in landscape it reports
     * 1920x1080, and the height 1080 gives 540.
     */
    public int getMaxContentHeight(float percentageOfScreen) {
        int maxContentHeight = 300;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (getResources().getDisplayMetrics().widthPixels > getResources().getDisplayMetrics().heightPixels) {
                //landscape
                maxContentHeight = (int) (getResources().getDisplayMetrics().heightPixels * percentageOfScreen);
            } else {
                //portrait
                maxContentHeight = (int) (getResources().getDisplayMetrics().widthPixels * percentageOfScreen);
            }
            Log.v(getDialogTag(), "ORIENTATION_LANDSCAPE maxContentHeight:" + maxContentHeight);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (getResources().getDisplayMetrics().heightPixels > getResources().getDisplayMetrics().widthPixels) {
                //portrait
                maxContentHeight = (int) (getResources().getDisplayMetrics().heightPixels * percentageOfScreen);
            } else {
                //landscape
                maxContentHeight = (int) (getResources().getDisplayMetrics().widthPixels * percentageOfScreen);
            }
            Log.v(getDialogTag(), "ORIENTATION_PORTRAIT maxContentHeight:" + maxContentHeight);
        }
        return maxContentHeight;
    }

    @LayoutRes
    protected abstract int getContentView();

    @StyleRes
    protected abstract int getStyle();

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.v(getDialogTag(), "onDismiss " + BaseFragmentDialog.class.getSimpleName());
        try {
            // With no activity there is no listener to notify; any exception from the callback is
            // logged rather than thrown out of dismissal.
            if (getActivity() != null) {
                ((DialogListener) getActivity()).dialogActionPerformed(this, dialogData.getDialogId(), DialogListener.ACTION_DISMISSED, null);
            }
        } catch (Exception e) {
            Log.e(getDialogTag(), "BaseFragmentDialog onDismiss Exception:" + e);
        }
    }


    @Override
    public void onDestroyView() {
        // With a retained instance, clearing the dismiss message keeps the dialog from being
        // dismissed when its view is torn down on a configuration change.
        Dialog dialog = getDialog();
        if ((dialog != null) && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    protected abstract String getDialogTag();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Guards against a null bundle so that the put below cannot throw.
        if (outState == null) {
            outState = new Bundle();
        }
        outState.putSerializable(DIALOG_DATA, dialogData);
        super.onSaveInstanceState(outState);
    }
}
