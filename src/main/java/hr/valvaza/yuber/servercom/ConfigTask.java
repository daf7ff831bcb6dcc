/*
 * Fetches app configuration from the server on a background thread and delivers it on the UI
 * thread to whichever of two root activities the task is bound to. getContext prefers activity and
 * falls back to context. executeTask uses that choice for the request and the logs, and updateUI
 * makes the same choice for informUI, so the result returns to the activity that issued it. No
 * loader dialog is shown. At least one of the two fields must be set.
 */
package hr.valvaza.yuber.servercom;

import android.support.annotation.NonNull;

import hr.valvaza.fragmentappmodule.ui.activities.BaseFragmentActivity;
import hr.valvaza.fragmentappmodule.ui.interfaces.ActivityTask;
import hr.valvaza.fragmentappmodule.ui.interfaces.DialogInterface;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.servercom.obj.ConfigTaskReqObj;
import hr.valvaza.yuber.ui.activity.base.BaseMenusActivity;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yubercore.server.request.ConfigRequest;
import hr.valvaza.yubercore.server.response.obj.ConfigResObj;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class ConfigTask implements ActivityTask<ConfigTaskReqObj, ConfigResObj>, DialogInterface {
    /**
     * Set only when the root context is a BaseServerActivity; otherwise it stays null.
     */
    @RootContext
    BaseServerActivity activity;

    /**
     * The fallback root, used only when activity is null.
     */
    @RootContext
    BaseMenusActivity context;

    private final String tag = ConfigTask.class.getSimpleName();

    /**
     * Returns null when neither field is bound. For example, a root that is a BaseMenusActivity
     * but not a BaseServerActivity yields context.
     */
    private BaseFragmentActivity getContext() {
        return activity != null ? activity : context;
    }

    @Override
    @Background
    public void executeTask(final ConfigTaskReqObj obj) {
        Logf.v(tag, "---START executeTask ", 1, getContext());
        // This blocking fetch needs only the context.
        ConfigResObj res = new ConfigRequest().fetchConfig(getContext());
        Logf.v(tag, "---END executeTask ", 1, getContext());
        updateUI(res);
    }

    @UiThread
    public void updateUI(@NonNull ConfigResObj res) {
        // Uses the same priority as getContext, so the activity that made the request is the one
        // that receives the result.
        if(activity != null) {
            informUI(activity, res);
        } else {
            informUI(context, res);
        }
    }
}
