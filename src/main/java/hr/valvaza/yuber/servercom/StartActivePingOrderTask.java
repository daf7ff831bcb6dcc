/*
 * Starts pinging of every locally stored order whose status counts as active, with at most one
 * scan running at a time. The singleton from getInstance owns the alreadyRunning flag. startPing
 * sets the flag and launches a PingThread. The thread reads matching order IDs from the local
 * orders database and the refresh interval from config. It then hands one PingOrderReqObj per
 * order, marked UNTIL_FINISHED, to PingOrderTask's singleton. The thread clears the flag after the
 * scan or after a caught Exception, so a later call can start again.
 */
package hr.valvaza.yuber.servercom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.dispatchsp.enums.OrderStatusType;
import hr.valvaza.dispatchsp.enums.OrderStatusTypeMapper;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.enums.PingOrderUntil;
import hr.valvaza.yuber.servercom.obj.PingOrderReqObj;
import hr.valvaza.yubercore.db.OrdersDbAdapter;
import hr.valvaza.yubercore.db.imdb.ConfigDbStore;

import java.util.ArrayList;

public class StartActivePingOrderTask {
	private final String tag = StartActivePingOrderTask.class.getSimpleName();
	/**
	 * volatile so the reset made by the ping thread is seen by callers on other threads.
	 */
	private volatile boolean alreadyRunning;

	private static StartActivePingOrderTask instance;

	/**
	 * synchronized so concurrent first calls create a single instance.
	 */
	public static synchronized StartActivePingOrderTask getInstance() {
		if (instance == null) {
			instance = new StartActivePingOrderTask();
		}
		return instance;
	}
	
	public void startPing(@NonNull Context context){
		// A call while a scan is in progress is only logged; no second scan is queued.
		if(!alreadyRunning){
			alreadyRunning = true;
			PingThread thread = new PingThread(context);
			thread.start();
		}else{
			Logf.w(tag, "alreadyRunning task, ignore", 1, context);
		}
	}
	
	private class PingThread extends Thread{
		private final Context context;
		
		PingThread(Context context){
			this.context = context;
		}

		@Override
		public void run() {
			try{
				// ping sve aktivne ordere!!!
				String activeIds = OrderStatusTypeMapper.getOrderStatusIds(OrderStatusTypeMapper.mapOrderTypeStatus(OrderStatusType.ALL_ACTIVE));

				// nadi iz baze lokalne aktivne ordere
				OrdersDbAdapter dbAdapter = new OrdersDbAdapter(context);
				dbAdapter.open();
				// activeIds is inserted as-is between the IN parentheses, so its text must already
				// be a valid SQL value list.
				ArrayList<Integer> orderIds = dbAdapter.fetchIntegerArrayData(true, 
						"OrderID", 
						"Status IN(" + activeIds + ")", 
						null, null, null, null);
				// The adapter is closed right after the read, before any pings start.
				dbAdapter.close();
				long refreshInterval = ConfigDbStore.getInstance(context).getConfigDbObj().getOrderInfoRefreshInterval();
				// A null or empty result only logs and starts no pings.
				if (orderIds != null && orderIds.size() > 0) {
					for(Integer orderId: orderIds){
						Log.d(tag, "PING orderId:" + orderId);
						PingOrderReqObj reqObj = new PingOrderReqObj(orderId, PingOrderUntil.UNTIL_FINISHED, refreshInterval);
						// Every order receives the same refresh interval read once above.
						PingOrderTask.getInstance().startPing(context, reqObj);
					}
				}else{
					Log.d(tag, "PING nothing to ping");
				}
			} catch (Exception e) {
				Log.e(tag, "Ping orders Exception:" + e.getMessage());
			}
			// Runs after both the normal path and a caught Exception, reopening startPing for the
			// next scan.
			alreadyRunning = false;
		}
	}
}
