/*
 * Stores dynamic text rows in tOrderDynamicText keyed by DISP_SYS_ID, ADD_SRV_ID, IS_RESERVATION,
 * PAYMNET_ID and LANGUAGE_ID, and reads them back in two shapes. insertNewRow, fetchRecord and
 * fetchDataList handle OrderDynamicTextObj and leave DYNAMIC_TEXT_TYPE unset. insertFareTextRow,
 * fetchData and fetchList handle FareDynamicTextObj and include it. Inserts are static on the
 * caller's database, while reads use the inherited mDb, log any exception and return null or a
 * possibly partial list.
 */
package hr.valvaza.yubercore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.commonutilsmodule.android.db.TableDbAdapter;
import hr.valvaza.dispatchsp.services.obj.FareDynamicTextObj;
import hr.valvaza.dispatchsp.services.obj.OrderDynamicTextObj;
import hr.valvaza.loggingmodule.Logf;

import java.util.ArrayList;

public class OrderDynamicTextDbAdapter extends TableDbAdapter {

    private static final String tag = OrderDynamicTextDbAdapter.class.getSimpleName();

    @Override
    public void log(@NonNull final String message) {
        Log.e(tag, ""+ message);
    }

    public OrderDynamicTextDbAdapter(Context context) {
        super(context);
    }

    public static final String DATABASE_TABLE = "tOrderDynamicText";

    public static final String DISP_SYS_ID = "DispSysId";
    public static final String ADD_SRV_ID = "AddSrvId";
    public static final String IS_RESERVATION = "isReservation";
    public static final String PAYMNET_ID = "PaymentTypeId";
    public static final String LANGUAGE_ID = "LanguageId";
    public static final String TEXT_INFO = "textInfo";
    public static final String DYNAMIC_TEXT_TYPE = "DynamicTextType";

    /**
     * Only insertFareTextRow fills DYNAMIC_TEXT_TYPE; rows from insertNewRow leave it NULL.
     */
    private static final String DATABASE_CREATE_TABLE = "CREATE TABLE " + DATABASE_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + DISP_SYS_ID + " INTEGER, "
            + ADD_SRV_ID + " INTEGER, "
            + IS_RESERVATION + " INTEGER, "
            + PAYMNET_ID + " INTEGER, "
            + LANGUAGE_ID + " INTEGER, "
            + TEXT_INFO + " TEXT, "
            + DYNAMIC_TEXT_TYPE + " INTEGER);";

    static void createTable(@NonNull Context context, @NonNull SQLiteDatabase db) {
        Logf.v(tag, "createTable", 0, context);
        db.execSQL(DATABASE_CREATE_TABLE);
    }

    static void dropTable(@NonNull Context context, @NonNull SQLiteDatabase db) {
        Logf.v(tag, "dropTable", 0, context);
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
    }

    /**
     * A null object returns -1 before the database is touched, which is the same value insert
     * gives on failure. TEXT_INFO keeps textB64 as received, with no decoding on either side.
     */
    public static long insertNewRow(@NonNull final SQLiteDatabase db, final OrderDynamicTextObj orderDynamicTextObj) {
        final ContentValues values = new ContentValues();
        if ( orderDynamicTextObj == null )
            return -1;
        values.put(DISP_SYS_ID, orderDynamicTextObj.dsId);
        values.put(ADD_SRV_ID, orderDynamicTextObj.additonalServiceId);
        values.put(IS_RESERVATION, orderDynamicTextObj.isReservation);
        values.put(PAYMNET_ID, orderDynamicTextObj.paymentTypeId);
        values.put(LANGUAGE_ID, orderDynamicTextObj.languageId);
        values.put(TEXT_INFO, orderDynamicTextObj.textB64);
        // Logs the key fields but not the text.
        Log.v(tag, " dsId:"+orderDynamicTextObj.dsId + " additionalServiceId:" + orderDynamicTextObj.additonalServiceId
                + " isReservation:"+ orderDynamicTextObj.isReservation + " paymentTypeId:" + orderDynamicTextObj.paymentTypeId + " languageId:"+orderDynamicTextObj.languageId);
        return db.insert(DATABASE_TABLE, null, values);
    }

    /**
     * Same columns as insertNewRow plus DYNAMIC_TEXT_TYPE from textType, which is the only column
     * that tells these rows apart.
     */
    public static long insertFareTextRow(@NonNull final SQLiteDatabase db, final FareDynamicTextObj fareDynamicTextObj) {
        final ContentValues values = new ContentValues();
        if ( fareDynamicTextObj == null )
            return -1;
        values.put(DISP_SYS_ID, fareDynamicTextObj.dsId);
        values.put(ADD_SRV_ID, fareDynamicTextObj.additonalServiceId);
        values.put(IS_RESERVATION, fareDynamicTextObj.isReservation);
        values.put(PAYMNET_ID, fareDynamicTextObj.paymentTypeId);
        values.put(LANGUAGE_ID, fareDynamicTextObj.languageId);
        values.put(TEXT_INFO, fareDynamicTextObj.textB64);
        values.put(DYNAMIC_TEXT_TYPE, fareDynamicTextObj.textType);
        return db.insert(DATABASE_TABLE, null, values);
    }

