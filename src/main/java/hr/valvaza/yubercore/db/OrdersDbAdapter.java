/*
 * Keeps a local SQLite table of taxi orders: it creates and drops the table, turns server order
 * objects into rows, and reads rows back as order objects of three widths. insertOrder is the
 * write path. It first stores the order's message and driver rating through the two adapters it is
 * given. It then normalises decimal commas, converts the ETA to minutes, serialises the pickup and
 * destination places into BLOB columns and inserts one row. The read paths build a where clause
 * from an OrderStatusType, joining a reservation-time test to an OR group of status values from
 * OrderStatusTypeMapper, and map each cursor row by column name. All queries use the mDb handle
 * inherited from TableDbAdapter, and the three fetch methods log failures and return 0, null or an
 * empty list instead of throwing.
 */
package hr.valvaza.yubercore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.commonutilsmodule.android.AndroidUtils;
import hr.valvaza.commonutilsmodule.android.db.TableDbAdapter;
import hr.valvaza.dispatchsp.enums.OrderStatus;
import hr.valvaza.dispatchsp.enums.OrderStatusType;
import hr.valvaza.dispatchsp.enums.OrderStatusTypeMapper;
import hr.valvaza.dispatchsp.enums.RatingTypeEnum;
import hr.valvaza.dispatchsp.services.obj.OrderListObj;
import hr.valvaza.dispatchsp.services.obj.OrderObj;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yubercore.db.model.OrderDbMyTripsObj;
import hr.valvaza.yubercore.db.model.OrderDbObj;
import hr.valvaza.yubercore.location.PlaceObject;

import java.util.ArrayList;
import java.util.Date;

/**
 * Table adapter for tOrders. The schema string, the column constants and the cursor mappers must
 * stay in step, since every read looks columns up by name and gets -1 for a name the cursor lacks.
 */
public class OrdersDbAdapter extends TableDbAdapter {

    /**
     * Log tag for every Log and Logf call in this class.
     */
    private static final String tag = "OrdersDbAdapter";

    /**
     * Table name shared by createTable, dropTable, every query and getTable.
     */
    public static final String DATABASE_TABLE = "tOrders";

    /**
     * Declared TEXT but written as an Integer and read back with getInt, so it holds the numeric
     * order id.
     */
    public static final String ORDER_ID = "OrderID";

    /**
     * BLOB holding the serialised pickup PlaceObject built in insertOrder; it is read back through
     * getObjectFromByteArray and cast to PlaceObject.
     */
    public static final String ORDER_SRC_ADDRESS_INFO = "OrderSrcAddressInfo";

    /**
     * BLOB for the destination PlaceObject; it is left NULL when the order lacks destination
     * coordinates or a street name.
     */
    public static final String ORDER_DES_ADDRESS_INFO = "OrderDestAddressInfo";

    /**
     * Scheduled time taken from schedule_timestamp. In both where-clause builders a value above 0
     * marks a reservation, while NULL, 0 or below marks an immediate order.
     */
    public static final String ORDER_RESERVATION_TIME = "ReservationTime";

    /**
     * Time the order was sent, taken from sender_timestamp.
     */
    public static final String ORDER_ORDERED_TIME = "OrderedTime";

    /**
     * TEXT column. The Integer status written by insertOrder is stored as text under SQLite's TEXT
     * affinity, which is why the filters compare against quoted values such as Status='3'.
     */
    public static final String ORDER_STATUS = "Status";

    /**
     * Price text with any decimal comma turned into a dot, e.g. 12,50 becomes 12.50.
     */
    public static final String ORDER_PRICE = "Price";

    public static final String ORDER_CURRENCY = "Currency";

    /**
     * Filled from the same travel_distance value as TRAVEL_DISTANCE, and only when that value is
     * non-null.
     */
    public static final String ORDER_DISTANCE = "Distance";

    public static final String ORDER_VEHICLE_NUM = "VehicleNumber";

    public static final String ORDER_VEHICLE_MODEL = "VehicleModel";

    public static final String ORDER_DRIVER_NAME = "DriverName";

    public static final String ORDER_DRIVER_PHONENUMBER = "DriverPhoneNumber";

    public static final String ORDER_DRIVER_RATING = "DriverRating";

    /**
     * BLOB that getRowObject reads back and casts to a raw ArrayList.
     */
    public static final String ORDER_MESSAGES = "Messages";

    /**
     * ETA in whole minutes, stored as text; insertOrder does the conversion from seconds.
     */
    public static final String ORDER_ETA = "ETA";

    public static final String ORDER_NUM_OF_PASSENGER = "NumOfPassengers";

    public static final String ORDER_NOTICE_SEND = "NoticeSend";

    public static final String ORDER_NOTICE_CANCEL = "NoticeCancel";

    /**
     * Taxi latitude stored as text with a dot as the decimal separator; insertOrder does not write
     * empty strings.
     */
    public static final String TAXI_POSITION_LAT = "TaxiPositionLat";

    public static final String TAXI_POSITION_LON = "TaxiPositionLon";

    public static final String TAXI_POSITION_BEARING = "TaxiPositionBearing";

