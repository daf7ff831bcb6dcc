/*
 * Receives Firebase push messages, records their content in the local database and posts system
 * notifications that open the main activity on a chosen screen. onMessageReceived parses the
 * "data" payload with Gson and confirms receipt to the server on a background thread. It then
 * branches on message type: a config message refetches configuration, while other messages are
 * written to the messages table, announced by a "REFRESH_CONTENT" broadcast and, for message and
 * order-update types, shown through sendMsgNotification or sendTripNotification. The static fields
 * set through the two setters let order updates skip the notification for the order already on
 * screen. onNewToken stores a refreshed token and registers it with the server on its own thread,
 * retrying until it is accepted or replaced.
 */
package hr.valvaza.yuber.google;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.Map;

import hr.valvaza.commonutilsmodule.android.AndroidUtilsResources;
import hr.valvaza.commonutilsmodule.java.Utils;
import hr.valvaza.dispatchsp.enums.OrderStatus;
import hr.valvaza.dispatchsp.enums.RatingTypeEnum;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.enums.PingOrderUntil;
import hr.valvaza.yuber.receivers.AlarmReceiver;
import hr.valvaza.yuber.servercom.PingOrderTask;
import hr.valvaza.yuber.servercom.obj.PingOrderReqObj;
import hr.valvaza.yuber.ui.activity.MainActivity_;
import hr.valvaza.yuber.ui.fragments.MainMapFragment_;
import hr.valvaza.yuber.ui.fragments.MessagesFragment_;
import hr.valvaza.yuber.ui.fragments.OrderStartedFragment_;
import hr.valvaza.yuber.ui.fragments.OrdersFragment_;
import hr.valvaza.yuber.ui.fragments.RatingFragment_;
import hr.valvaza.yuber.utils.AppUtils;
import hr.valvaza.yubercore.db.MessagesDbAdapter;
import hr.valvaza.yubercore.db.OrderRatingDbAdapter;
import hr.valvaza.yubercore.db.OrdersDbAdapter;
import hr.valvaza.yubercore.db.StatusDbAdapter;
import hr.valvaza.yubercore.enums.ApplicationStatusEnum;
import hr.valvaza.yubercore.enums.PushMsgType;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.google.SrvGcmDataReceived;
import hr.valvaza.yubercore.server.request.ConfigRequest;
import hr.valvaza.yubercore.server.request.ConfirmReceivedRequest;
import hr.valvaza.yubercore.server.request.RegisterGcmOnServerRequest;
import hr.valvaza.yubercore.server.request.obj.ConfirmReceivedReqObj;
import hr.valvaza.yubercore.server.request.obj.RegGcmOnServerReqObj;
import hr.valvaza.yubercore.server.request.obj.RegGcmOnServerResObj;

public class FcmIntentService extends FirebaseMessagingService {

    private static final String tag = FcmIntentService.class.getSimpleName();
    /**
     * Class name of the fragment reported through setShownFragment, compared with the
     * OrderStartedFragment_ class name in onMessageReceived; while it is null the comparison fails
     * and order notifications are always posted.
     */
    private static String fragmentShown;
    /**
     * Order id reported through setShownOrderId; it is 0 until set and only matters together with
     * fragmentShown.
     */
    private static int viewedOrderId;

    /**
     * Created lazily on the first message that carries a payload, then reused by later messages on
     * this instance.
     */
    private Gson gson;

    /**
     * The most recent token handed to onNewToken. Registration threads for older tokens stop.
     */
    private static volatile String latestToken;
    /**
     * Guards the latestToken check together with the server call, so registration threads send one
     * at a time and each sees the newest token before sending.
     */
    private static final Object tokenLock = new Object();

    /**
     * Passing any name other than the OrderStartedFragment_ class name makes order updates post
     * notifications again.
     */
    public static void setShownFragment(String fragmentName) {
        fragmentShown = fragmentName;
    }

    public static void setShownOrderId(int orderId) {
        viewedOrderId = orderId;
    }

