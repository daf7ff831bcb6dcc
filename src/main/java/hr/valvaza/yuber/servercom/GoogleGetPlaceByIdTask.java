/*
 * Sends a place-by-id request off the main thread and passes the response to the hosting activity.
 * executeTask builds a GoogleGetPlaceByIdRequest from the request object and runs it with the
 * chosen activity as context. It then calls updateUI, whose @UiThread annotation moves delivery to
 * the main thread, where informUI hands the response on. Both activity fields come from
 * @RootContext, and the BaseServerActivity field is preferred when it is set.
 */
package hr.valvaza.yuber.servercom;

import android.support.annotation.NonNull;

import hr.valvaza.fragmentappmodule.ui.activities.BaseFragmentActivity;
import hr.valvaza.fragmentappmodule.ui.interfaces.ActivityTask;
import hr.valvaza.fragmentappmodule.ui.interfaces.DialogInterface;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.ui.activity.base.BaseMenusActivity;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yubercore.server.request.GoogleGetPlaceByIdRequest;
import hr.valvaza.yubercore.server.request.obj.GoogleGetPlaceByIdReqObj;
import hr.valvaza.yubercore.server.request.obj.GoogleGetPlaceByIdResObj;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

/**
 * Task for sending a get place by id request and updating UI after the response.
 */
@EBean
public class GoogleGetPlaceByIdTask implements ActivityTask<GoogleGetPlaceByIdReqObj, GoogleGetPlaceByIdResObj>, DialogInterface {
    /**
     * Filled only when the bound context is a BaseServerActivity; null otherwise.
     */
    @RootContext
    BaseServerActivity activity;
    @RootContext
    BaseMenusActivity context;

    private final String tag = GoogleGetPlaceByIdTask.class.getSimpleName();

    /**
     * Returns the server activity if set, else the menus activity, so the result is null when
     * neither field was filled.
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
    public void executeTask(GoogleGetPlaceByIdReqObj data) {
        Logf.v(tag, "---START executeTask ", 1, getContext());
        // Blocks this background thread until the request returns a response object.
        GoogleGetPlaceByIdResObj res = new GoogleGetPlaceByIdRequest(data).execute(getContext());
        updateUI(res);
        Logf.v(tag, "---END executeTask res: " + res.toString(), 1, getContext());
    }

    /**
     * Uses the same preference as getContext to choose which activity receives the response.
     */
    @UiThread
    public void updateUI(@NonNull GoogleGetPlaceByIdResObj res) {
        if (activity != null) {
            informUI(activity, res);
        } else {
            informUI(context, res);
        }
    }
}