    public static final String DISP_SYS_ID = "DispatchSystemId";

    public static final String CUSTOMER_PAYMENT_TYPE_ID = "CustPayTypeId";

    /**
     * The schema default of -1 applies when an insert omits this column; insertOrder always writes
     * the server's order_rating here.
     */
    public static final String DRIVER_RATED_RATING = "DriverRatedRating";

    public static final String DRIVER_RATED_MSG = "DriverRatedMsg";

    /**
     * Stored as an integer and read as true only when it equals 1; any other value reads as false.
     */
    public static final String DRIVER_RATING_OFFERED = "DriverRatingOffered";

    public static final String ORDER_PAYMENT_URL = "OrderPaymentUrl";

    public static final String ORDER_PAYMENT_URL_PROCESSED = "OrderPaymentUrlProcessed";

    /* Driver Picture */
    public static final String DRIVER_PICTURE_URL = "DriverPictureUrl";

    /**
     * Raw image bytes that getRowObject returns as they are, without deserialising them like the
     * place BLOBs.
     */
    public static final String ORDER_DRIVER_PICTURE = "DriverPicture";

    public static final String DRIVER_AVERAGE_RATING = "DriverAverageRating";

    public static final String ORDER_ADD_SERVICE_ID = "AddServiceId";

    public static final String PAYMENT_TYPE_ID = "PaymentTypeId";

    public static final String PAYMENT_HTML = "PaymentHtml";

    public static final String TRAVEL_DISTANCE = "TravelDistance";

    public static final String POINTS = "Points";

    /**
     * Integer flag turned into a boolean by the same equals-1 rule; getOrdersListObj always
     * reports it as false.
     */
    public static final String IS_DOWNLOAD_DRIVER_IMG_IN_PROGRESS = "IsDownloadDriverImgInProgress";

    /**
     * Column order here does not have to match the constants or the OrderDbObj constructor, since
     * rows are read by column name. _ID is an autoincrementing primary key separate from OrderID,
     * which has no unique constraint, so inserting the same OrderID twice creates two rows.
     */
    private static final String DATABASE_CREATE_TABLE = "CREATE TABLE " + DATABASE_TABLE + " (" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", " + ORDER_ID + " TEXT" + ", "
            + ORDER_SRC_ADDRESS_INFO + " BLOB" + ", " + ORDER_DES_ADDRESS_INFO + " BLOB" + ", " + ORDER_RESERVATION_TIME + " INTEGER" + ", " + ORDER_ORDERED_TIME + " INTEGER" + ", "
            + ORDER_STATUS + " TEXT" + ", " + ORDER_PRICE + " TEXT" + ", " + ORDER_CURRENCY + " TEXT" + ", " + ORDER_DISTANCE + " TEXT" + ", " + ORDER_VEHICLE_NUM + " TEXT" + ", "
            + ORDER_DRIVER_NAME + " TEXT" + ", " + ORDER_DRIVER_RATING + " TEXT" + ", " + ORDER_MESSAGES + " BLOB" + ", " + ORDER_ETA + " TEXT" + ", " + ORDER_NUM_OF_PASSENGER + " TEXT"
            + ", " + ORDER_NOTICE_SEND + " TEXT" + ", " + ORDER_NOTICE_CANCEL + " TEXT" + ", " + TAXI_POSITION_LAT + " TEXT" + ", " + TAXI_POSITION_LON + " TEXT" + ", "
            + TAXI_POSITION_BEARING + " TEXT" + ", " + DISP_SYS_ID + " TEXT" + ", " + DRIVER_RATED_RATING + " INTEGER DEFAULT -1" + ", " + DRIVER_RATED_MSG + " TEXT" + ", " + DRIVER_RATING_OFFERED
            + " INTEGER" + ", " + ORDER_PAYMENT_URL + " TEXT" + ", " + ORDER_DRIVER_PHONENUMBER + " TEXT" + ", " + ORDER_DRIVER_PICTURE + " BLOB" + ", " + ORDER_VEHICLE_MODEL + " TEXT" + ", "
            + DRIVER_AVERAGE_RATING + " INTEGER" + ", " + ORDER_ADD_SERVICE_ID + " TEXT" + ", " + PAYMENT_TYPE_ID + " INTEGER" + ", " + CUSTOMER_PAYMENT_TYPE_ID + " INTEGER" + ", " + DRIVER_PICTURE_URL + " TEXT" + ", "
            + ORDER_PAYMENT_URL_PROCESSED + " INTEGER" + ", " + PAYMENT_HTML + " TEXT" + ", " + TRAVEL_DISTANCE + " TEXT" + ", " + POINTS + " TEXT" + ", " + IS_DOWNLOAD_DRIVER_IMG_IN_PROGRESS
            + " INTEGER" + ");";

    /**
     * Passes the context to TableDbAdapter. The inherited side supplies mDb and the
     * getObjectFromByteArray, getBytesFromObject and insertNewData helpers used below.
     */
    public OrdersDbAdapter(Context context) {
        super(context);
    }

    /**
     * Error-level logging that fetchOrdersTypeCount and fetchData use for caught exceptions.
     * Joining the message to an empty string turns a null message into the text null.
     */
    @Override
    public void log(@NonNull String msg) {
        Log.e(tag, "" + msg);
    }

