/*
 * Loads the customer's list of payment types from the server while a loading dialog is shown.
 * executeTask runs off the UI thread: it asks for the dialog, performs the blocking
 * GetCustomerPaymentTypeList request, then hands the result to updateUI. updateUI dismisses the
 * dialog and passes the result to informUI on the root activity. The dialog field is shared
 * between showDialog and dismissMyDialog, which both run on the UI thread.
 */
package hr.valvaza.yuber.servercom;

import android.support.annotation.NonNull;

import hr.valvaza.fragmentappmodule.ui.activities.BaseFragmentActivity;
import hr.valvaza.fragmentappmodule.ui.dialogs.DialogData;
import hr.valvaza.fragmentappmodule.ui.interfaces.ActivityTask;
import hr.valvaza.fragmentappmodule.ui.interfaces.DialogInterface;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.ui.activity.base.BaseMenusActivity;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yuber.ui.dialogs.LoaderFragmentDialog;
import hr.valvaza.yubercore.server.request.GetCustomerPaymentTypeList;
import hr.valvaza.yubercore.server.response.obj.CustomerPaymentTypeListResObj;

import java.io.Serializable;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class GetCustomerPaymentTypeListTask implements ActivityTask<Serializable, CustomerPaymentTypeListResObj>, DialogInterface {

    private final String tag = GetCustomerPaymentTypeListTask.class.getSimpleName();

    @RootContext
    BaseMenusActivity context;
    @RootContext
    BaseServerActivity activity;

    /**
     * Returns the server activity when it is set, otherwise the menus activity; it serves the
     * dialog, the logging and the request alike.
     */
    private BaseFragmentActivity getContext() {
        boolean fromService = (activity != null);
        BaseFragmentActivity ac = fromService ? activity : context;
        return ac;
    }

    @Override
    @Background
    public void executeTask(Serializable param) {
        // showDialog only queues work for the UI thread, so the request can begin before the
        // loader is on screen.
        showDialog();

        Logf.v(tag, "---START executeTask ", 1, getContext());

        CustomerPaymentTypeListResObj res = new GetCustomerPaymentTypeList().execute(getContext());
        updateUI(res);

        Logf.v(tag, "---END executeTask res: " + res.toString(), 1, getContext());
    }

    @UiThread
    void showDialog(){
        // Removes any dialog still shown under the same tag, so repeated calls do not stack
        // loaders.
        dismissDialog(getContext().getFragmentManager(), tag);

        dialog = new LoaderFragmentDialog();
        DialogData.Builder<Object, Object, Object> dialogBuilder = new DialogData.Builder<>(3010);
        dialogBuilder.setDialogText(getContext().getString(R.string.dialog_loader_connecting));

        dialog.setMyArguments(dialogBuilder.build());
        dialog.show(getContext().getFragmentManager(), tag);
    }

    private LoaderFragmentDialog dialog;
    /**
     * Exceptions from dismissAllowingStateLoss are swallowed, so the tag-based dismissDialog below
     * still runs.
     */
    private void dismissMyDialog(){
        try{
            if (dialog!=null){
                dialog.dismissAllowingStateLoss();
            }
        }
        catch (Exception e){}
        dismissDialog(getContext().getFragmentManager(), tag);
    }

    @UiThread
    public void updateUI(@NonNull CustomerPaymentTypeListResObj result) {
        dismissMyDialog();

        boolean fromService = (activity!=null);
        if(fromService){
            informUI(activity, result);
        }
        else{
            informUI(context, result);
        }
    }

}
