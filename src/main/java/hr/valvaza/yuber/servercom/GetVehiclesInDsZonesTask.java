/*
 * Fetches the vehicles in the zones described by the request object and passes the response to the
 * root activity. executeTask runs in the background and blocks on GetVehiclesInDsZonesRequest. It
 * then calls updateUI, which runs on the UI thread and calls informUI with the server activity
 * when bound, otherwise the menus activity.
 */
package hr.valvaza.yuber.servercom;

import android.support.annotation.NonNull;

import hr.valvaza.fragmentappmodule.ui.activities.BaseFragmentActivity;
import hr.valvaza.fragmentappmodule.ui.interfaces.ActivityTask;
import hr.valvaza.fragmentappmodule.ui.interfaces.DialogInterface;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.ui.activity.base.BaseMenusActivity;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yubercore.server.request.GetVehiclesInDsZonesRequest;
import hr.valvaza.yubercore.server.request.obj.GetVehiclesInZonesReqObj;
import hr.valvaza.yubercore.server.response.obj.GetVehiclesInDsZonesResObj;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class GetVehiclesInDsZonesTask implements ActivityTask<GetVehiclesInZonesReqObj, GetVehiclesInDsZonesResObj>, DialogInterface {

	private final String tag = GetVehiclesInDsZonesTask.class.getSimpleName();

	@RootContext //fromService = false
	BaseMenusActivity context;
	@RootContext //fromService = true
	BaseServerActivity activity;
	
	/**
	 * Returns the server activity when it is set, otherwise the menus activity; this activity
	 * serves both the logging and the request.
	 */
	private BaseFragmentActivity getContext(){
		boolean fromService = (activity!=null);
		BaseFragmentActivity ac = fromService ? activity : context;
		return ac;
	}
	
	@Override
	@Background
	public void executeTask(GetVehiclesInZonesReqObj param) {
		Logf.v(tag, "---START executeTask ", 1, getContext());

		GetVehiclesInDsZonesResObj res = new GetVehiclesInDsZonesRequest(param).execute(getContext());
		// updateUI is only queued here, so the END log line can be written before the UI has
		// received the result.
		updateUI(res);
		Logf.v(tag, "---END executeTask res: " + res.toString(), 1, getContext());
	}

	@UiThread
	public void updateUI(@NonNull GetVehiclesInDsZonesResObj result) {
		boolean fromService = (activity!=null);
		if(fromService){
			informUI(activity, result);
		}
		else{
			informUI(context, result);
		}
	}

}