    /**
     * Runs DATABASE_CREATE_TABLE on the given database. It is static and package-private, so it
     * needs only a database handle, not an adapter instance. The statement has no IF NOT EXISTS,
     * so it fails when tOrders already exists.
     */
    static void createTable(@NonNull Context context, @NonNull SQLiteDatabase db) {
        Logf.v(tag, "createTable", 0, context);
        db.execSQL(DATABASE_CREATE_TABLE);
    }

    /**
     * Removes the table together with all stored orders. IF EXISTS keeps it from failing when the
     * table was never created, so following it with createTable rebuilds an empty table.
     */
    static void dropTable(@NonNull Context context, @NonNull SQLiteDatabase db) {
        Logf.v(tag, "dropTable", 0, context);
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
    }

    /**
     * Counts the rows matching the status filter for oType by running a full query and reading
     * getCount. It returns 0 for types outside the five handled cases and when the query throws.
     * The clause it builds is the same one getQueryForOrderStatusType returns.
     */
    public int fetchOrdersTypeCount(OrderStatusType oType) {
        StringBuilder queryStringBuilder = new StringBuilder();
        switch (oType) {
        case ORDERS_ACTIVE:
            // As in getQueryForOrderStatusType, a NULL reservation time or a stored value <= 0
            // counts as active.
            queryStringBuilder.append("(" + ORDER_RESERVATION_TIME + " IS NULL OR " + ORDER_RESERVATION_TIME
                    + "<=0) AND ");
            break;
        case ORDERS_RESERVATION:
            queryStringBuilder.append("(" + ORDER_RESERVATION_TIME + " IS NOT NULL AND " + ORDER_RESERVATION_TIME
                    + ">0) AND ");
            break;
        case ORDERS_FINISHED:
        // These types add no reservation-time condition, so only the status group filters them.
        case ALL_ACTIVE:
        case ALL:
            break;
        // Any other enum value ends here, before OrderStatusTypeMapper is consulted.
        default:
            return 0;
        }
        // Status values that belong to oType; each one becomes a Status='n' term below.
        ArrayList<OrderStatus> orderStatusList = OrderStatusTypeMapper.mapOrderTypeStatus(oType);

        int statusSize = orderStatusList.size();
        for (int i = 0; i < statusSize; i++) {
            // With more than one status the terms are wrapped as "(Status='1' OR Status='2')" so
            // the OR group binds as a whole under the preceding AND. A single status needs no
            // brackets. For example, ORDERS_ACTIVE with statuses 1 and 2 gives "(ReservationTime
            // IS NULL OR ReservationTime<=0) AND (Status='1' OR Status='2')".
            if (i == 0) {
                if (statusSize > 1) {
                    queryStringBuilder.append("(");
                    queryStringBuilder.append(ORDER_STATUS);
                    queryStringBuilder.append("='");
                    queryStringBuilder.append(orderStatusList.get(i).getIntValue());
                    queryStringBuilder.append("'");
                } else {
                    queryStringBuilder.append(ORDER_STATUS);
                    queryStringBuilder.append("='");
                    queryStringBuilder.append(orderStatusList.get(i).getIntValue());
                    queryStringBuilder.append("'");
                }
            } else if (i < (statusSize - 1)) {
                queryStringBuilder.append(" OR ");
                queryStringBuilder.append(ORDER_STATUS);
                queryStringBuilder.append("='");
                queryStringBuilder.append(orderStatusList.get(i).getIntValue());
                queryStringBuilder.append("'");
            } else {
                queryStringBuilder.append(" OR ");
                queryStringBuilder.append(ORDER_STATUS);
                queryStringBuilder.append("='");
                queryStringBuilder.append(orderStatusList.get(i).getIntValue());
                queryStringBuilder.append("')");
            }
        }

        // Info-level log of the assembled where clause.
        Log.i(tag, "fetchOrdersTypes query:\n" + queryStringBuilder);

        try {
            // No projection or selection arguments are passed. All columns are fetched only to
            // count the rows, and the status values are already written into the clause as text.
            Cursor c =
                    mDb.query(OrdersDbAdapter.DATABASE_TABLE, null, queryStringBuilder.toString(), null, null,
                            null, null);
            if (c != null) {
                int size = c.getCount();
                // The cursor is closed before the count is returned.
                c.close();
                return size;
            }
        } catch (Exception ex) {
            log("Exception " + Log.getStackTraceString(ex));
        }

        return 0;
    }

    /**
     * Returns the first row matching a where clause written by the caller (e.g. OrderID='42'),
     * mapped by the full getRowObject. It returns null when nothing matches or the query throws.
     * whereFilter goes into the DISTINCT query as given, with no selection arguments.
     */
    public OrderDbObj fetchData(String whereFilter) {
        OrderDbObj ret = null;
        try {
            Cursor c =
                    mDb.query(true, OrdersDbAdapter.DATABASE_TABLE, null, whereFilter, null, null, null, null,
                            null);
            if (c != null) {
                // Only the first row is read; later matches, such as a repeated OrderID, are
                // ignored.
                if (c.moveToFirst()) {
                    ret =
                            (getRowObject(c));
                }
                c.close();
            }
        } catch (Exception ex) {
            log("Exception " + Log.getStackTraceString(ex));
        }
        return ret;
    }

