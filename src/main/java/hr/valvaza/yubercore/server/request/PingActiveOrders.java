/*
 * Runs one background thread per process that, once a handler has been set, re-fetches every
 * active order and then waits ten seconds before the next pass. getInstance creates the single
 * instance on first call, and its constructor starts the thread at once. Until setHandler receives
 * a non-null handler, the loop only sleeps in one-second steps. In the shown code the handler acts
 * only as an on/off switch: the loop checks it but posts nothing to it, and GetOrderRequest does
 * the fetching.
 */
package hr.valvaza.yubercore.server.request;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import hr.valvaza.dispatchsp.enums.OrderStatus;
import hr.valvaza.dispatchsp.enums.OrderStatusType;
import hr.valvaza.dispatchsp.enums.OrderStatusTypeMapper;
import hr.valvaza.yubercore.db.OrdersDbAdapter;
import hr.valvaza.yubercore.server.request.obj.GetOrderReqObj;

import java.util.ArrayList;

public class PingActiveOrders implements Runnable {

    private static final String tag = PingActiveOrders.class.getSimpleName();

    /**
     * Volatile, so a value set by setHandler on another thread is seen by the loop on its next
     * pass.
     */
    private volatile Handler handler;
    private Context ctx;

    private static PingActiveOrders INSTANCE;
    private Thread t;

    /**
     * Double-checked creation. Only the context from the very first call is kept; contexts passed
     * later are ignored.
     */
    public static PingActiveOrders getInstance(Context ctx) {
	if (INSTANCE == null) {
	    synchronized (PingActiveOrders.class) {
		if (INSTANCE == null)
		    INSTANCE = new PingActiveOrders(ctx);
	    }
	}
	return INSTANCE;
    }

    private PingActiveOrders(Context ctx) {
	this.ctx = ctx;
	t = new Thread(this, PingActiveOrders.class.getSimpleName());
	t.start();
    }

    public void run() {
	do {
	    if (handler == null) {
		// wait until handler is set
		try {
		    Thread.sleep(1 * 1000);// 1sec
		} catch (InterruptedException e) {
		    Log.e(tag, "handler==null InterruptedException");
		}
	    } else {
		try {
		    // Active orders are found by mapping ALL_ACTIVE to its statuses and turning their ids
		    // into an SQL IN list used to select OrderID values.
		    ArrayList<OrderStatus> orderStatusIds = OrderStatusTypeMapper.mapOrderTypeStatus(OrderStatusType.ALL_ACTIVE);
		    String statusOrIfs = OrderStatusTypeMapper.getOrderStatusIds(orderStatusIds);
		    String statusWhereClause = "Status IN(" + statusOrIfs + ")";
        OrdersDbAdapter odba = new OrdersDbAdapter(ctx);
        odba.open();
		    ArrayList<Integer> orderIdsToPing = odba.fetchIntegerArrayData(true, "OrderID",
			    statusWhereClause, null, null, null, null);
			odba.close();
		    if (orderIdsToPing != null && orderIdsToPing.size() > 0) {
				for (Integer orderIdToPing : orderIdsToPing) {
				    Log.d(tag, "PING orderId:" + orderIdToPing);
				    // Orders are fetched one after another on this thread, so a slow request
				    // delays the remaining pings and the ten-second sleep that follows.
				    new GetOrderRequest(new GetOrderReqObj(orderIdToPing)).execute(ctx);
				}
		    } else {
			Log.d(tag, "PING nothing to ping");
		    }
		} catch (Exception e) {
		    // A failure anywhere in a pass is logged and the loop continues. Interrupts are also
		    // only logged, so the thread never leaves the loop.
		    Log.e(tag, "Ping orders Exception:" + e.getMessage());
		}

		try {
		    Thread.sleep(10 * 1000);// 10sec
		} catch (InterruptedException e) {
		    Log.e(tag, "handler!=null InterruptedException");
		}
	    }
	} while (true);
    }

    public Handler getHandler() {
	return handler;
    }

    public void setHandler(Handler handler) {
	if (handler == null) {
	    Log.w(tag, "STOP PING");
	} else {
	    Log.w(tag, "START PING ORDER STATUS");
	}
	this.handler = handler;
    }

}
