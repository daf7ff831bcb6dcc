/*
 * Runs an autocomplete request in the background and gives the response to informUI on the UI
 * thread, with no loader dialog. It has two root-context fields, one per activity type. getContext
 * and updateUI prefer the BaseServerActivity and fall back to the BaseMenusActivity, so the task
 * can be started from either kind.
 */
package hr.valvaza.yuber.servercom;

import android.support.annotation.NonNull;

import hr.valvaza.fragmentappmodule.ui.activities.BaseFragmentActivity;
import hr.valvaza.fragmentappmodule.ui.interfaces.ActivityTask;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.ui.activity.base.BaseMenusActivity;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yubercore.server.request.AutocompleteRequest;
import hr.valvaza.yubercore.server.request.obj.AutocompleteReqObj;
import hr.valvaza.yubercore.server.request.obj.AutocompleteResObj;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class AutocompleteTask implements ActivityTask<AutocompleteReqObj, AutocompleteResObj> {
    private final String tag = AutocompleteTask.class.getSimpleName();
    @RootContext BaseServerActivity activity;
    @RootContext BaseMenusActivity context;

    /**
     * Returns the server activity when it is set, otherwise the menus activity. If neither was
     * bound it returns null.
     */
    private BaseFragmentActivity getContext() {
        if (activity != null)
            return activity;
        else
            return context;
    }

    @Background
    public void executeTask(AutocompleteReqObj data) {
        Logf.v(tag, "---START executeTask ", 1, getContext());
        // The request runs with whichever activity getContext picks, on the executor thread.
        AutocompleteResObj resObj = new AutocompleteRequest(data).execute(getContext());

        updateUI(resObj);

        // toString() is called on resObj directly, so the request must return a non-null object
        // here. updateUI also takes it as @NonNull.
        Logf.v(tag, "---END executeTask res: " + resObj.toString(), 1, getContext());
    }

    @UiThread
    public void updateUI(@NonNull AutocompleteResObj resObj) {
        // Same preference as getContext: the server activity wins when both fields are set.
        if (activity != null)
            informUI(activity, resObj);
        else
            informUI(context, resObj);
    }
}