    /**
     * Maps the cursor's current row into a fully populated OrderDbObj, so the cursor must contain
     * every column of the table. Place and message BLOBs go through getObjectFromByteArray, and
     * integer flags become booleans by comparing them with 1. The argument order must match
     * OrderDbObj's constructor exactly; most neighbouring values are Strings, so a swap would
     * still compile.
     */
    public OrderDbObj getRowObject(Cursor cur) {
        OrderDbObj obj = new OrderDbObj(cur.getInt(cur.getColumnIndex(BaseColumns._ID)), cur.getInt(cur
                .getColumnIndex(ORDER_ID)), cur.getInt(cur.getColumnIndex(ORDER_STATUS)),
                (PlaceObject) getObjectFromByteArray(cur.getBlob(cur
                        .getColumnIndex(ORDER_SRC_ADDRESS_INFO))), (PlaceObject) getObjectFromByteArray(cur
                        .getBlob(cur.getColumnIndex(ORDER_DES_ADDRESS_INFO))), Long.valueOf(cur.getLong(cur
                        .getColumnIndex(ORDER_RESERVATION_TIME))),
                Long.valueOf(cur.getLong(cur.getColumnIndex(ORDER_ORDERED_TIME))),
                cur.getString(cur.getColumnIndex(ORDER_PRICE)), cur.getString(cur
                        .getColumnIndex(ORDER_CURRENCY)), cur.getString(cur
                        .getColumnIndex(ORDER_DISTANCE)), cur.getString(cur
                        .getColumnIndex(ORDER_VEHICLE_NUM)), cur.getString(cur
                        .getColumnIndex(ORDER_DRIVER_NAME)), cur.getString(cur
                        .getColumnIndex(ORDER_DRIVER_RATING)),
                (ArrayList) getObjectFromByteArray(cur.getBlob(cur.getColumnIndex(ORDER_MESSAGES))),
                cur.getString(cur.getColumnIndex(ORDER_ETA)), cur.getString(cur
                        .getColumnIndex(ORDER_NUM_OF_PASSENGER)), cur.getString(cur
                        .getColumnIndex(ORDER_NOTICE_SEND)), cur.getString(cur
                        .getColumnIndex(ORDER_NOTICE_CANCEL)), cur.getString(cur
                        .getColumnIndex(TAXI_POSITION_LAT)), cur.getString(cur
                        .getColumnIndex(TAXI_POSITION_LON)), cur.getString(cur
                        .getColumnIndex(TAXI_POSITION_BEARING)), cur.getString(cur
                        .getColumnIndex(DISP_SYS_ID)), cur.getInt(cur
                        .getColumnIndex(DRIVER_RATED_RATING)), cur.getString(cur
                        .getColumnIndex(DRIVER_RATED_MSG)), 1 == cur.getInt(cur
                        .getColumnIndex(DRIVER_RATING_OFFERED)), cur.getString(cur
                        .getColumnIndex(ORDER_PAYMENT_URL)), cur.getString(cur
                        .getColumnIndex(ORDER_DRIVER_PHONENUMBER)), cur.getBlob(cur
                        .getColumnIndex(ORDER_DRIVER_PICTURE)), cur.getString(cur
                        .getColumnIndex(ORDER_VEHICLE_MODEL)), cur.getString(cur
                        .getColumnIndex(DRIVER_AVERAGE_RATING)), cur.getString(cur
                        .getColumnIndex(ORDER_ADD_SERVICE_ID)), Integer.valueOf(cur.getInt(cur
                        .getColumnIndex(PAYMENT_TYPE_ID))), Integer.valueOf(cur.getInt(cur
                        .getColumnIndex(CUSTOMER_PAYMENT_TYPE_ID))), cur.getString(cur
                        .getColumnIndex(DRIVER_PICTURE_URL)), cur.getString(cur
                        .getColumnIndex(PAYMENT_HTML)), cur.getString(cur
                        .getColumnIndex(TRAVEL_DISTANCE)), cur.getString(cur
                        .getColumnIndex(POINTS)),
                1 == cur.getInt(cur.getColumnIndex(ORDER_PAYMENT_URL_PROCESSED)),
                1 == cur.getInt(cur.getColumnIndex(IS_DOWNLOAD_DRIVER_IMG_IN_PROGRESS))

                );

        return obj;
    }

