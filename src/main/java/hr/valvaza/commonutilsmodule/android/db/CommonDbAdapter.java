/*
 * Gives subclasses a single-table SQLite access layer. A subclass supplies the database name,
 * version, default table, schema callbacks and a log sink, and this class opens the database and
 * offers typed read and write helpers. open() or openBeginTransaction() builds a DatabaseHelper
 * whose lifecycle callbacks are forwarded back to the subclass, and stores the writable handle in
 * mDb, which every data method then uses, so one of them must succeed before any fetch, insert,
 * update or delete. Most data helpers come in pairs: one takes an explicit table, the other uses
 * getTable(). Selection arguments are always passed as null, so where clauses carry their values
 * inline, and stringArrayToInSelectString helps build such clauses.
 */
package hr.valvaza.commonutilsmodule.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.commonutilsmodule.java.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public abstract class CommonDbAdapter {
    /**
     * Column that fetchNumOfRows selects in order to count rows, so any table counted that way
     * needs an _id column.
     */
    public static final String TABLE_ID = "_id";
    public static final String CREATE_TIME_FORMATTED = "CreateTimeFormatted";
    public static final String timeFormat = "yyyy-MM-dd HH:mm:ss.SS";
    /**
     * Context handed to SQLiteOpenHelper when open() builds the helper; open() stops retrying only
     * when it is null.
     */
    public final Context mCtx;
    /**
     * Replaced on every open(); the previous instance is closed first.
     */
    private DatabaseHelper mDbHelper;
    /**
     * Writable handle set by a successful open(); it stays null before that, and every data method
     * dereferences it directly.
     */
    public SQLiteDatabase mDb;
    /**
     * Set by openBeginTransaction() and cleared by close(), so it tells close() whether an
     * endTransaction() call is owed.
     */
    private boolean openedWithTransaction = false;

    /**
     * Forwards SQLiteOpenHelper lifecycle callbacks to the owning adapter's abstract methods, so
     * schema creation and migration live in the subclass.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        CommonDbAdapter commonDbAdapter;

        DatabaseHelper(CommonDbAdapter commonDbAdapter) {
            // Name and version are read from the adapter's abstract getters at the moment open()
            // builds the helper, so the subclass must be able to answer them by then.
            // SQLiteOpenHelper rejects a version below 1 with an exception, which open() catches
            // and logs.
            super(commonDbAdapter.mCtx, commonDbAdapter.getDatabaseName(), null, commonDbAdapter.getDatabaseVersion());
            this.commonDbAdapter = commonDbAdapter;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Called by SQLiteOpenHelper inside getWritableDatabase() when the database has no
            // schema version yet.
            commonDbAdapter.onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Runs when the stored version is lower than getDatabaseVersion(); for example, stored
            // 2 and declared 3 arrive here as oldVersion 2 and newVersion 3.
            commonDbAdapter.onUpgrade(db, oldVersion, newVersion);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Overriding this replaces SQLiteOpenHelper's default, which throws on a downgrade, so
            // the subclass decides what a lower declared version does.
            commonDbAdapter.onDowngrade(db, oldVersion, newVersion);
        }
    }

    /**
     * Only stores the context; no database work happens until open().
     */
    public CommonDbAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * File name given to SQLiteOpenHelper each time open() builds a new helper.
     */
    @NonNull
    public abstract String getDatabaseName();

    /**
     * Compared by SQLiteOpenHelper with the stored version to choose between onCreate, onUpgrade
     * and onDowngrade.
     */
    public abstract int getDatabaseVersion();

    /**
     * Table used by every overload without a table argument and by resetSQLiteSeq().
     */
    @NonNull
    public abstract String getTable();

    /**
     * Runs inside getWritableDatabase(), before open() assigns mDb, so the schema must be created
     * through db and not through mDb.
     */
    public abstract void onCreate(SQLiteDatabase db);

    /**
     * Same rule as onCreate: migrate through db, because mDb is not yet assigned while this runs.
     */
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public abstract void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Sink for every error and status message of the instance methods; the static helpers write to
     * android.util.Log or to a listener instead.
     */
    public abstract void log(@NonNull String data);

    // Logs the column names and every row of the cursor, each value padded to columnWidth
    public static void mapCursorResult(@NonNull String TAG, Cursor cursor, int columnWidth) {
        if (cursor == null) {
            Log.e(TAG, "cursor is null!");
            return;
        }
        // With columnWidth 10 the format is "%-10s", so "id" becomes "id" plus eight spaces;
        // longer values are not cut, so wide values push later columns out of line.
        String format = "%-" + columnWidth + "s";
        StringBuilder sb = new StringBuilder();
        // Header row comes first, built from the column names.
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            sb.append(String.format(format, cursor.getColumnName(i)));
        }
        Log.v(TAG, sb.toString());
        // An empty cursor makes moveToFirst() false, so only the header line is logged.
        if (cursor.moveToFirst()) {
            do {
                sb.setLength(0);
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    try {
                        // A SQL NULL value comes back as null and prints as the text "null";
                        // reading a BLOB column as a string throws, which sends control to the
                        // blob fallback below.
                        String data = cursor.getString(i);
                        sb.append(String.format(format, data));
                    } catch (Exception e) {
                        Log.e(TAG, "cursor data can not be mapped as string, err:" + e.getMessage());
                        try {
                            byte[] datab = cursor.getBlob(i);
                            // The bytes are decoded with the platform default charset; if both
                            // reads fail, the column adds no text, so later values in that row
                            // shift left by one width.
                            sb.append(String.format(format, new String(datab)));
                        } catch (Exception e1) {
                            Log.e(TAG, "skip mapping err:" + e1.getMessage());
                        }
                    }
                }
                // The cursor ends past its last row and is not closed here; closing it stays with
                // the caller.
                Log.v(TAG, sb.toString());
            } while (cursor.moveToNext());
        }
    }

    // Passes the column names and every row of the cursor to the listener, each value padded to columnWidth
    public static void mapCursorResult(Cursor cursor, int columnWidth, @NonNull CursorDataListener cursorData) {
        if (cursor == null) {
            // A null cursor produces only this one message for the listener.
            cursorData.cursorData("cursor is null!");
            return;
        }
        String format = "%-" + columnWidth + "s";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            sb.append(String.format(format, cursor.getColumnName(i)));
        }
        // The listener receives the header, each row and each mapping error as separate calls, in
        // the order they occur.
        cursorData.cursorData(sb.toString());
        if (cursor.moveToFirst()) {
            do {
                sb.setLength(0);
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    try {
                        String data = cursor.getString(i);
                        sb.append(String.format(format, data));
                    } catch (Exception e) {
                        cursorData.cursorData("cursor data can not be mapped as string, err:" + e.getMessage());
                        try {
                            byte[] datab = cursor.getBlob(i);
                            // Same fallback as the Log variant: a value that cannot be read as a
                            // string is read as bytes and decoded with the default charset.
                            sb.append(String.format(format, new String(datab)));
                        } catch (Exception e1) {
                            cursorData.cursorData("skip mapping err:" + e1.getMessage());
                        }
                    }
                }
                cursorData.cursorData(sb.toString());
            } while (cursor.moveToNext());
        }
    }

    /**
     * Open the database, retrying every 200 ms until it succeeds. Gives up
     * only when the context is null.
     *
     * @return this (self reference, allowing this to be chained in an
     *          initialization call)
     */
    public CommonDbAdapter open() {
        // The loop ends only when both helper creation and getWritableDatabase() succeed, or when
        // the context is null.
        boolean ok = false;
        do {
            try {
                // Closing the earlier helper first keeps repeated open() calls from leaving older
                // helpers open.
                if (mDbHelper != null) {
                    try {
                        mDbHelper.close();
                    } catch (Exception e) {
                        log("DATABASE CLOSED ALREADY:" + e);
                    }
                }
                mDbHelper = new DatabaseHelper(this);
                // May call onCreate, onUpgrade or onDowngrade on the subclass through
                // DatabaseHelper before returning.
                mDb = mDbHelper.getWritableDatabase();
                ok = true;
            } catch (Exception e) {
                log("open Exception: " + e);
                // The only failure exit; mDb then still holds whatever it held before this call.
                if (mCtx == null) {
                    log("open context null!");
                    return this;
                }
                try {
                    // Waits 200 ms before the next attempt; there is no attempt limit while the
                    // context is non-null.
                    Thread.sleep(200);
                } catch (InterruptedException e1) {
                    // An interrupt only ends the current sleep; the retries continue.
                    log("open InterruptedException: " + e1);
                }
            }
        } while (!ok);
        return this;
    }

    /**
     * Opens like open() and then starts a transaction on mDb; call setTransactionSuccessful()
     * before close() to commit, because endTransaction() without that mark rolls the work back.
     */
    public CommonDbAdapter openBeginTransaction() {
        // The flag is set before opening and cleared by close(). The next close() on this
        // instance therefore calls endTransaction().
        openedWithTransaction = true;
        CommonDbAdapter commonDbAdapter = open();
        if (commonDbAdapter == null) {
            log("beginTransaction commonDbAdapter is null!");
            return null;
        }
        boolean ok = false;
        do {
            try {
                // Retried every 200 ms with no attempt limit, like the open loop.
                mDb.beginTransaction();
                ok = true;
            } catch (Exception e) {
                log("beginTransaction Exception:" + e.getMessage());
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        } while (!ok);
        return commonDbAdapter;
    }

    /**
     * Marks the transaction begun by openBeginTransaction() for commit; it takes effect when
     * close() calls endTransaction(), so it must come between those two calls.
     */
    public void setTransactionSuccessful() {
        mDb.setTransactionSuccessful();
    }

    public void close() {
        try {
            if (openedWithTransaction) {
                // Cleared before endTransaction() so that a second close() never ends the
                // transaction again, even if the first endTransaction() throws.
                openedWithTransaction = false;
                mDb.endTransaction();
            }
        } finally {
            // Runs even when endTransaction() throws; that exception still reaches the caller
            // after the helper is closed.
            try {
                mDbHelper.close();
            } catch (Exception e) {
                // If open() never ran, mDbHelper is null and the resulting NullPointerException is
                // caught and logged here.
                log("close Exception: " + e);
            }
        }
    }

    /**
     * Produces Java serialization bytes for obj; null input gives null, and an object that is not
     * Serializable raises NotSerializableException, an IOException, so it is logged and null is
     * returned.
     */
    public static byte[] getBytesFromObject(Object obj) {
        if (obj == null) {
            return null;
        }
        byte[] bytes = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            bytes = bos.toByteArray();
            oos.flush();
            bos.flush();
            oos.close();
            bos.close();
        } catch (IOException e) {
            Log.e(CommonDbAdapter.class.getSimpleName(), "getBytesFromObject IOException", e);
        }
        return bytes;
    }

    /**
     * Reverses getBytesFromObject; returns null for null input, for bytes that are not a valid
     * serialized stream and for a class missing from the classpath, so the caller must check and
     * cast the result.
     */
    public static Object getObjectFromByteArray(byte[] byteArray) {
        if (byteArray == null) {
            return null;
        }
        ByteArrayInputStream in = new ByteArrayInputStream(byteArray);
        Object obj = null;
        try {
            ObjectInputStream ois;
            ois = new ObjectInputStream(in);
            obj = ois.readObject();
            ois.close();
            in.close();
        } catch (IOException e) {
            Log.e(CommonDbAdapter.class.getSimpleName(), "getObjectFromByteArray IOException", e);
        } catch (ClassNotFoundException e) {
            Log.e(CommonDbAdapter.class.getSimpleName(), "getObjectFromByteArray ClassNotFoundException", e);
        }
        return obj;
    }

    //INSERT
    public long insertNewData(String dbTable, ContentValues initialValues) {
        // Returns the new row id, or -1 when SQLiteDatabase.insert reports failure; exceptions
        // thrown by mDb reach the caller.
        return mDb.insert(dbTable, null, initialValues);
    }

    /**
     * Same insert into getTable(), but any exception is logged and -1 is returned, so -1 covers
     * both failure kinds.
     */
    public long insertNewData(ContentValues initialValues) {
        long result = -1;
        try {
            result = mDb.insert(getTable(), null, initialValues);
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return result;
    }

    //FETCH
    public Cursor fetchCursor(boolean distinct, String dbTable, String[] dbColumns, String selection, String groupBy, String having, String orderBy, String limit) {
        Cursor cur = null;
        try {
            cur = mDb.query(distinct, dbTable, dbColumns, selection, null, groupBy, having, orderBy, limit);
        } catch (Exception e) {
            log("Exception:" + Utils.getExceptionString(e));
        }
        return cur;
    }

    /**
     * As the explicit-table variant, but queries getTable().
     */
    public Cursor fetchCursor(boolean distinct, String[] dbColumns, String selection, String groupBy, String having, String orderBy, String limit) {
        Cursor cur = null;
        try {
            cur = mDb.query(distinct, getTable(), dbColumns, selection, null, groupBy, having, orderBy, limit);
        } catch (Exception e) {
            log("Exception:" + Utils.getExceptionString(e));
        }
        return cur;
    }

    /**
     * Runs sql with no bind arguments; returns null on error, otherwise a cursor the caller must
     * close.
     */
    public Cursor fetchCursorRaw(String sql) {
        Cursor cur = null;
        try {
            cur = mDb.rawQuery(sql, null);
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return cur;
    }

    //DELETE
    public boolean delete(String dbTable, String where) {
        // True when at least one row was removed; a null where deletes every row. Exceptions from
        // mDb reach the caller.
        return mDb.delete(dbTable, where, null) > 0;
    }

    /**
     * Same delete on getTable(), but errors are logged and reported as false, the same result as
     * no matching row.
     */
    public boolean delete(String where) {
        boolean result = false;
        try {
            result = mDb.delete(getTable(), where, null) > 0;
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return result;
    }

    public int deleteRows(String dbTable, String selection) {
        // Returns the number of rows removed; exceptions reach the caller.
        return mDb.delete(dbTable, selection, null);
    }

    /**
     * Errors are logged and give 0, so 0 means either no match or failure.
     */
    public int deleteRows(String selection) {
        int res = 0;
        try {
            res = mDb.delete(getTable(), selection, null);
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return res;
    }

    //UPDATE
    public boolean updateValues(String dbTable, ContentValues values, String where) {
        // True when at least one row changed; a null where updates every row. Exceptions reach the
        // caller.
        return mDb.update(dbTable, values, where, null) > 0;
    }

    /**
     * A null values argument returns false without touching the database; errors are logged and
     * also give false.
     */
    public boolean updateValues(ContentValues values, String where) {
        boolean result = false;
        try {
            if (values != null) {
                result = mDb.update(getTable(), values, where, null) > 0;
            }
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }

        return result;
    }

    //BOOLEAN
    public boolean fetchBooleanData(String dbTable, String column, String where) {
        int intvalue = 0;
        try {
            Cursor c = mDb.query(true, dbTable, new String[]{column}, where, null, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    intvalue = c.getInt(c.getColumnIndex(column));
                } else {
                    intvalue = 0;
                }
                c.close();
            }
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return intvalue == 1;
    }

    /**
     * Same rule as the explicit-table variant, applied to getTable().
     */
    public boolean fetchBooleanData(String column, String where) {
        int intvalue = 0;
        try {
            Cursor c = mDb.query(true, getTable(), new String[]{column}, where, null, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    intvalue = c.getInt(c.getColumnIndex(column));
                } else {
                    intvalue = 0;
                }
                c.close();
            }
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return intvalue == 1;
    }

    /**
     * Stores true as 1 and false as 0; pkColumn is passed as the whole where clause, for example
     * "_id=5", and a null pkColumn updates every row.
     */
    public boolean updateBooleanValue(String dbTable, String column, boolean boolValue, String pkColumn) {
        ContentValues args = new ContentValues();
        boolean result = false;
        try {
            args.put(column, boolValue ? 1 : 0);
            result = mDb.update(dbTable, args, pkColumn, null) > 0;
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return result;
    }

    /**
     * Same write on getTable(); false means either no row matched or an error was logged.
     */
    public boolean updateBooleanValue(String column, boolean boolValue, String pkColumn) {
        ContentValues args = new ContentValues();
        boolean result = false;
        try {
            args.put(column, boolValue ? 1 : 0);
            result = mDb.update(getTable(), args, pkColumn, null) > 0;
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return result;
    }

    //  INT(INTEGER)
    public int fetchIntData(String dbTable, String column, String where) {
        int intvalue = 0;
        try {
            Cursor c = mDb.query(true, dbTable, new String[]{column}, where, null, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    intvalue = c.getInt(c.getColumnIndex(column));
                }
                c.close();
            }
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return intvalue;
    }

    /**
     * Same read on getTable(), with the same 0 default.
     */
    public int fetchIntData(String column, String where) {
        int intvalue = 0;
        try {
            Cursor c = mDb.query(true, getTable(), new String[]{column}, where, null, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    intvalue = c.getInt(c.getColumnIndex(column));
                }
                c.close();
            }
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return intvalue;
    }

    /**
     * pkColumn acts as the where clause, so it must hold a full condition; true only when at least
     * one row changed.
     */
    public boolean updateIntRowValue(String dbTable, String column, int intValue, String pkColumn) {
        ContentValues args = new ContentValues();
        boolean result = false;
        try {
            args.put(column, intValue);
            result = mDb.update(dbTable, args, pkColumn, null) > 0;
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return result;
    }

    /**
     * Same update against getTable().
     */
    public boolean updateIntRowValue(String column, int intValue, String pkColumn) {
        ContentValues args = new ContentValues();
        boolean result = false;
        try {
            args.put(column, intValue);
            result = mDb.update(getTable(), args, pkColumn, null) > 0;
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return result;
    }

    //  long(INTEGER)
    public long fetchLongData(String dbTable, String column, String where) {
        long longValue = 0;
        try {
            Cursor c = mDb.query(true, dbTable, new String[]{column}, where, null, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    longValue = c.getLong(c.getColumnIndex(column));
                }
                c.close();
            }
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return longValue;
    }

    /**
     * Same read on getTable().
     */
    public long fetchLongData(String column, String where) {
        long longValue = 0;
        try {
            Cursor c = mDb.query(true, getTable(), new String[]{column}, where, null, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    longValue = c.getLong(c.getColumnIndex(column));
                }
                c.close();
            }
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return longValue;
    }

    /**
     * Also logs the number of rows changed through the subclass log sink before turning it into a
     * boolean.
     */
    public boolean updateLongRowValue(String dbTable, String column, long longValue, String pkColumn) {
        ContentValues args = new ContentValues();
        boolean result = false;
        try {
            args.put(column, longValue);
            int rows = mDb.update(dbTable, args, pkColumn, null);
            log("updateLongRowValue rowsUpdated:" + rows);
            result = rows > 0;
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return result;
    }

    /**
     * Same update on getTable(), also logging the row count.
     */
    public boolean updateLongRowValue(String column, long longValue, String pkColumn) {
        ContentValues args = new ContentValues();
        boolean result = false;
        try {
            args.put(column, longValue);
            int rows = mDb.update(getTable(), args, pkColumn, null);
            log("updateLongRowValue rowsUpdated:" + rows);
            result = rows > 0;
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return result;
    }

    //  FLOAT(REAL)
    public float fetchFloatData(String dbTable, String column, String where) {
        float value = 0;
        try {
            Cursor c = mDb.query(true, dbTable, new String[]{column}, where, null, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    value = c.getFloat(c.getColumnIndex(column));
                }
                c.close();
            }
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return value;
    }

    /**
     * Same read on getTable().
     */
    public float fetchFloatData(String column, String where) {
        float value = 0;
        try {
            Cursor c = mDb.query(true, getTable(), new String[]{column}, where, null, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    value = c.getFloat(c.getColumnIndex(column));
                }
                c.close();
            }
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return value;
    }

    /**
     * pkColumn is used as the full where clause; true only when at least one row changed.
     */
    public boolean updateFloatRowValue(String dbTable, String column, float floatValue, String pkColumn) {
        ContentValues args = new ContentValues();
        boolean result = false;
        try {
            args.put(column, floatValue);
            result = mDb.update(dbTable, args, pkColumn, null) > 0;
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return result;
    }

    public boolean updateFloatRowValue(String column, float floatValue, String pkColumn) {
        ContentValues args = new ContentValues();
        boolean result = false;
        try {
            args.put(column, floatValue);
            result = mDb.update(getTable(), args, pkColumn, null) > 0;
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return result;
    }

    //  DOUBLE(REAL)
    public double fetchDoubleData(String dbTable, String column, String where) {
        double value = 0;
        try {
            Cursor c = mDb.query(true, dbTable, new String[]{column}, where, null, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    value = c.getDouble(c.getColumnIndex(column));
                }
                c.close();
            }
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return value;
    }

    /**
     * Same read on getTable().
     */
    public double fetchDoubleData(String column, String where) {
        double value = 0;
        try {
            Cursor c = mDb.query(true, getTable(), new String[]{column}, where, null, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    value = c.getDouble(c.getColumnIndex(column));
                }
                c.close();
            }
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return value;
    }

    /**
     * Same update pattern as the float variant, storing a double.
     */
    public boolean updateDoubleRowValue(String dbTable, String column, double doubleValue, String pkColumn) {
        ContentValues args = new ContentValues();
        boolean result = false;
        try {
            args.put(column, doubleValue);
            result = mDb.update(dbTable, args, pkColumn, null) > 0;
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return result;
    }

    public boolean updateDoubleRowValue(String column, double doubleValue, String pkColumn) {
        ContentValues args = new ContentValues();
        boolean result = false;
        try {
            args.put(column, doubleValue);
            result = mDb.update(getTable(), args, pkColumn, null) > 0;
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return result;
    }

    //  STRING
    public String fetchStringData(String dbTable, String column, String where) {
        String value = null;
        try {
            Cursor c = mDb.query(true, dbTable, new String[]{column}, where, null, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    value = c.getString(c.getColumnIndex(column));
                }
                c.close();
            }
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return value;
    }

    /**
     * Same read on getTable().
     */
    public String fetchStringData(String column, String where) {
        String value = null;
        try {
            Cursor c = mDb.query(true, getTable(), new String[]{column}, where, null, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    value = c.getString(c.getColumnIndex(column));
                }
                c.close();
            }
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return value;
    }

    /**
     * A null stringValue writes SQL NULL into the column; pkColumn is the where clause.
     */
    public boolean updateStringRowValue(String dbTable, String column, String stringValue, String pkColumn) {
        ContentValues args = new ContentValues();
        boolean result = false;
        try {
            args.put(column, stringValue);
            result = mDb.update(dbTable, args, pkColumn, null) > 0;
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return result;
    }

    public boolean updateStringRowValue(String column, String stringValue, String pkColumn) {
        ContentValues args = new ContentValues();
        boolean result = false;
        try {
            args.put(column, stringValue);
            result = mDb.update(getTable(), args, pkColumn, null) > 0;
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return result;
    }

    /**
     * duplicates is passed as the query's distinct argument, so true removes repeated values;
     * returns null, not an empty list, when no row matches or the query fails.
     */
    public ArrayList<String> fetchStringArrayData(boolean duplicates, String dbTable, String column, String where, String groupBy, String having, String orderBy, String limit) {
        ArrayList<String> result = null;
        try {
            Cursor cur = mDb.query(duplicates, dbTable, new String[]{column}, where, null, groupBy, having, orderBy, limit);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    result = new ArrayList<>();
                    do {
                        result.add(cur.getString(cur.getColumnIndex(column)));
                    } while (cur.moveToNext());
                }
                cur.close();
            }
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return result;
    }

    /**
     * Same list read on getTable().
     */
    public ArrayList<String> fetchStringArrayData(boolean duplicates, String column, String where, String groupBy, String having, String orderBy, String limit) {
        ArrayList<String> result = null;
        try {
            Cursor cur = mDb.query(duplicates, getTable(), new String[]{column}, where, null, groupBy, having, orderBy, limit);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    result = new ArrayList<>();
                    do {
                        result.add(cur.getString(cur.getColumnIndex(column)));
                    } while (cur.moveToNext());
                }
                cur.close();
            }
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return result;
    }

    /**
     * Like fetchStringArrayData, but each value is read with getInt; null means no rows or
     * failure.
     */
    public ArrayList<Integer> fetchIntegerArrayData(boolean duplicates, String dbTable, String column, String where, String groupBy, String having, String orderBy, String limit) {
        ArrayList<Integer> result = null;
        try {
            Cursor cur = mDb.query(duplicates, dbTable, new String[]{column}, where, null, groupBy, having, orderBy, limit);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    result = new ArrayList<>();
                    do {
                        result.add(cur.getInt(cur.getColumnIndex(column)));
                    } while (cur.moveToNext());
                }
                cur.close();
            }
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return result;
    }

    /**
     * Same list read on getTable().
     */
    public ArrayList<Integer> fetchIntegerArrayData(boolean duplicates, String column, String where, String groupBy, String having, String orderBy, String limit) {
        ArrayList<Integer> result = null;
        try {
            Cursor cur = mDb.query(duplicates, getTable(), new String[]{column}, where, null, groupBy, having, orderBy, limit);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    result = new ArrayList<>();
                    do {
                        result.add(cur.getInt(cur.getColumnIndex(column)));
                    } while (cur.moveToNext());
                }
                cur.close();
            }
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return result;
    }

    //  BLOB
    public Object fetchBlobData(String dbTable, String column, String where) {
        byte[] value = null;
        try {
            Cursor c = mDb.query(true, dbTable, new String[]{column}, where, null, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    value = c.getBlob(c.getColumnIndex(column));
                }
                c.close();
            }
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return getObjectFromByteArray(value);
    }

    /**
     * Same read and deserialization on getTable().
     */
    public Object fetchBlobData(String column, String where) {
        byte[] value = null;
        try {
            Cursor c = mDb.query(true, getTable(), new String[]{column}, where, null, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    value = c.getBlob(c.getColumnIndex(column));
                }
                c.close();
            }
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return getObjectFromByteArray(value);
    }

    /**
     * Serializes objValue first; a non-serializable object yields null bytes, so args then holds a
     * null value for the column.
     */
    public boolean updateBlobRowValue(String dbTable, String column, Object objValue, String pkColumn) {
        ContentValues args = new ContentValues();
        boolean result = false;
        try {
            args.put(column, getBytesFromObject(objValue));
            result = mDb.update(dbTable, args, pkColumn, null) > 0;
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return result;
    }

    /**
     * Same serialize-and-update on getTable().
     */
    public boolean updateBlobRowValue(String column, Object objValue, String pkColumn) {
        ContentValues args = new ContentValues();
        boolean result = false;
        try {
            args.put(column, getBytesFromObject(objValue));
            result = mDb.update(getTable(), args, pkColumn, null) > 0;
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return result;
    }

    //  BLOB(byte array)
    public byte[] fetchByteData(String dbTable, String column, String where) {
        byte[] value = null;
        try {
            Cursor c = mDb.query(true, dbTable, new String[]{column}, where, null, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    value = c.getBlob(c.getColumnIndex(column));
                }
                c.close();
            }
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return value;
    }

    /**
     * Same raw read on getTable().
     */
    public byte[] fetchByteData(String column, String where) {
        byte[] value = null;
        try {
            Cursor c = mDb.query(true, getTable(), new String[]{column}, where, null, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    value = c.getBlob(c.getColumnIndex(column));
                }
                c.close();
            }
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return value;
    }

    /**
     * Stores byteValue as given; pkColumn is the where clause.
     */
    public boolean updateByteValue(String dbTable, String column, byte[] byteValue, String pkColumn) {
        ContentValues args = new ContentValues();
        boolean result = false;
        try {
            args.put(column, byteValue);
            result = mDb.update(dbTable, args, pkColumn, null) > 0;
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return result;
    }

    /**
     * Same raw write on getTable().
     */
    public boolean updateByteValue(String column, byte[] byteValue, String pkColumn) {
        ContentValues args = new ContentValues();
        boolean result = false;
        try {
            args.put(column, byteValue);
            result = mDb.update(getTable(), args, pkColumn, null) > 0;
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return result;
    }

    // ROWS
    public int fetchNumOfRows(String dbTable, String where) {
        int result = 0;
        try {
            Cursor c = mDb.query(false, dbTable, new String[]{TABLE_ID}, where, null, null, null, null, null);
            if (c != null) {
                result = c.getCount();
                c.close();
            }
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return result;
    }

    /**
     * Same count on getTable().
     */
    public int fetchNumOfRows(String where) {
        int result = 0;
        try {
            Cursor c = mDb.query(false, getTable(), new String[]{TABLE_ID}, where, null, null, null, null, null);
            if (c != null) {
                result = c.getCount();
                c.close();
            }
        } catch (Exception e) {
            log("Exception: " + Utils.getExceptionString(e));
        }
        return result;
    }

    // Builds a comma separated list of quoted values for an SQL IN clause
    public static String stringArrayToInSelectString(ArrayList<String> arrayList) {
        // A null or empty list gives null rather than an empty string.
        if (arrayList == null || arrayList.size() == 0) {
            return null;
        }
        StringBuilder sb = null;
        for (String s : arrayList) {
            // Doubling each single quote keeps the value inside its quotes; ["a", "O'Brien"]
            // becomes 'a','O''Brien', and a null element becomes the quoted text 'null'.
            String escaped = String.valueOf(s).replace("'", "''");
            if (sb == null) {
                sb = new StringBuilder();
                sb.append("'");
                sb.append(escaped);
                sb.append("'");
            } else {
                sb.append(",");
                sb.append("'");
                sb.append(escaped);
                sb.append("'");
            }
        }
        if (sb != null) {
            return sb.toString();
        }
        return null;
    }

    /**
     * sqlite_sequence exists only once some table uses AUTOINCREMENT, otherwise execSQL throws and
     * the error is logged; a table with no sequence row is left as it is. SQLite hands out the
     * larger of seq and the highest existing rowid plus one, so after the table is emptied the
     * next id is 1.
     */
    public void resetSQLiteSeq(String table) {
        try {
            mDb.execSQL("UPDATE sqlite_sequence SET seq = 0 WHERE name = ?", new Object[]{table});
        } catch (SQLException e) {
            log("reset SQLite sequence Exception: " + Utils.getExceptionString(e));
        }
    }

    /**
     * Same reset for getTable().
     */
    public void resetSQLiteSeq() {
        try {
            mDb.execSQL("UPDATE sqlite_sequence SET seq = 0 WHERE name = ?", new Object[]{getTable()});
        } catch (SQLException e) {
            log("reset SQLite sequence Exception: " + Utils.getExceptionString(e));
        }
    }

}
