/*
 * Schedules a reminder alarm ahead of a reserved trip, removes it when the order reaches a final
 * or started status, and turns the fired alarm into a notification. setOrderAlarm and
 * cancelOrderAlarm both build a broadcast PendingIntent for this receiver with the order id as
 * request code, so the two calls for one order address the same alarm. When the alarm fires,
 * onReceive reads the order id back from the intent and hands sendNotification an intent that
 * opens MainActivity_ on OrderStartedFragment_. The notification also uses the order id as its id,
 * so each order has at most one visible reminder.
 */
package hr.valvaza.yuber.receivers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import hr.valvaza.YuberData;
import hr.valvaza.commonutilsmodule.android.AndroidUtilsTime;
import hr.valvaza.dispatchsp.enums.OrderStatus;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.ui.activity.MainActivity_;
import hr.valvaza.yuber.ui.fragments.OrderStartedFragment_;
import hr.valvaza.yuber.utils.AppUtils;

public class AlarmReceiver extends BroadcastReceiver {

    private static final String tag = AlarmReceiver.class.getSimpleName();

    private static final String SCHEDULED_ALARM_NOTIFICATION_CHANNEL = "scheduledTripNotification";

    /**
     * Rings ALARM_BEFORE_ORDER minutes before the reservation; for example, with a value of 30, a
     * reservation at 10:00 gives an alarm at 09:30. A null reservation time means the order is not
     * a scheduled trip, and nothing is set.
     */
    public static void setOrderAlarm(Context context, int orderId, Long reservationTimeMillis) {
        if (reservationTimeMillis != null) {
            // ALARM TIME:RESERVATION TIME MINUS ALARM_BEFORE_ORDER
            long time = reservationTimeMillis - (YuberData.ALARM_BEFORE_ORDER * 60 * 1000);
            Log.v(tag, "time:" + time
                    + " ringAt:" + AndroidUtilsTime.getDateString(time,
                    "dd.MM.yy HH:mm:ss")
                    + " scheduledTime:" + AndroidUtilsTime.getDateString(
                    reservationTimeMillis,
                    "dd.MM.yy HH:mm:ss"));

            // A ring time already in the past is skipped rather than scheduled, since an RTC alarm
            // set in the past would fire at once.
            if (time > System.currentTimeMillis()) {
                Log.d(tag, "SCHEDULE ALARM AT:"
                        + AndroidUtilsTime.getDateString(time,
                        "dd.MM.yy HH:mm:ss"));
                Intent intent = new Intent(context, AlarmReceiver.class);
                // onReceive reads this extra back, so the key must match on both sides.
                intent.putExtra("ORDER_ID", orderId);
                AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                if (alarmMgr != null) {
                    // From KitKat on, plain set() may be deferred and batched by the system, so
                    // setExact is used to keep the reminder on time.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // The order id as request code plus FLAG_UPDATE_CURRENT means calling this
                        // again for the same order replaces its earlier alarm instead of adding a
                        // second one.
                        alarmMgr.setExact(AlarmManager.RTC_WAKEUP, time,
                                PendingIntent.getBroadcast(context, orderId, intent,
                                        PendingIntent.FLAG_UPDATE_CURRENT));
                    } else {
                        alarmMgr.set(AlarmManager.RTC_WAKEUP, time,
                                PendingIntent.getBroadcast(context, orderId, intent,
                                        PendingIntent.FLAG_UPDATE_CURRENT));
                    }
                }
            } else {
                Log.v(tag, "Do not show alarm for this trip, alarm time is shorter then ALARM_BEFORE_ORDER!");
            }
        } else {
            Log.v(tag, "NOT SCHEDULED TRIP!");
        }
    }


    /**
     * Cancels only when the new status is canceled, ended, STARTED or payment-for-cancel ended;
     * for any other status the alarm is left in place.
     */
    public static void cancelOrderAlarm(Context context, int orderId, int newStatus) {
        if (OrderStatus.isCanceled(OrderStatus.valueOf(newStatus))
                || OrderStatus.isEnded(OrderStatus.valueOf(newStatus))
                || OrderStatus.STARTED.equals(OrderStatus.valueOf(newStatus))
                || OrderStatus.isPaymentForCancelEnded(OrderStatus.valueOf(newStatus))) {
            Log.w(tag, "REMOVE PENDING INTENT IF HAVE IT");
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.putExtra("ORDER_ID", orderId);
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmMgr != null) {
                // The intent is built the same way as in setOrderAlarm (same receiver class and
                // request code), so the PendingIntent matches the scheduled one and AlarmManager
                // removes that alarm.
                alarmMgr.cancel(PendingIntent.getBroadcast(context, orderId, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT));
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Defaults to 0 when the extra is missing.
        int oId = intent.getIntExtra("ORDER_ID", 0);
        Log.w(tag, "notify about TRIP orderId:" + oId);

        // The order data travels as a nested bundle under BUNDLE_OF_DATA, next to the FRAGMENT
        // name that MainActivity_ is asked to show.
        Bundle data = new Bundle();
        data.putInt("ORDER_ID", oId);
        data.putString("STARTED_FROM", AlarmReceiver.class.getSimpleName());
        data.putString("MESSAGE_TEXT", context.getString(
                R.string.notification_trip_reminder, "" + YuberData.ALARM_BEFORE_ORDER));

        Intent contentIntent = new Intent(context, MainActivity_.class);
        // The flags are distinct bits, so adding them gives the same value as OR-ing them.
        // NEW_TASK is needed because a receiver's context is not an activity.
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        contentIntent.putExtra("FRAGMENT", OrderStartedFragment_.class.getName());
        contentIntent.putExtra("BUNDLE_OF_DATA", data);

        sendNotification(context, context.getString(R.string.notification_trip_reminder, "" + YuberData.ALARM_BEFORE_ORDER),
                contentIntent, oId);
    }

    /**
     * The id is the order id. It is the notification id and also the request code of the content
     * PendingIntent, so each order keeps its own tap target.
     */
    private void sendNotification(Context context, String msg, Intent contentIntent, int id) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null) {
            Logf.e(tag, "mNotificationManager is NULL!", 1, context);
            return;
        }

        // Removing any existing notification with this id first makes a repeated reminder for the
        // same order alert again instead of silently updating it.
        mNotificationManager.cancel(id);
        PendingIntent contentPendingIntent = PendingIntent.getActivity(context, id,
                contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder;
        // On Oreo and later, a notification must name a channel. The channel is (re)created on
        // each call; for an existing id the system keeps the importance and sound it already has.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, SCHEDULED_ALARM_NOTIFICATION_CHANNEL);

            String mNotificationChannelName = context.getString(R.string.scheduledTrip_notification_channel_name);
            String mNotificationChannelDescription = context.getString(R.string.scheduledTrip_notification_channel_nameDescription);

            NotificationChannel notificationChannel = new NotificationChannel(SCHEDULED_ALARM_NOTIFICATION_CHANNEL,
                    mNotificationChannelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(mNotificationChannelDescription);

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                    .build();
            notificationChannel
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), audioAttributes);

            mNotificationManager.createNotificationChannel(notificationChannel);
        } else {
            builder = new Notification.Builder(context);
        }

        // Before Oreo, the high priority and the big-text style take the place of the channel's
        // IMPORTANCE_HIGH.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setStyle(new Notification.BigTextStyle().bigText(msg));
            builder.setPriority(Notification.PRIORITY_HIGH);
        }
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        builder.setSmallIcon(AppUtils.getNotificationIcon());
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setAutoCancel(true);
        // On Oreo and later, the sound set here is ignored in favour of the channel's sound.
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentText(msg);
        builder.setContentIntent(contentPendingIntent);


        // getNotification() is the pre-Jelly Bean way to obtain the built notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mNotificationManager.notify(id, builder.build());
        } else {
            mNotificationManager.notify(id, builder.getNotification());
        }
    }


}