    /**
     * Static, lighter mapper for list views. It fills the ids, status, places, times, price,
     * ratings and payment fields. It passes null for vehicle number and model, driver name and
     * phone, messages, ETA, passenger count, notices, taxi position, payment URL and HTML,
     * picture, picture URL and points, and both trailing flags are false. Being static, it uses
     * AndroidUtils.getObjectFromByteArray instead of the inherited helper. It does not check
     * column indexes, so the cursor must include each column it reads.
     */
    public static OrderDbObj getOrdersListObj(Cursor cur) {
        OrderDbObj obj =
                new OrderDbObj(
                        cur.getInt(cur.getColumnIndex(BaseColumns._ID)),
                        cur.getInt(cur.getColumnIndex(ORDER_ID)),
                        cur.getInt(cur.getColumnIndex(ORDER_STATUS)),

                        (PlaceObject) AndroidUtils.getObjectFromByteArray(cur
                                .getBlob(cur.getColumnIndex(ORDER_SRC_ADDRESS_INFO))),
                        (PlaceObject) AndroidUtils.getObjectFromByteArray(cur
                                .getBlob(cur.getColumnIndex(ORDER_DES_ADDRESS_INFO))),

                        Long.valueOf(cur.getLong(cur.getColumnIndex(ORDER_RESERVATION_TIME))),
                        Long.valueOf(cur.getLong(cur.getColumnIndex(ORDER_ORDERED_TIME))),

                        cur.getString(cur.getColumnIndex(ORDER_PRICE)),
                        cur.getString(cur.getColumnIndex(ORDER_CURRENCY)),
                        cur.getString(cur.getColumnIndex(ORDER_DISTANCE)),
                        null,
                        null,
                        cur.getString(cur.getColumnIndex(ORDER_DRIVER_RATING)),
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        cur.getString(cur.getColumnIndex(DISP_SYS_ID)),
                        cur.getInt(cur.getColumnIndex(DRIVER_RATED_RATING)),
                        cur.getString(cur.getColumnIndex(DRIVER_RATED_MSG)),
                        1 == cur.getInt(cur.getColumnIndex(DRIVER_RATING_OFFERED)),
                        null,
                        null,
                        null,
                        null,
                        cur.getString(cur.getColumnIndex(DRIVER_AVERAGE_RATING)),
                        cur.getString(cur.getColumnIndex(ORDER_ADD_SERVICE_ID)),
                        Integer.valueOf(cur.getInt(cur.getColumnIndex(PAYMENT_TYPE_ID))),
                        Integer.valueOf(cur.getInt(cur.getColumnIndex(CUSTOMER_PAYMENT_TYPE_ID))),
                        null,
                        null,
                        cur.getString(cur.getColumnIndex(TRAVEL_DISTANCE)),
                        null,
                        false,
                        false);

        return obj;
    }

    /**
     * List mapper plus the send notice. The notice is copied only when the cursor has that column,
     * because getColumnIndex gives -1 for a column left out of the projection.
     */
    public OrderDbObj getOrdersListObjExtra(Cursor cur) {
        OrderDbObj obj = getOrdersListObj(cur);

        if (cur.getColumnIndex(OrdersDbAdapter.ORDER_NOTICE_SEND) != -1) {
            obj.setNoticeSend(cur.getString(cur.getColumnIndex(OrdersDbAdapter.ORDER_NOTICE_SEND)));
        }

        return obj;
    }

    /**
     * Static counterpart of getOrdersListObjExtra that returns the same object without an adapter
     * instance. Although it overloads the instance getRowObject, it yields the list-width object,
     * not the full one.
     */
    public static OrderDbObj getRowObject(@NonNull String orderId, @NonNull Cursor cur) {
        OrderDbObj obj = getOrdersListObj(cur);
        if (cur.getColumnIndex(OrdersDbAdapter.ORDER_NOTICE_SEND) != -1) {
            obj.setNoticeSend(cur.getString(cur.getColumnIndex(OrdersDbAdapter.ORDER_NOTICE_SEND)));
        }
        return obj;
    }

    /**
     * Narrowest mapper, used by fetchOrdersByStatus for each row. It reads only OrderID, status,
     * both places, both times, travel distance, payment type, added-service id, currency and
     * price.
     */
    public OrderDbMyTripsObj getRowMyTripsObject(Cursor cur) {
        return new OrderDbMyTripsObj(
                cur.getInt(cur.getColumnIndex(ORDER_ID)),
                cur.getInt(cur.getColumnIndex(ORDER_STATUS)),
                (PlaceObject) getObjectFromByteArray(cur.getBlob(cur
                        .getColumnIndex(ORDER_SRC_ADDRESS_INFO))), (PlaceObject) getObjectFromByteArray(cur
                        .getBlob(cur.getColumnIndex(ORDER_DES_ADDRESS_INFO))),

                Long.valueOf(cur.getLong(cur.getColumnIndex(ORDER_RESERVATION_TIME))),
                Long.valueOf(cur.getLong(cur.getColumnIndex(ORDER_ORDERED_TIME))),
                cur.getString(cur.getColumnIndex(TRAVEL_DISTANCE)),
                Integer.valueOf(cur.getInt(cur.getColumnIndex(PAYMENT_TYPE_ID))),
                cur.getString(cur.getColumnIndex(ORDER_ADD_SERVICE_ID)),
                cur.getString(cur.getColumnIndex(ORDER_CURRENCY)),
                cur.getString(cur.getColumnIndex(ORDER_PRICE))
        );
    }