    /**
     * this is called when GCM received message
     *
     * @param gcmRemoteMessage type of remote message containing payload
     */
    @Override
    public void onMessageReceived(RemoteMessage gcmRemoteMessage) {
        Log.d(tag, "onMessageReceived: " + gcmRemoteMessage);
        String from = gcmRemoteMessage.getFrom();
        Map data = gcmRemoteMessage.getData();
        // The payload is expected as a JSON string under the key "data"; a message without it is
        // dropped after the sender is logged.
        String json = (String) data.get("data");
        Log.d(tag, "From: " + from);
        if (json == null) {
            return;
        }
        if (gson == null) {
            gson = new Gson();
        }
        SrvGcmDataReceived srvData = null;
        // Empty coordinates and empty order status are rewritten to "0" before parsing so those
        // fields read as zero; the text match is exact, e.g. "vGpsLat":"","vGpsLon":"" becomes
        // "vGpsLat":"0","vGpsLon":"0", but the coordinates in another order or with spaces stay as
        // they were.
        json = json.replace("\"vGpsLat\":\"\",\"vGpsLon\":\"\"",
                "\"vGpsLat\":\"0\",\"vGpsLon\":\"0\"");
        json = json.replace("\"orderStatus\":\"\"", "\"orderStatus\":\"0\"");
        Log.d(tag, "Data:" + json);
        // A parse failure is logged and leaves srvData null, which leads to the "no data" branch
        // at the end.
        try {
            srvData = gson.fromJson(json, SrvGcmDataReceived.class);
        } catch (Exception e) {
            Log.e(tag, "SrvGcmDataReceived Exception ", e);
        }
        if (srvData != null) {
            // The status enum is computed for every parsed message, although config messages only
            // log it.
            OrderStatus orderStatus = OrderStatus.valueOf(srvData.getOrderStatus());
            Log.d(tag,
                "SrvGcmDataReceived > msgId:" + srvData.getMsgId() + " msgType:" + srvData.getMsgType() + " orderId:" + srvData.getOrderId()
                + " msgData:" + srvData.getMsgData()
                + " orderStatus:" + orderStatus + " vEta:" + srvData.getvEta()
                + " vNum:" + srvData.getvNum()
                + " vDriverName:" + srvData.getvDriverName()
                + " lat:" + srvData.getvGpsLat() + " lng:" + srvData.getvGpsLon()
                + " notice:" + srvData.getcNotice());
            // Receipt is confirmed on a separate thread for every parsed message, whatever its
            // type, before any local handling, so the confirmation is sent even when a later step
            // returns early.
            ConfirmReceivedRequest request = new ConfirmReceivedRequest(this,
                new ConfirmReceivedReqObj(srvData.getMsgId(), null));
            new Thread(request, "CONFIRM_RECEIVED-MSG").start();
            // A config message only triggers a background config fetch: no database write,
            // broadcast or notification follows.
            if (PushMsgType.CONFIG.getIntAsStringValue().equals(srvData.getMsgType())) {
                ConfigRequest configRequest = new ConfigRequest();
                configRequest.fetchConfigBackground(this, null);
            } else {
                //msg
                MessagesDbAdapter messagesDbAdapter = new MessagesDbAdapter(this);
                messagesDbAdapter.open();
                // If a row for this order exists, its content is overwritten and marked unread
                // with a fresh timestamp instead of adding another row.
                String orderKey = messagesDbAdapter //
                    .fetchStringData(BaseColumns._ID, "MessageOrderID='" + srvData.getOrderId() + "'");
                if (orderKey != null) {
                    ContentValues messageV = new ContentValues();
                    messageV.put("MessageContent", srvData.getMsgData());
                    messageV.put("MessageReadUpdateTimestamp", System.currentTimeMillis());
                    messageV.put("MessageRead", 0);
                    boolean msgUpdated = messagesDbAdapter
                        .updateValues(messageV, "MessageOrderID='" + srvData.getOrderId() + "'");
                    Log.d(tag,
                        "msgUpdated:" + msgUpdated + " for order id:" + srvData.getOrderId());
                } else {
                    // With a message id of zero or less nothing is inserted, yet the refresh
                    // broadcast below still goes out.
                    if (srvData.getMsgId() > 0) {
                        long msgId = messagesDbAdapter
                            .insertNewMessage(srvData.getMsgData(), srvData.getOrderId() + "",
                                null, srvData.getMsgType(), false);
                        Log.d(tag, "new message created:" + msgId
                            + " for order id:" + srvData.getOrderId());
                    }
                }
                messagesDbAdapter.close();
                // The refresh broadcast is sent for every non-config type, including order updates
                // and unsupported types, before the type is checked.
                Intent broadcastIntent = new Intent("REFRESH_CONTENT");
                broadcastIntent.putExtra("GCM_MESSAGE_GOT", true);
                // Setting the package limits delivery to receivers inside this app.
                broadcastIntent.setPackage(getPackageName());
                this.sendBroadcast(broadcastIntent);
                // Chat messages always use NOTIFICATION_ID, so each new one replaces the previous
                // chat notification; the "FRAGMENT" extra tells the activity to open the messages
                // screen.
                if (PushMsgType.MESSAGE.getIntAsStringValue().equals(srvData.getMsgType())) {
                    Intent notificationIntent = new Intent(this, MainActivity_.class);
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    notificationIntent.putExtra("FRAGMENT",
                        MessagesFragment_.class.getName());
                    // The text is the message id, a space, then the message data: id 42 with
                    // "Driver arrived" shows "42 Driver arrived".
                    this.sendMsgNotification(srvData.getMsgId() + " " + srvData.getMsgData(),
                        notificationIntent, NOTIFICATION_ID);
                } else if (PushMsgType.ORDER_UPDATE.getIntAsStringValue()
                    .equals(srvData.getMsgType())) {
                    // A single ping for this order starts through the shared PingOrderTask before
                    // the local row is checked, so it runs even when the order is not stored
                    // locally.
                    PingOrderTask.getInstance().startPing(getApplicationContext(), //
                        new PingOrderReqObj(srvData.getOrderId(), PingOrderUntil.ONCE,
                            3000L));
                    OrdersDbAdapter ordersDbAdapter = new OrdersDbAdapter(this);
                    ordersDbAdapter.open();
                    String column = ordersDbAdapter.fetchStringData(BaseColumns._ID,
                        "OrderID='" + srvData.getOrderId() + "'");
                    // With no local row for the order, handling stops after the ping: no alarm is
                    // cancelled, nothing is updated and no notification is shown; the adapter is
                    // closed before returning.
                    if (column == null) {
                        //order not exists get it first
                        ordersDbAdapter.close();
                        Log.d(tag, "order not existent > get it orderId:" + srvData.getOrderId());
                        return;
                    }
                    // For canceled, ended or payment-for-cancel-ended statuses, any alarm for this
                    // order is removed. AlarmManager.cancel matches by request code and intent
                    // component and action, not extras, so the order id as request code together
                    // with AlarmReceiver identifies the alarm.
                    if (OrderStatus.isCanceled(orderStatus) //
                        || OrderStatus.isEnded(orderStatus)
                        || OrderStatus.isPaymentForCancelEnded(orderStatus)) {
                        Log.w(tag, "REMOVE PENDING ALARM INTENT IF HAVE IT");
                        Intent alarmIntent = new Intent(this, AlarmReceiver.class);
                        alarmIntent.putExtra("ORDER_ID", srvData.getOrderId());
                        AlarmManager alarmService = (AlarmManager) getSystemService(
                            Context.ALARM_SERVICE);
                        if (alarmService != null) {
                            PendingIntent pi = PendingIntent
                                .getBroadcast(this, srvData.getOrderId(), alarmIntent,
                                    PendingIntent.FLAG_CANCEL_CURRENT);
                            alarmService.cancel(pi);
                        }
                    }
                    // Status is always written; driver name, vehicle number and ETA are added only
                    // when Utils.checkString accepts them, so rejected values leave the stored
                    // ones untouched.
                    ContentValues orderV = new ContentValues();
                    orderV.put("Status", orderStatus.getIntValue());
                    if (Utils.checkString(srvData.getvDriverName())) {
                        orderV.put("DriverName", srvData.getvDriverName());
                    }
                    if (Utils.checkString(srvData.getvNum())) {
                        orderV.put("VehicleNumber", srvData.getvNum());
                    }
                    if (Utils.checkString(srvData.getvEta())) {
                        orderV.put("ETA", srvData.getvEta());
                    }

                    if (orderV.size() > 0) {
                        boolean orderUpdated = ordersDbAdapter
                            .updateValues(orderV, "OrderID='" + srvData.getOrderId() + "'");
                        Log.d(tag, "order updated:" + orderUpdated);
                    }
                    ordersDbAdapter.close();

                    // The notification is suppressed only when the order-started screen is shown
                    // for this same order. With that screen shown for order 17, an update for
                    // order 17 is silent while an update for order 18 still notifies.
                    if (OrderStartedFragment_.class.getName().equals(fragmentShown)
                        && srvData.getOrderId() == viewedOrderId) {
                        Log.w(tag, "do not show notification this order is viewed!");
                    } else {
                        Log.w(tag, "NOTIFY ! fragmentShown:"
                            + fragmentShown
                            + " fragment_order_start:"
                            + R.layout.fragment_order_start
                            + " viewedOrderId:"
                            + viewedOrderId);
                        // The bundle carries the order id and this class name as the origin under
                        // "BUNDLE_OF_DATA", while the "FRAGMENT" extra selects the screen to open.
                        Bundle bundle = new Bundle();
                        bundle.putInt("ORDER_ID", srvData.getOrderId());
                        bundle.putString("STARTED_FROM", FcmIntentService.class.getName());

                        Intent notificationIntent = new Intent(this, MainActivity_.class);
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        notificationIntent.putExtra("BUNDLE_OF_DATA", bundle);
                        // Screen choice: ended and not canceled or canceling leads to the rating
                        // screen when the status is exactly ENDED and no driver rating is stored,
                        // otherwise to the orders list; canceled leads to the main map; any other
                        // status leads to the order-started screen.
                        if (OrderStatus.isEnded(orderStatus)
                            && !OrderStatus.isCanceledOrCanceling(orderStatus)) {
                            OrderRatingDbAdapter orderRatingDbAdapter = new OrderRatingDbAdapter(
                                this);
                            orderRatingDbAdapter.open();
                            // Only the driver rating for this order is looked up.
                            String ratedVal = orderRatingDbAdapter
                                .fetchStringData("RatingVal",
                                    "OrderID='" + srvData.getOrderId()
                                        + "' AND RatingType="
                                        + RatingTypeEnum.DRIVER_RATING.getIntValue());
                            orderRatingDbAdapter.close();
                            // A null or empty result, or the literal text "null", counts as not
                            // yet rated.
                            if (OrderStatus.ENDED.equals(orderStatus) && (TextUtils.isEmpty(ratedVal)
                                || ratedVal.equals("null"))) {
                                Log.d(tag, "order ended > RatingFragment ratedVal:" + ratedVal);
                                notificationIntent.putExtra("FRAGMENT",
                                    RatingFragment_.class.getName());
                            } else {
                                Log.d(tag, "order ended > OrdersFragment ratedVal:" + ratedVal);
                                notificationIntent.putExtra("FRAGMENT",
                                    OrdersFragment_.class.getName());
                            }
                        } else if (OrderStatus.isCanceled(orderStatus)) {
                            notificationIntent.putExtra("FRAGMENT",
                                MainMapFragment_.class.getName());
                        } else {
                            notificationIntent.putExtra("FRAGMENT",
                                OrderStartedFragment_.class.getName());
                        }
                        // The order id serves as the notification id, so each order keeps one
                        // notification that later updates replace and removeTripNotification can
                        // clear.
                        this.sendTripNotification(srvData.getMsgId() + " " + srvData.getMsgData(),
                            notificationIntent, srvData.getOrderId());
                    }
                } else {
                    // For unknown types the message row has already been written and the broadcast
                    // sent; only this log line is added.
                    Log.e(tag, "Message type not supported! " + srvData.getMsgType());
                }
            }
        } else {
            Log.w(tag, "SrvGcmDataReceived no data!");
        }
    }

