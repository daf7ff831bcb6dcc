/*
 * Polls the server for the state of orders on one background thread and broadcasts each successful
 * reply inside the app. startPing records requests in a map keyed by order id and starts a
 * PingThread only when no loop is running. startTask walks the map over and over and drops each
 * entry once its PingOrderUntil rule is met. The alreadyRunning flag is set in startPing and
 * cleared either in hasOrdersOrStop, both under the instance lock, or after an exception ends the
 * loop.
 */
package hr.valvaza.yuber.servercom;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.dispatchsp.enums.OrderStatus;
import hr.valvaza.dispatchsp.services.obj.OrderObj;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.enums.PingOrderUntil;
import hr.valvaza.yuber.servercom.obj.PingOrderReqObj;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.GetOrderRequest;
import hr.valvaza.yubercore.server.request.obj.GetOrderReqObj;
import hr.valvaza.yubercore.server.response.obj.GetOrderResObj;

import java.util.concurrent.ConcurrentHashMap;

public class PingOrderTask {

    private final String tag = PingOrderTask.class.getSimpleName();
    private static PingOrderTask instance;

    public static synchronized PingOrderTask getInstance() {
        if (instance == null) {
            instance = new PingOrderTask();
        }
        return instance;
    }

    public static final String PING_ORDER_RES = "PING_ORDER_RES";

    /**
     * Holds one pending request per order id; a concurrent map lets startPing add entries while
     * the loop iterates over them and removes them.
     */
    private ConcurrentHashMap<Integer, PingOrderReqObj> ordersToPing = new ConcurrentHashMap<>();
    private volatile boolean alreadyRunning;

    /**
     * A new order id is added. A stored UNTIL_FINISHED entry is kept and the new request dropped.
     * A stored ONCE entry is replaced, so ONCE followed by UNTIL_FINISHED upgrades it.
     */
    public synchronized void startPing(@NonNull Context context, @NonNull PingOrderReqObj pingOrder) {
        boolean process = true;
        PingOrderReqObj reqObj = ordersToPing.get(pingOrder.getOrderId());
        if (reqObj == null) {
            Log.v(tag, "startPing order: " + pingOrder.getOrderId());
            ordersToPing.put(pingOrder.getOrderId(), pingOrder);
        } else if (PingOrderUntil.UNTIL_FINISHED.equals(reqObj.getPingOrderUntil())) {
            Log.v(tag, "startPing order: " + pingOrder.getOrderId() + " ALREADY HAVE IT UNTIL FINISHED");
        } else if (PingOrderUntil.ONCE.equals(reqObj.getPingOrderUntil())) {
            ordersToPing.put(pingOrder.getOrderId(), pingOrder);
            Log.v(tag, "startPing order: " + pingOrder.getOrderId() + " ONCE");
        }
        // A running loop reads the map afresh on each pass, so no second thread is started.
        if (alreadyRunning) {
            Logf.w(tag, "alreadyRunning task, ignore", 1, context);
            process = false;
        }
        if (process) {
            alreadyRunning = true;
            new PingThread(context).start();
        }
    }

    /**
     * ConcurrentHashMap's weakly consistent iterator allows removing the current entry during
     * iteration. Pacing comes only from the sleeps: 3000 ms after a non-OK reply, which keeps the
     * entry for a retry, and pingFrequency or 20000 ms for UNTIL_FINISHED orders still in
     * progress.
     */
    private void startTask(@NonNull Context context) {
        try {
            while (hasOrdersOrStop()) {
                for (PingOrderReqObj pingOrder : ordersToPing.values()) {
                    GetOrderResObj res = new GetOrderRequest(new GetOrderReqObj(pingOrder.getOrderId())).execute(context);
                    if (ResponseStatus.OK.equals(res.getStatus())) {
                        Intent intent = new Intent("REFRESH_CONTENT");
                        intent.putExtra(PING_ORDER_RES, res);
                        intent.setPackage(context.getPackageName());
                        context.sendBroadcast(intent);
                        if (PingOrderUntil.ONCE.equals(pingOrder.getPingOrderUntil())) {
                            Log.v(tag, "ONCE stop ping: " + pingOrder.toString());
                            ordersToPing.remove(pingOrder.getOrderId());
                        } else if (PingOrderUntil.UNTIL_FINISHED.equals(pingOrder.getPingOrderUntil())) {
                            if (res.getData() != null && res.getData().o != null) {
                                // Enum.valueOf throws IllegalArgumentException for a status name
                                // OrderStatus lacks, which ends the loop through the catch below.
                                OrderStatus orderStatus = OrderStatus.valueOf(((OrderObj) res.getData().o).status);
                                if (OrderStatus.isEnded(orderStatus) || OrderStatus.isCanceled(orderStatus)) {
                                    Log.v(tag, "UNTIL_FINISHED stop ping: " + pingOrder.toString() + " orderStatus: " + orderStatus);
                                    ordersToPing.remove(pingOrder.getOrderId());
                                } else if (res.getData().o.schedule_timestamp != null && res.getData().o.schedule_timestamp > 0 && ordersToPing.size() == 1) {
                                    Log.v(tag, "UNTIL_FINISHED scheduled orderStatus: " + orderStatus);
                                    // we have only a scheduled order, wait a little longer
                                    Thread.sleep(20000);
                                } else {
                                    Thread.sleep(pingOrder.getPingFrequency());
                                }
                            } else {
                                // An OK reply without order data can't be judged, so the entry is
                                // dropped rather than retried.
                                Log.e(tag, "stop ping missing data! P: " + pingOrder.toString());
                                ordersToPing.remove(pingOrder.getOrderId());
                            }
                        } else {
                            // Entries with any other rule stop after their first OK reply.
                            Log.v(tag, "stop ping: " + pingOrder.toString());
                            ordersToPing.remove(pingOrder.getOrderId());
                        }
                    } else {
                        Thread.sleep(3000);
                    }
                }
            }
        } catch (Exception e) {
            // Entries still in the map stay there and are polled again only when a later startPing
            // starts a new thread.
            Logf.e(tag, "startTask", e, 1, context);
            // Cleared after an exception here, and on an empty map in hasOrdersOrStop, so that a
            // later startPing can start a new thread.
            alreadyRunning = false;
        }
    }

    /**
     * Checks the map and clears the running flag when it is empty, under the same lock as startPing.
     */
    private synchronized boolean hasOrdersOrStop() {
        if (ordersToPing.size() > 0) {
            return true;
        }
        alreadyRunning = false;
        return false;
    }

    private class PingThread extends Thread {

        private final Context context;

        PingThread(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            startTask(context);
        }
    }

}