    /**
     * Inserting new order
     * @return {@link OrdersDbAdapter#insertNewData(android.content.ContentValues)}
     */
    public long insertOrder(MessagesDbAdapter msgsDbAdapter, OrderListObj newOrder,
                            OrderRatingDbAdapter orderRatingDbAdapter) {
        // Every access to an OrderObj-only field casts newOrder.o, so any other payload throws
        // ClassCastException here, before anything is written.
        Log.d("GetOrdersRequest", "INSERT STARTED OrderId: " + ((OrderObj) newOrder.o).id + " TIME: "
                + new Date(System.currentTimeMillis()));
        // The attached message, and on the next lines the driver rating, are written through the
        // other adapters before the order row. A later exception in this method does not undo them
        // here.
        if (newOrder.msg != null) {
            msgsDbAdapter.insertNewMessage(newOrder.msg, String.valueOf(((OrderObj) newOrder.o).id), null,
                    "2", true);
        }

        Log.d(tag, "insert orderRating:" + newOrder.o.order_rating + " price:" + ((OrderObj) newOrder.o).price + " travel_distance:"
                + ((OrderObj) newOrder.o).travel_distance + " status:" + OrderStatus.valueOf(((OrderObj) newOrder.o).status));

        // The rating is stored as a float, keyed by the order id in text form, e.g. id 42 gives
        // "42".
        orderRatingDbAdapter.insertNew("" + ((OrderObj) newOrder.o).id, RatingTypeEnum.DRIVER_RATING,
                (float) newOrder.o.order_rating);

        ContentValues cv = new ContentValues();

        // Status goes in as an Integer, and the TEXT column keeps it as text, which matches the
        // quoted Status='n' filters.
        cv.put(OrdersDbAdapter.ORDER_STATUS, Integer.valueOf(((OrderObj) newOrder.o).status));
        cv.put(OrdersDbAdapter.ORDER_ID, Integer.valueOf(((OrderObj) newOrder.o).id));
        cv.put(OrdersDbAdapter.PAYMENT_TYPE_ID, Integer.valueOf(((OrderObj) newOrder.o).paymentTypeId));
        cv.put(OrdersDbAdapter.DRIVER_RATED_RATING, Integer.valueOf(newOrder.o.order_rating));

        PlaceObject destPlaceQFS = null;

        // ETA arrives in seconds and is stored in minutes
        Integer eta = null;
        try {
            if (newOrder.o.v_eta != null) {
                // Integer division truncates, e.g. v_eta "150" gives 2 minutes. A non-numeric
                // string throws NumberFormatException, which is logged and leaves the ETA unset.
                eta = Integer.valueOf(newOrder.o.v_eta) / 60;
            }
        } catch (Exception ex) {
            Log.e(tag, "Exception:" + ex);
        }

        String etaStr = null;
        if (eta != null) {
            etaStr = "" + eta;
        }

        // Optional driver and vehicle fields are put only when non-null, so a missing value leaves
        // the column NULL on insert.
        if (newOrder.o.v_driver_name != null) {
            cv.put(OrdersDbAdapter.ORDER_DRIVER_NAME, newOrder.o.v_driver_name);
        }

        if (newOrder.o.v_driver_phonenumber != null) {
            cv.put(OrdersDbAdapter.ORDER_DRIVER_PHONENUMBER, newOrder.o.v_driver_phonenumber);
        }

        if (etaStr != null) {
            cv.put(OrdersDbAdapter.ORDER_ETA, etaStr);
        }

        if (newOrder.o.v_num != null) {
            cv.put(OrdersDbAdapter.ORDER_VEHICLE_NUM, newOrder.o.v_num);
        }

        if (newOrder.o.v_model != null) {
            cv.put(OrdersDbAdapter.ORDER_VEHICLE_MODEL, newOrder.o.v_model);
        }

        // Replacing the decimal comma also rewrites the field on newOrder itself, e.g. "45,815"
        // becomes "45.815". Empty strings are skipped.
        if (newOrder.o.v_gps_lat != null && newOrder.o.v_gps_lat.length() > 0) {
            newOrder.o.v_gps_lat = newOrder.o.v_gps_lat.replace(",", ".");
            cv.put(OrdersDbAdapter.TAXI_POSITION_LAT, newOrder.o.v_gps_lat);
        }

        if (newOrder.o.v_gps_lon != null && newOrder.o.v_gps_lon.length() > 0) {
            newOrder.o.v_gps_lon = newOrder.o.v_gps_lon.replace(",", ".");
            cv.put(OrdersDbAdapter.TAXI_POSITION_LON, newOrder.o.v_gps_lon);
        }

        // These values are put even when null; ContentValues accepts null, which is stored as
        // NULL.
        cv.put(OrdersDbAdapter.PAYMENT_HTML, ((OrderObj) newOrder.o).paymentHtml);
        cv.put(OrdersDbAdapter.TRAVEL_DISTANCE, ((OrderObj) newOrder.o).travel_distance);
        cv.put(OrdersDbAdapter.POINTS, ((OrderObj) newOrder.o).points);
        cv.put(OrdersDbAdapter.DISP_SYS_ID, newOrder.o.dispatch_system_id);
        // A missing or non-positive schedule_timestamp makes the row an active order for the
        // status filters, and a positive one makes it a reservation.
        cv.put(OrdersDbAdapter.ORDER_RESERVATION_TIME, newOrder.o.schedule_timestamp);
        cv.put(OrdersDbAdapter.ORDER_ORDERED_TIME, newOrder.o.sender_timestamp);

        cv.put(OrdersDbAdapter.ORDER_NUM_OF_PASSENGER, newOrder.o.num_of_persons);
        cv.put(OrdersDbAdapter.ORDER_NOTICE_SEND, newOrder.o.s_notice);
        cv.put(OrdersDbAdapter.ORDER_NOTICE_CANCEL, newOrder.o.c_notice);
        cv.put(OrdersDbAdapter.ORDER_ADD_SERVICE_ID, newOrder.o.as_selected);

        // Price is written only when non-empty, with any decimal comma turned into a dot in place
        // on the OrderObj.
        if (((OrderObj) newOrder.o).price != null && ((OrderObj) newOrder.o).price.length() > 0) {
            ((OrderObj) newOrder.o).price = ((OrderObj) newOrder.o).price.replace(",", ".");
            cv.put(OrdersDbAdapter.ORDER_PRICE, ((OrderObj) newOrder.o).price);
        }

        if (newOrder.o.priceCurrency != null && newOrder.o.priceCurrency.length() > 0) {
            cv.put(OrdersDbAdapter.ORDER_CURRENCY, newOrder.o.priceCurrency);
        }

        cv.put(OrdersDbAdapter.DRIVER_AVERAGE_RATING, Integer.valueOf(newOrder.o.average_rating));

        if (((OrderObj) newOrder.o).travel_distance != null) {
            cv.put(OrdersDbAdapter.ORDER_DISTANCE, ((OrderObj) newOrder.o).travel_distance);
        }

        // The pickup place is always built and stored, even when its source fields are null.
        PlaceObject sourcePlaceQFS = new PlaceObject();
        sourcePlaceQFS.setCityPolygonId(newOrder.o.sa_city_id);
        sourcePlaceQFS.addLocality(newOrder.o.sa_city);
        sourcePlaceQFS.cityPolygonId = newOrder.o.sa_city_id;
        sourcePlaceQFS.country = newOrder.o.sa_country;
        sourcePlaceQFS.houseNumber = newOrder.o.sa_hnr;
        // A null or unparseable pickup coordinate throws inside this block. The exception is
        // logged, and any coordinate not yet assigned keeps the value PlaceObject starts with,
        // while the rest of the place is still filled in.
        try {
            newOrder.o.sa_gps_lat = newOrder.o.sa_gps_lat.replace(",", ".");
            newOrder.o.sa_gps_lon = newOrder.o.sa_gps_lon.replace(",", ".");
            sourcePlaceQFS.lat = Double.valueOf(newOrder.o.sa_gps_lat);
            sourcePlaceQFS.lon = Double.valueOf(newOrder.o.sa_gps_lon);
        } catch (Exception ex) {
            Log.e(tag, "SRC LNG/LAT Exception:" + Log.getStackTraceString(ex));
        }
        sourcePlaceQFS.postalCode = newOrder.o.sa_postcode;
        sourcePlaceQFS.street = newOrder.o.sa_name;
        Log.i(tag,
                "SUCCESS DEST sacAddressInfo.city:" + sourcePlaceQFS.getCityName() + " sacAddressInfo.cityPolygonId:"
                + sourcePlaceQFS.cityPolygonId + " sacAddressInfo.country:" + sourcePlaceQFS.country + " sacAddressInfo.houseNumber:"
                + sourcePlaceQFS.houseNumber + " sacAddressInfo.lat:" + sourcePlaceQFS.lat + " sacAddressInfo.lon:" + sourcePlaceQFS.lon
                + " sacAddressInfo.postalCode:" + sourcePlaceQFS.postalCode + " sacAddressInfo.street:" + sourcePlaceQFS.street);

        // The destination is built only when both coordinates and the street name are present;
        // otherwise ORDER_DES_ADDRESS_INFO is not put and stays NULL.
        if (newOrder.o.da_gps_lat != null && newOrder.o.da_gps_lon != null && newOrder.o.da_name != null) {
            destPlaceQFS = new PlaceObject();
            destPlaceQFS.addLocality(newOrder.o.da_city);
            // The destination gets no polygon id from the order, so -1 is stored.
            destPlaceQFS.cityPolygonId = -1;
            destPlaceQFS.country = newOrder.o.da_country;
            destPlaceQFS.houseNumber = newOrder.o.da_hnr;
            try {
                newOrder.o.da_gps_lat = newOrder.o.da_gps_lat.replace(",", ".");
                newOrder.o.da_gps_lon = newOrder.o.da_gps_lon.replace(",", ".");
                destPlaceQFS.lat = Double.valueOf(newOrder.o.da_gps_lat);
                destPlaceQFS.lon = Double.valueOf(newOrder.o.da_gps_lon);
            } catch (Exception ex) {
                Log.i(tag, "DEST LNG/LAT Exception:" + Log.getStackTraceString(ex));
            }
            destPlaceQFS.postalCode = newOrder.o.da_postcode;
            destPlaceQFS.street = newOrder.o.da_name;
            Log.i(tag,
                    "SUCCESS DEST destAddressInfo.city:" + destPlaceQFS.getCityName() + " destAddressInfo.cityPolygonId:"
                    + destPlaceQFS.cityPolygonId + " destAddressInfo.country:" + destPlaceQFS.country
                    + " destAddressInfo.houseNumber:" + destPlaceQFS.houseNumber + " destAddressInfo.lat:" + destPlaceQFS.lat
                    + " destAddressInfo.lon:" + destPlaceQFS.lon + " destAddressInfo.postalCode:" + destPlaceQFS.postalCode
                    + " destAddressInfo.street:" + destPlaceQFS.street);
        }

        // Both places are serialised to byte arrays by the inherited helper, the form that
        // getObjectFromByteArray reads back in the mappers.
        cv.put(OrdersDbAdapter.ORDER_SRC_ADDRESS_INFO, getBytesFromObject(sourcePlaceQFS));
        if (destPlaceQFS != null) {
            cv.put(OrdersDbAdapter.ORDER_DES_ADDRESS_INFO, getBytesFromObject(destPlaceQFS));
        }

        // The result comes from the inherited insertNewData.
        return insertNewData(cv);
    }

