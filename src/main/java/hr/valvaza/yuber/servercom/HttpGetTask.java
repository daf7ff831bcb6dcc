/*
 * Sends an HTTP GET built from a request object in the background and gives the response to the
 * hosting activity. executeTask creates an HttpGetRequest from the data, executes it with the
 * chosen activity as context, and calls updateUI. Its @UiThread annotation moves the informUI call
 * onto the main thread. The activity field typed BaseServerActivity is used when set; otherwise
 * the BaseMenusActivity one is used.
 */
package hr.valvaza.yuber.servercom;

import android.support.annotation.NonNull;

import hr.valvaza.fragmentappmodule.ui.activities.BaseFragmentActivity;
import hr.valvaza.fragmentappmodule.ui.interfaces.ActivityTask;
import hr.valvaza.fragmentappmodule.ui.interfaces.DialogInterface;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.ui.activity.base.BaseMenusActivity;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yubercore.server.request.HttpGetRequest;
import hr.valvaza.yubercore.server.request.obj.HttpGetReqObj;
import hr.valvaza.yubercore.server.request.obj.HttpGetResObj;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

/**
 * This task uses HttpGetRequest to create GET request and send it to the server, when it receives response
 * it sends it to UI.
 */
@EBean
public class HttpGetTask implements ActivityTask<HttpGetReqObj, HttpGetResObj>, DialogInterface {
    private final String tag = HttpGetTask.class.getSimpleName();

    /**
     * Non-null only when the bound context is a BaseServerActivity.
     */
    @RootContext
    BaseServerActivity activity;
    @RootContext
    BaseMenusActivity context;

    /**
     * Falls back to the menus activity when the server activity is missing; null if both are.
     */
    private BaseFragmentActivity getContext() {
        if (activity != null) {
            return activity;
        } else {
            return context;
        }
    }

    @Background
    @Override
    public void executeTask(HttpGetReqObj data) {
        Logf.v(tag, "---START executeTask ", 1, getContext());
        // Waits on this background thread for the response.
        HttpGetResObj res = new HttpGetRequest(data).execute(getContext());
        updateUI(res);
        Logf.v(tag, "---END executeTask res:" + res.toString(), 1, getContext());
    }

    /**
     * Hands the response to the same activity getContext would pick.
     */
    @UiThread
    public void updateUI(@NonNull HttpGetResObj res) {
        if (activity != null) {
            informUI(activity, res);
        } else {
            informUI(context, res);
        }
    }
}
