/*
 * After a device reboot, reschedules reminder alarms, because AlarmManager alarms do not survive a
 * restart. It reads every active order with a reservation time from the orders database and passes
 * each order's reservation time to AlarmReceiver.setOrderAlarm. That method skips times already
 * past. Any failure is logged and ends the pass.
 */
package hr.valvaza.yuber.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hr.valvaza.dispatchsp.enums.OrderStatusType;
import hr.valvaza.dispatchsp.enums.OrderStatusTypeMapper;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yubercore.db.OrdersDbAdapter;

import java.util.ArrayList;

public class MyBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // Set the alarm here.
            try {
                // Builds the comma-separated status id list for ALL_ACTIVE, used inside the SQL IN
                // clause below.
                String strSelectionActive = OrderStatusTypeMapper.getOrderStatusIds(
                        OrderStatusTypeMapper.mapOrderTypeStatus(OrderStatusType.ALL_ACTIVE));

                OrdersDbAdapter ordersDbAdapter = new OrdersDbAdapter(context);
                ordersDbAdapter.open();
                ArrayList<Integer> orders = ordersDbAdapter.fetchIntegerArrayData(true, "OrderID",
                        "ReservationTime> 0" + " AND Status IN(" + strSelectionActive + ")", null, null, null, null);

                if (orders != null && orders.size() > 0) {
                    long time;
                    for (Integer order : orders) {
                        // The reservation time is read per order, and setOrderAlarm decides
                        // whether it is still far enough ahead to schedule.
                        time = ordersDbAdapter.fetchLongData("ReservationTime", "OrderID=" + order);
                        AlarmReceiver.setOrderAlarm(context, order, time);
                    }
                }

                ordersDbAdapter.close();
            } catch (Exception e) {
                Logf.e(MyBootReceiver.class.getSimpleName(), "after boot err", e, 1, context);
            }
        }
    }
}