    /**
     * Called when messages are deleted.
     */
    @Override
    public void onDeletedMessages() {
        Log.d(tag, "Deleted messages on server");
    }

    /**
     * Called when messages sent
     *
     * @param msgId id of message
     */
    @Override
    public void onMessageSent(String msgId) {
        Log.d(tag, "Upstream message sent. Id=" + msgId);
    }

    /**
     * Looked up lazily by both notification methods and cached on the instance.
     */
    private NotificationManager mNotificationManager;

    /**
     * Shared by every chat-message notification, so only the newest one stays visible.
     */
    private final static int NOTIFICATION_ID = 1;
    /**
     * On API 26 and later both channels are created each time a notification is sent; re-creating
     * an existing channel with the same id keeps the settings the user changed.
     */
    private static final String TRIP_NOTIFICATION_CHANNEL = "tripNotification";
    private static final String MESSAGE_NOTIFICATION_CHANNEL = "messageNotification";

    /**
     * Builds and posts an order notification under the order id. The PendingIntent uses the order
     * id as request code, so intents of different orders stay apart, and FLAG_UPDATE_CURRENT
     * replaces the extras of an earlier intent for the same order.
     */
    private void sendTripNotification(String msg, Intent notificationIntent, int orderId) {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (mNotificationManager != null) {
            // The previous notification for this order is cleared before the new one is posted.
            mNotificationManager.cancel(orderId);
        } else {
            Logf.e(tag, "sendNotification mNotificationManager is null!", 1, this);
            return;
        }

        PendingIntent contentIntent = PendingIntent.getActivity(this, orderId, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        android.app.Notification.Builder builder;
        // From API 26 a notification needs a channel, and sound and importance come from the
        // channel, so the channel is given default importance and the default notification sound
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Build notification channel for>26
            builder = new android.app.Notification.Builder(this, TRIP_NOTIFICATION_CHANNEL);
            CharSequence channelName = getString(R.string.trip_notification_channel_name);
            String channelDescription = getString(R.string.trip_notification_channel_nameDescription);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(TRIP_NOTIFICATION_CHANNEL, channelName, importance);
            notificationChannel.setDescription(channelDescription);

            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                    .build();
            notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), attributes);
            mNotificationManager.createNotificationChannel(notificationChannel);
        } else {
            builder = new android.app.Notification.Builder(this);
        }

        // BigTextStyle lets long text expand; priority 0 is the default priority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setStyle(new android.app.Notification.BigTextStyle().bigText(msg));
            builder.setPriority(0);
        }

        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        int notificationIconResId = AppUtils.getNotificationIcon();
        builder.setSmallIcon(notificationIconResId);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setAutoCancel(true);
        Uri defaultNotificationSound = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(defaultNotificationSound).setContentText(msg);
        int color = AndroidUtilsResources.getColor(this, R.color.colorPrimary);
        // The light blinks in the primary color, 1000 ms on and 1000 ms off.
        builder.setLights(color, 1000, 1000);
        builder.setContentIntent(contentIntent);
        // build() exists from API 16; older versions use getNotification instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mNotificationManager.notify(orderId, builder.build());
        } else {
            //noinspection deprecation
            mNotificationManager.notify(orderId, builder.getNotification());
        }
    }

    /**
     * Same steps as sendTripNotification but on the message channel and under the id the caller
     * passes; the only call here passes NOTIFICATION_ID.
     */
    private void sendMsgNotification(String msg, Intent notificationIntent, int notificationId) {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (mNotificationManager != null) {
            mNotificationManager.cancel(notificationId);
        } else {
            Logf.e(tag, "sendNotification mNotificationManager is null!", 1, this);
            return;
        }

        PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        android.app.Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Build notification channel for>26
            builder = new android.app.Notification.Builder(this, MESSAGE_NOTIFICATION_CHANNEL);
            CharSequence channelName = getString(R.string.message_notification_channel_name);
            String channelDescription = getString(R.string.message_notification_channel_nameDescription);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(MESSAGE_NOTIFICATION_CHANNEL, channelName, importance);
            notificationChannel.setDescription(channelDescription);

            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                    .build();
            notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), attributes);
            mNotificationManager.createNotificationChannel(notificationChannel);
        } else {
            builder = new android.app.Notification.Builder(this);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setStyle(new android.app.Notification.BigTextStyle().bigText(msg));
            builder.setPriority(0);
        }

        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        int notificationIconResId = AppUtils.getNotificationIcon();
        builder.setSmallIcon(notificationIconResId);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setAutoCancel(true);
        Uri defaultNotificationSound = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(defaultNotificationSound).setContentText(msg);
        int color = AndroidUtilsResources.getColor(this, R.color.colorPrimary);
        builder.setLights(color, 1000, 1000);
        builder.setContentIntent(contentIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mNotificationManager.notify(notificationId, builder.build());
        } else {
            //noinspection deprecation
            mNotificationManager.notify(notificationId, builder.getNotification());
        }
    }

    /**
     * Static so that code holding only a Context can clear an order's notification; it cancels by
     * order id, the same id sendTripNotification posts under.
     */
    public static void removeTripNotification(@NonNull Context context, int orderId) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(orderId);
        } else {
            Logf.e(tag, "removeTripNotification mNotificationManager is null!", 1, context);
        }
    }

    @Override
    public void onNewToken(String newToken) {
        super.onNewToken(newToken);
        // latestToken is set before the thread starts, so a thread still retrying an older token
        // sees the change at its next check and stops.
        latestToken = newToken;
        new Thread(() -> {
            Context context = this;
            StatusDbAdapter statusDbAdapter = new StatusDbAdapter(context);
            statusDbAdapter.open();
            // Registration status is read from row _id 1 on the background thread; unless the app
            // is ACTIVATED, the token is neither stored nor sent.
            ApplicationStatusEnum appStatus = ApplicationStatusEnum.valueOf(
                    statusDbAdapter.fetchIntData("RegisterStatus", "_id=" + "1"));
            statusDbAdapter.close();
            if (!ApplicationStatusEnum.ACTIVATED.equals(appStatus)) {
                Logf.w(tag, "onNewToken NOT ACTIVATED appStatus:" + appStatus + " newToken: " + newToken, 1, this);
                return;
            }

            Log.d(tag, "onNewToken: " + newToken);
            // A null or empty token is only logged.
            if (!TextUtils.isEmpty(newToken)) {
                statusDbAdapter.open();
                // The token is first saved locally; server registration is attempted only if that
                // update reports success.
                boolean isUpdated = statusDbAdapter.updateStringRowValue("GcmRegId", newToken, "_id=" + "1");
                statusDbAdapter.close();
                if (isUpdated) {
                    try {
                        // retry until the server accepts the token or a newer token arrives
                        while (true) {
                            // If thread A is sending token A and onNewToken(B) arrives, B's thread
                            // waits on the lock; after A's failed attempt and sleep, A's check
                            // sees B and exits, while B's thread registers B.
                            synchronized (tokenLock) {
                                if (!newToken.equals(latestToken)) {
                                    return;
                                }
                                RegisterGcmOnServerRequest request = new RegisterGcmOnServerRequest(
                                        new RegGcmOnServerReqObj(newToken));
                                // This retries every 2000 ms until the server answers OK or a
                                // newer token arrives. Any exception, from the request or the
                                // sleep, ends the retries.
                                RegGcmOnServerResObj responseObj = request.registerFcmOnServer(context);
                                if (ResponseStatus.OK.equals(responseObj.getStatus())) {
                                    return;
                                } else {
                                    Logf.e(tag, "error sending token res: " + responseObj, 1, context);
                                }
                            }
                            // The sleep happens outside the lock, so a newer token's thread can
                            // send in the meantime.
                            Thread.sleep(2000);
                        }
                    } catch (Exception e) {
                        // Any exception ends this thread; the token stays saved locally even if
                        // the server never accepted it.
                        Logf.e(tag, "error sending token", e, 1, context);
                    }
                } else {
                    Log.e(tag, "TOKEN NOT UPDATED!");
                }
            } else {
                Log.e(tag, "TOKEN INVALID! onNewToken: " + newToken);
            }
        }).start();
    }
}