    /**
     * Returns the first row matching the raw selection, or null when none matches or the query
     * throws. No order is given, so with several matches SQLite decides which comes first.
     */
    public OrderDynamicTextObj fetchRecord(String selection) {
        OrderDynamicTextObj db_obj =  null;
        try {
            Cursor cursor = mDb.query(true, DATABASE_TABLE, null, selection, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    db_obj = getRowObject(cursor);
                }
                cursor.close();
            }
        } catch (Exception e) {
            log("Exception " + Log.getStackTraceString(e));
        }
        return db_obj;
    }

    /**
     * Maps every matching row through getRowObject. An empty list means either no match or an
     * exception before the first row was added.
     */
    public ArrayList<OrderDynamicTextObj> fetchDataList(String selection, String groupBy, String orderBy) {
        final ArrayList<OrderDynamicTextObj> db_data_list = new ArrayList<>();
        try {
            final Cursor cursor = mDb.query(true, DATABASE_TABLE, null, selection, null, groupBy, null, orderBy, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        db_data_list.add(getRowObject(cursor));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            log("Exception " + Log.getStackTraceString(e));
        }
        return db_data_list;
    }

    /**
     * Ignores DYNAMIC_TEXT_TYPE, so fare rows read here lose their type. IS_RESERVATION is true
     * only for a stored 1.
     */
    public OrderDynamicTextObj getRowObject(final Cursor cursor) {
        final OrderDynamicTextObj dyanmicTextObj = new OrderDynamicTextObj(
                cursor.getInt(cursor.getColumnIndex(DISP_SYS_ID)),
                cursor.getInt(cursor.getColumnIndex(ADD_SRV_ID)),
                1 == cursor.getInt(cursor.getColumnIndex(IS_RESERVATION)),
                cursor.getInt(cursor.getColumnIndex(PAYMNET_ID)),
                cursor.getInt(cursor.getColumnIndex(LANGUAGE_ID)),
                cursor.getString(cursor.getColumnIndex(TEXT_INFO)));
        return dyanmicTextObj;
    }

    /**
     * Fare counterpart of fetchRecord: the first match mapped through getObject, or null.
     */
    public FareDynamicTextObj fetchData(String selection) {
        FareDynamicTextObj db_obj =  null;
        try {
            Cursor cursor = mDb.query(true, DATABASE_TABLE, null, selection, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    db_obj = getObject(cursor);
                }
                cursor.close();
            }
        } catch (Exception e) {
            log("Exception " + Log.getStackTraceString(e));
        }
        return db_obj;
    }

    /**
     * Fare counterpart of fetchDataList. Rows written by insertNewRow are included unless
     * selection filters on DYNAMIC_TEXT_TYPE.
     */
    public ArrayList<FareDynamicTextObj> fetchList(String selection, String groupBy, String orderBy) {
        final ArrayList<FareDynamicTextObj> db_data_list = new ArrayList<>();
        try {
            final Cursor cursor = mDb.query(true, DATABASE_TABLE, null, selection, null, groupBy, null, orderBy, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        db_data_list.add(getObject(cursor));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            log("Exception " + Log.getStackTraceString(e));
        }
        return db_data_list;
    }

    /**
     * Same mapping as getRowObject plus DYNAMIC_TEXT_TYPE.
     */
    public FareDynamicTextObj getObject(final Cursor cursor) {
        final FareDynamicTextObj dyanmicTextObj = new FareDynamicTextObj(
                cursor.getInt(cursor.getColumnIndex(DISP_SYS_ID)),
                cursor.getInt(cursor.getColumnIndex(ADD_SRV_ID)),
                1 == cursor.getInt(cursor.getColumnIndex(IS_RESERVATION)),
                cursor.getInt(cursor.getColumnIndex(PAYMNET_ID)),
                cursor.getInt(cursor.getColumnIndex(LANGUAGE_ID)),
                cursor.getString(cursor.getColumnIndex(TEXT_INFO)),
                cursor.getInt(cursor.getColumnIndex(DYNAMIC_TEXT_TYPE)));
        return dyanmicTextObj;
    }

    @Override
    @NonNull public String getDatabaseName() {
        return "data";
    }

    @Override
    public int getDatabaseVersion() {
        // Kept equal to the other adapters' name and version.
        return 17;
    }

    @Override
    @NonNull public String getTable() {
        return DATABASE_TABLE;
    }
}
