/*
 * Finds which nearby vehicle can reach the request's source point soonest by asking the Google
 * route service for each candidate's driving time in parallel. executeTask first resets the shared
 * counters under the object lock. It then interrupts any threads still tracked from an earlier
 * call and starts one thread per vehicle. Each thread reports to the synchronized setResult, which
 * drops answers whose request id no longer matches and keeps the shortest duration. Once as many
 * answers have been counted as vehicles were sent, the best one goes to the root activity through
 * updateUI.
 */
package hr.valvaza.yuber.servercom;

import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.dispatchsp.services.obj.VehicleObj;
import hr.valvaza.fragmentappmodule.ui.activities.BaseFragmentActivity;
import hr.valvaza.fragmentappmodule.ui.interfaces.ActivityTask;
import hr.valvaza.fragmentappmodule.ui.interfaces.DialogInterface;
import hr.valvaza.googleutilsmodule.enums.GoogleMetricEnum;
import hr.valvaza.googleutilsmodule.enums.GoogleRouteTravelModesEnum;
import hr.valvaza.googleutilsmodule.requestobj.RouteRequestObj;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.servercom.obj.GetClosestVehicleReqObj;
import hr.valvaza.yuber.servercom.obj.GetClosestVehicleResObj;
import hr.valvaza.yuber.ui.activity.base.BaseMenusActivity;
import hr.valvaza.yuber.ui.activity.base.BaseServerActivity;
import hr.valvaza.yuber.utils.AppUtils;
import hr.valvaza.yubercore.db.imdb.ConfigDbStore;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.google.GoogleRouteRequest;
import hr.valvaza.yubercore.google.obj.GoogleRouteReqObj;
import hr.valvaza.yubercore.google.obj.GoogleRouteResponseObj;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class GetClosestVehicleTask implements ActivityTask<GetClosestVehicleReqObj, GetClosestVehicleResObj>, DialogInterface {

	private final String tag = GetClosestVehicleTask.class.getSimpleName();

	@RootContext
	BaseMenusActivity context;
	@RootContext
	BaseServerActivity activity;
	
	/**
	 * Returns the server activity when it is set, otherwise the menus activity; the result is null
	 * if neither field was bound.
	 */
	private BaseFragmentActivity getContext(){
		boolean fromService = (activity!=null);
		BaseFragmentActivity ac = fromService ? activity : context;
		return ac;
	}
	

	/**
	 * Request id of the latest executeTask call; setResult compares each response against it, so
	 * answers belonging to a superseded call are dropped.
	 */
	private int currentRequestId = 0;
	/**
	 * The vehicle count of the current call, and below it the number of responses counted for that
	 * call, OK or not; both are reset only in executeTask.
	 */
	private int expectedResults = 0;
	private int resultsGot = 0;

	/**
	 * Shortest-duration answer so far for the current request; it stays null until an OK response
	 * arrives.
	 */
	private GetClosestVehicleResObj bestResult;

	/**
	 * Worker threads keyed by the vehicle id as a string. setResult removes entries by the
	 * response's unique id, so that id must equal this key for a finished thread to leave the map.
	 */
	private  ConcurrentHashMap<String, Thread> pendingTasks = new ConcurrentHashMap<>();

	@Override
	public void executeTask(GetClosestVehicleReqObj param) {
		ArrayList<VehicleObj> lists = param.getCloseVehicles();

		// Resetting under the lock stops setResult from pairing a new request id with the old
		// counters or best result.
		synchronized (this) {
			currentRequestId = param.getRequestId();
			resultsGot = 0;
			// With an empty list no thread starts, setResult is never called and nothing is posted
			// to the UI.
			expectedResults = lists.size();
			bestResult = null;
		}


		Logf.v(tag, "---START executeTask currentRequestId: "+currentRequestId + " expectedResults: " + expectedResults+
				" srcLat():" +param.getSrcLat() + " srcLon:"+param.getSrcLon(), 1, getContext());

		// Interrupting only signals the earlier threads. One that still finishes reports through
		// setResult with its old request id and is ignored there, as long as the new call uses a
		// different id.
		if (pendingTasks.size()>0){
			for (Thread t : pendingTasks.values()){
				t.interrupt();
			}
			pendingTasks.clear();
		}

		// execute multiple requests
		for (final VehicleObj v : lists){
			// Each thread builds a driving route from the vehicle's GPS position to the request's
			// source point, using the configured key, referer and client id. It blocks on
			// GoogleRouteRequest.execute and then hands the response to setResult.
			Thread t = new Thread(() -> {
				double qLat = Double.valueOf(v.v_gps_lat);
				double qLon = Double.valueOf(v.v_gps_lng);
				double destLat = param.getSrcLat();
				double destLon = param.getSrcLon();
				String googlePremiumApiKey = AppUtils.getGooglePremiumApiKey(getContext());
				String googlePremiumApiReferer = AppUtils.getGooglePremiumApiReferer(getContext());
				String googleClientId = AppUtils.getGoogleClientId(getContext());
				GoogleRouteTravelModesEnum mode = GoogleRouteTravelModesEnum.driving;
				GoogleMetricEnum metric = GoogleMetricEnum.imperial;
				RouteRequestObj reqObj = new RouteRequestObj(qLat, qLon, destLat, destLon, googlePremiumApiKey, googlePremiumApiReferer, googleClientId, mode, true, null, metric);
				// The request id and the vehicle id travel with the request so that setResult can
				// match each answer to its call and its vehicle; the last flag comes from the
				// route-by-length display setting in ConfigDbStore.
				GoogleRouteReqObj request = new GoogleRouteReqObj(reqObj, param.getRequestId(), String.valueOf(v.v_id), ConfigDbStore.getInstance(getContext()).getConfigDbObj().isRouteByLengthForDisplay());
				GoogleRouteResponseObj res = new GoogleRouteRequest(request).execute(getContext());
				setResult(res);
			});
			t.start();
			pendingTasks.put(String.valueOf(v.v_id), t);

		}
	}

	/**
	 * Synchronized so that concurrent worker threads update the counters and the best result one
	 * at a time.
	 */
	private synchronized void setResult(GoogleRouteResponseObj res){
		pendingTasks.remove(res.getUniqueId());
		if (currentRequestId != res.getRequestId()){
			Log.w(tag, "response from old request > ignore it");
			return;
		}
		// Non-OK responses are counted too, so a failed route still moves the total towards
		// expectedResults.
		resultsGot++;
		if (ResponseStatus.OK.equals(res.getStatus())){
			if (bestResult==null){
				bestResult = new GetClosestVehicleResObj(res.getUniqueId(), res.getDurationInSeconds(), res.getDistanceInMeters());
			}
			else if (bestResult.getEtaSeconds()>res.getDurationInSeconds()){
				bestResult = new GetClosestVehicleResObj(res.getUniqueId(), res.getDurationInSeconds(), res.getDistanceInMeters());
			}
			else {
				Log.w(tag, "have better result bestResult: "+bestResult.toString() + " got: "+res.toString());
			}
		}
		else {
			Log.e(tag, "setResult unable :"+res.toString());
		}
		// With 3 vehicles the UI is told only when the third response is counted; if none of the
		// three was OK, nothing is posted.
		if (resultsGot >= expectedResults){
			if (bestResult!=null){
				updateUI(bestResult);
				Logf.v(tag, "---END executeTask res: " + bestResult.toString(), 1, getContext());
			}
			else{
				Log.w(tag, "skip notify no bestResult");
			}
		}
		else {
			Log.v(tag, "wait for other results resultsGot: "+resultsGot + " expectedResults: "+ expectedResults);
		}
	}

	/**
	 * Hands the result to informUI, using the server activity when bound and otherwise the menus
	 * activity; the subclass override runs it on the UI thread.
	 */
	@UiThread
	public void updateUI(@NonNull GetClosestVehicleResObj result) {
		boolean fromService = (activity!=null);
		if(fromService){
			informUI(activity, result);
		}
		else{
			informUI(context, result);
		}
	}

}
