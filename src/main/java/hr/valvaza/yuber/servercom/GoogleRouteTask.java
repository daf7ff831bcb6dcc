/*
 * Requests a route off the main thread while a loader dialog is shown, then closes the loader and
 * passes the response to the hosting activity. executeTask calls showDialog, which @UiThread sends
 * to the main thread, and then runs a GoogleRouteRequest against the chosen activity. It ends by
 * calling updateUI, also sent to the main thread, which closes the loader before informUI delivers
 * the result. The dialog field holds the loader between these calls, and the tag string names the
 * dialog fragment as well as the log lines.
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
import hr.valvaza.yubercore.google.GoogleRouteRequest;
import hr.valvaza.yubercore.google.obj.GoogleRouteReqObj;
import hr.valvaza.yubercore.google.obj.GoogleRouteResponseObj;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

/**
 * This task uses GoogleRouteRequest to send a route request while showing a loader, when it receives response
 * it sends it to UI.
 */
@EBean
public class GoogleRouteTask implements ActivityTask<GoogleRouteReqObj, GoogleRouteResponseObj>, DialogInterface {
    private final String tag = GoogleRouteTask.class.getSimpleName();

    @RootContext
    BaseServerActivity activity;
    @RootContext
    BaseMenusActivity context;

    /**
     * Loader last shown by this task; replaced by each showDialog and closed in dismissMyDialog.
     */
    private LoaderFragmentDialog dialog;

    /**
     * Server activity if set, otherwise the menus activity; the dialog, string lookup and request
     * all use this one result.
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
    public void executeTask(GoogleRouteReqObj data) {
        // Requested before the network call so the loader is posted ahead of the result.
        showDialog();
        Logf.v(tag, "---START executeTask ", 1, getContext());
        GoogleRouteResponseObj res = new GoogleRouteRequest(data).execute(getContext());
        updateUI(res);
        Logf.v(tag, "---END executeTask res: " + res.toString(), 1, getContext());
    }

    @UiThread
    void showDialog() {
        // Called with the same fragment manager and tag that show uses below, before a new loader
        // is created.
        dismissDialog(getContext().getFragmentManager(), tag);
        dialog = new LoaderFragmentDialog();
        // The number is passed to the builder as it is; the text is the connecting string
        // resource.
        dialog.setMyArguments(new DialogData.Builder<>(3034)
                .setDialogText(getContext().getString(R.string.dialog_loader_connecting))
                .build());
        dialog.show(getContext().getFragmentManager(), tag);
    }

    /**
     * dismissAllowingStateLoss lets the loader close even after the activity has saved its state.
     * Any exception from it is ignored, so the tag-based dismissal below still runs.
     */
    private void dismissMyDialog() {
        try {
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            // NOP
        }
        dismissDialog(getContext().getFragmentManager(), tag);
    }

    @UiThread
    public void updateUI(@NonNull GoogleRouteResponseObj res) {
        // The loader is closed before the response is handed on.
        dismissMyDialog();
        if (activity != null) {
            informUI(activity, res);
        } else {
            informUI(context, res);
        }
    }
}
