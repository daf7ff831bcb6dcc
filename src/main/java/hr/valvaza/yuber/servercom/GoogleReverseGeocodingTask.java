/*
 * Sends a reverse geocoding request in the background and hands the response to whichever activity
 * hosts the task. executeTask wraps the request object in a GoogleReverseGeocodingRequest and
 * executes it against the chosen activity. It then calls updateUI, which the @UiThread annotation
 * moves to the main thread, where informUI delivers the response. The two @RootContext fields are
 * filled from the bound context, and getContext and updateUI both prefer the BaseServerActivity
 * one.
 */
package hr.valvaza.yuber.servercom;

import android.support.annotation.NonNull;

import hr.valvaza.fragmentappmodule.ui.activities.BaseFragmentActivity;
import hr.valvaza.fragmentappmodule.ui.interfaces.ActivityTask;
import hr.valvaza.fragmentappmodule.ui.interfaces.DialogInterface;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.ui.activity.base.BaseMenusActivity;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yubercore.google.GoogleReverseGeocodingRequest;
import hr.valvaza.yubercore.google.obj.GoogleReverseGeocodingReqObj;
import hr.valvaza.yubercore.google.obj.GoogleReverseGeocodingResponseObj;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

/**
 * This task uses GoogleReverseGeocodingRequest to send a reverse geocoding request, when it receives response
 * it sends it to UI.
 */
@EBean
public class GoogleReverseGeocodingTask implements ActivityTask<GoogleReverseGeocodingReqObj, GoogleReverseGeocodingResponseObj>, DialogInterface {
    private final String tag = GoogleReverseGeocodingTask.class.getSimpleName();

    /**
     * Set only when the bound context is a BaseServerActivity.
     */
    @RootContext
    BaseServerActivity activity;
    /**
     * Set only when the bound context is a BaseMenusActivity; used only when activity is null.
     */
    @RootContext
    BaseMenusActivity context;

    /**
     * Server activity first, menus activity second; null if neither field was filled.
     */
    private BaseFragmentActivity getContext(){
        if (activity != null){
            return activity;
        }else {
            return context;
        }
    }

    @Background
    @Override
    public void executeTask(GoogleReverseGeocodingReqObj data) {
        Logf.v(tag, "---START executeTask ", 1, getContext());
        // Runs synchronously on the background thread and returns the response object.
        GoogleReverseGeocodingResponseObj res = new GoogleReverseGeocodingRequest(data).execute(getContext());
        updateUI(res);
        Logf.v(tag, "---END executeTask res: " + res.toString(), 1, getContext());
    }

    /**
     * Picks the receiving activity with the same order as getContext.
     */
    @UiThread
    public void updateUI(@NonNull GoogleReverseGeocodingResponseObj res) {
        if (activity != null){
            informUI(activity, res);
        }else {
            informUI(context, res);
        }
    }
}
