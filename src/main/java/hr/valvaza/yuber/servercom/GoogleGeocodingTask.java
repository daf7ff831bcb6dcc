/*
 * Resolves a geocoding request through the Google geocoding service and passes the response to the
 * root activity. executeTask runs in the background, blocks on GoogleGeocodingRequest, then calls
 * updateUI on the UI thread. updateUI passes the result to informUI with the server activity when
 * bound, otherwise the menus activity.
 */
package hr.valvaza.yuber.servercom;

import android.support.annotation.NonNull;

import hr.valvaza.fragmentappmodule.ui.activities.BaseFragmentActivity;
import hr.valvaza.fragmentappmodule.ui.interfaces.ActivityTask;
import hr.valvaza.fragmentappmodule.ui.interfaces.DialogInterface;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.ui.activity.base.BaseMenusActivity;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yubercore.google.GoogleGeocodingRequest;
import hr.valvaza.yubercore.google.obj.GoogleGeocodingReqObj;
import hr.valvaza.yubercore.google.obj.GoogleGeocodingResponseObj;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class GoogleGeocodingTask implements ActivityTask<GoogleGeocodingReqObj, GoogleGeocodingResponseObj>, DialogInterface {

	private final String tag = GoogleGeocodingTask.class.getSimpleName();

	@RootContext
	BaseMenusActivity context;
	@RootContext
	BaseServerActivity activity;
	
	/**
	 * Returns the server activity when it is set, otherwise the menus activity; this activity is
	 * used for logging, for the request and for reporting.
	 */
	private BaseFragmentActivity getContext(){
		boolean fromService = (activity!=null);
		BaseFragmentActivity ac = fromService ? activity : context;
		return ac;
	}
	
	@Override
	@Background
	public void executeTask(GoogleGeocodingReqObj param) {
		Logf.v(tag, "---START executeTask ", 1, getContext());

		// The call blocks this background thread, and its response is passed on unchanged whatever
		// its status.
		GoogleGeocodingResponseObj res = new GoogleGeocodingRequest(param).execute(getContext());
		updateUI(res);
		Logf.v(tag, "---END executeTask res: " + res.toString(), 1, getContext());
	}

	@UiThread
	public void updateUI(@NonNull GoogleGeocodingResponseObj result) {
		boolean fromService = (activity!=null);
		if(fromService){
			informUI(activity, result);
		}
		else{
			informUI(context, result);
		}
	}

}
