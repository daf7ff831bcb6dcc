/*
 * Serializable carrier for one dialog's configuration and payload: a fixed id, texts, dismiss
 * options, an object passed in (P), list items (L), a result (RE) and a selection index. Instances
 * are made only through the nested Builder, whose constructors choose which payload fields start
 * set and whose setters fill the rest. BaseFragmentDialog stores the built object in fragment
 * arguments and saved state, so P, L and RE values must themselves be serializable for that write
 * to succeed. The dialog can later record its outcome through setReturnObject and setSelection.
 */
package hr.valvaza.fragmentappmodule.ui.dialogs;

import java.io.Serializable;
import java.util.List;

/**
 *
 * Dialog data used for handling different dialogs with {@link DialogListener}.
 *
 *          usage: setData, return data and reused.
 */
public class DialogData<P, L, RE> implements Serializable {
    /**
     * Fixed at construction; it is the id BaseFragmentDialog passes to DialogListener, letting one
     * listener tell its dialogs apart.
     */
    private final int dialogId;
    private String dialogTitle;
    private String dialogText;
    private String positiveBtnText;
    private String negativeBtnText;
    //gray space to dismiss dialog with single tap on id
    private int dismissDialogAreaId = -1;
    //dialog dismission
    private boolean canDismissDialog = false;
    private P passedObject;
    private RE returnObject;
    private List<L> listData;
    /**
     * Starts at -1 unless set through the Builder or setSelection.
     */
    private int selection = -1;

    /**
     * All constructors are private, so the Builder is the only way to create an instance.
     */
    private DialogData(int dialogId) {
        this.dialogId = dialogId;
    }

    public int getDialogId() {
        return dialogId;
    }


    public String getDialogTitle() {
        return dialogTitle;
    }

    public String getDialogText() {
        return dialogText;
    }

    public String getPositiveBtnText() {
        return positiveBtnText;
    }

    public String getNegativeBtnText() {
        return negativeBtnText;
    }

    public int getDismissDialogAreaId() {
        return dismissDialogAreaId;
    }

    public boolean isCanDismissDialog() {
        return canDismissDialog;
    }

    public P getPassedObject() {
        return passedObject;
    }

    public void setPassedObject(P o) {
        passedObject = o;
    }

    public RE getReturnObject() {
        return returnObject;
    }

    public void setReturnObject(RE returnObject) {
        this.returnObject = returnObject;
    }

    public List<L> getListData() {
        return listData;
    }

    public int getSelection() {
        return selection;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }


    /**
     * Each setter writes straight into the single instance made by the constructor and returns
     * this; build returns that same instance, so setter calls made after build still change the
     * built object.
     */
    public static class Builder<P, L, RE> {

        private DialogData<P, L, RE> dialogData;

        public Builder(int dialogId) {
            dialogData = new DialogData<>(dialogId);
        }

        public DialogData<P, L, RE> build() {
            return dialogData;
        }

        public Builder<P, L, RE> setDialogTitle(String dialogTitle) {
            dialogData.dialogTitle = dialogTitle;
            return this;
        }

        public Builder<P, L, RE> setDialogText(String dialogText) {
            dialogData.dialogText = dialogText;
            return this;
        }

        public Builder<P, L, RE> setPositiveBtnText(String positiveBtnText) {
            dialogData.positiveBtnText = positiveBtnText;
            return this;
        }

        public Builder<P, L, RE> setNegativeBtnText(String negativeBtnText) {
            dialogData.negativeBtnText = negativeBtnText;
            return this;
        }

        public Builder<P, L, RE> setDismissDialogAreaId(int dismissDialogAreaId) {
            dialogData.dismissDialogAreaId = dismissDialogAreaId;
            return this;
        }

        public Builder<P, L, RE> setDialogDismiss(boolean canDismissDialog) {
            dialogData.canDismissDialog = canDismissDialog;
            return this;
        }

        public Builder<P, L, RE> setSelection(int selection) {
            dialogData.setSelection(selection);
            return this;
        }

        /**
         * Payload constructors: fields not given here stay null and can no longer be set through
         * the Builder, since it has no setters for them.
         */
        public Builder(int dialogId, P passedObject) {
            this.dialogData = new DialogData<>(dialogId, passedObject);
        }

        public Builder(int dialogId, P passedObject, List<L> listData) {
            this.dialogData = new DialogData<>(dialogId, passedObject, listData);
        }

        public Builder(int dialogId, P passedObject, List<L> listData, RE returnObject) {
            this.dialogData = new DialogData<>(dialogId, passedObject, listData, returnObject);
        }

        public Builder(int dialogId, List<L> listData) {
            this.dialogData = new DialogData<>(dialogId, listData);
        }
    }

    private DialogData(int dialogId, P passedObject) {
        this.dialogId = dialogId;
        this.passedObject = passedObject;
    }

    private DialogData(int dialogId, P passedObject, List<L> listData) {
        this.dialogId = dialogId;
        this.passedObject = passedObject;
        this.listData = listData;
    }

    private DialogData(int dialogId, P passedObject, List<L> listData, RE returnObject) {
        this.dialogId = dialogId;
        this.passedObject = passedObject;
        this.listData = listData;
        this.returnObject = returnObject;
    }

    private DialogData(int dialogId, List<L> listData) {
        this.dialogId = dialogId;
        this.listData = listData;
    }


    /**
     * Used by the log lines in BaseFragmentDialog.onCreateDialog; listData and selection are left
     * out of the text.
     */
    @Override
    public String toString() {
        return "dialogId:" + getDialogId() + " dialogTitle:" + getDialogTitle() + "\n" +
                "getDialogText:" + getDialogText() + "\n" +
                "positiveBtnText:" + getPositiveBtnText() + "\n" +
                "negativeBtnText:" + getNegativeBtnText() + "\n" +
                "dismissDialogAreaId:" + getDismissDialogAreaId() + "\n" +
                "canDismissDialog:" + isCanDismissDialog() + "\n" +
                "passedObject:" + passedObject + "\n" +
                "returnObject:" + returnObject + "\n" + " super:" + super.toString();
    }
}