    /**
     * Fetching order list
     */
    public ArrayList<OrderDbMyTripsObj> fetchOrdersByStatus(String filter, OrderStatusType oType) {
        // Lists the orders for oType as OrderDbMyTripsObj. filter is passed as the orderBy
        // argument of SQLiteDatabase.query, so it is a sort clause such as OrderedTime DESC, not a
        // condition. The method returns an empty list, not null, when nothing matches or the query
        // throws.
        ArrayList<OrderDbMyTripsObj> orders = new ArrayList<OrderDbMyTripsObj>();
        // This is null for a type that getQueryForOrderStatusType does not handle, and a null
        // selection makes the query return every row.
        String whereFiler = getQueryForOrderStatusType(oType);
        try {

            Cursor c =
                    mDb.query(OrdersDbAdapter.DATABASE_TABLE, null, whereFiler, null, null, null, filter);
            if (c != null) {
                if (c.moveToFirst()) {
                    // The do-while after moveToFirst maps each row exactly once and skips the loop
                    // on an empty cursor.
                    do {
                        OrderDbMyTripsObj obj = getRowMyTripsObject(c);
                        orders.add(obj);
                    } while (c.moveToNext());
                }
                c.close();
            }
        } catch (Exception ex) {
            Log.e(tag, "Exception in " + tag + " " + Log.getStackTraceString(ex));
        }

        return orders;
    }

    /**
     * Builds the where clause for the given order status type, or null for unsupported types.
     */
    public String getQueryForOrderStatusType(OrderStatusType oType) {
        // Builds the same clause as fetchOrdersTypeCount. For ORDERS_RESERVATION with statuses 1,
        // 2 and 3 the result is (ReservationTime IS NOT NULL AND ReservationTime>0) AND
        // (Status='1' OR Status='2' OR Status='3'). For ORDERS_FINISHED, ALL_ACTIVE or ALL only
        // the status part is returned.
        StringBuilder query = new StringBuilder();
        switch (oType) {
        case ORDERS_ACTIVE:
            query.append("(" + ORDER_RESERVATION_TIME + " IS NULL OR " + ORDER_RESERVATION_TIME
                    + "<=0) AND ");
            break;
        case ORDERS_RESERVATION:
            query.append("(" + ORDER_RESERVATION_TIME + " IS NOT NULL AND " + ORDER_RESERVATION_TIME
                    + ">0) AND ");
            break;
        case ORDERS_FINISHED:
        case ALL_ACTIVE:
        case ALL:
            break;
        default:
            // fetchOrdersByStatus passes this null on as the query selection.
            return null;
        }
        ArrayList<OrderStatus> orderStatusList = OrderStatusTypeMapper.mapOrderTypeStatus(oType);

        for (int i = 0; i < orderStatusList.size(); i++) {
            if (i == 0) {
                if (orderStatusList.size() > 1) {
                    query.append("(");
                    query.append(ORDER_STATUS);
                    query.append("='");
                    query.append(orderStatusList.get(i).getIntValue());
                    query.append("'");
                } else {
                    query.append(ORDER_STATUS);
                    query.append("='");
                    query.append(orderStatusList.get(i).getIntValue());
                    query.append("'");
                }
            } else if (i < (orderStatusList.size() - 1)) {
                query.append(" OR ");
                query.append(ORDER_STATUS);
                query.append("='");
                query.append(orderStatusList.get(i).getIntValue());
                query.append("'");
            } else {
                query.append(" OR ");
                query.append(ORDER_STATUS);
                query.append("='");
                query.append(orderStatusList.get(i).getIntValue());
                query.append("')");
            }
        }

        return query.toString();
    }

    @NonNull
    @Override
    public String getDatabaseName() {
        return "data";
    }

    @Override
    public int getDatabaseVersion() {
        return 17;
    }

    @Override
    @NonNull
    public String getTable() {
        return DATABASE_TABLE;
    }
}
