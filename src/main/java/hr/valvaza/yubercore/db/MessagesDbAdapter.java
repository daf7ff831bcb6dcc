/*
 * Stores messages tied to an order id in tMessages and maps rows back into MessagesDbObj.
 * createTable and dropTable run DDL on a handle the caller passes in. The instance methods write
 * through the inherited mDb and catch any exception, log it and return -1 or false instead of
 * throwing. Read state is an integer 0 or 1 plus the time it last changed, and every writer here
 * sets both columns together.
 */
package hr.valvaza.yubercore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.commonutilsmodule.android.db.TableDbAdapter;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yubercore.db.model.MessagesDbObj;

public class MessagesDbAdapter extends TableDbAdapter {

    private static final String tag = MessagesDbAdapter.class.getSimpleName();

    @Override
    public void log(@NonNull final String message) {
        Log.e(tag, ""+ message);
    }

    public MessagesDbAdapter(Context context) {
        super(context);
    }

    /**
     * Each name is used both in DATABASE_CREATE_TABLE and in the getRowObject lookups, so renaming
     * one changes the table and the read path together.
     */
    public static final String DATABASE_TABLE = "tMessages";
    public static final String MSG_CONTENT = "MessageContent";
    public static final String MSG_ORDER_ID = "MessageOrderID";
    public static final String MSG_CREATE_TIMESTAMP = "MessageCreateTimestamp";
    public static final String MSG_CREATE_SERVER_TIMESTAMP = "MessageCreateServerTimestamp";
    public static final String MSG_TYPE = "MessageType";
    public static final String MSG_READ = "MessageRead";
    public static final String MSG_READ_UPDATE_TIMESTAMP = "MessageReadUpdateTimestamp";

    private static final String DATABASE_CREATE_TABLE = "CREATE TABLE " + DATABASE_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + MSG_CONTENT + " TEXT, "
            + MSG_ORDER_ID + " TEXT, "
            + MSG_CREATE_TIMESTAMP + " INTEGER, "
            + MSG_CREATE_SERVER_TIMESTAMP + " INTEGER, "
            + MSG_TYPE + " TEXT, "
            + MSG_READ + " INTEGER, "
            + MSG_READ_UPDATE_TIMESTAMP + " INTEGER);";

    /**
     * Works on the db passed in rather than on mDb; dropTable is its pair, and IF EXISTS lets that
     * run when the table is absent.
     */
    static void createTable(@NonNull Context context, @NonNull SQLiteDatabase db) {
        Logf.v(tag, "createTable", 0, context);
        db.execSQL(DATABASE_CREATE_TABLE);
    }

    static void dropTable(@NonNull Context context, @NonNull SQLiteDatabase db) {
        Logf.v(tag, "dropTable", 0, context);
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
    }

    /**
     * Inserts one message and returns the new row id, or -1 when the insert fails or throws. Both
     * local timestamps get System.currentTimeMillis at call time, while serverTimestamp is kept
     * apart and may be null.
     */
    public long insertNewMessage(String message, String orderId, Long serverTimestamp, String msgType, boolean isMsgRead) {
        final ContentValues values = new ContentValues();
        Log.d(tag, "insertNewMessage content:"+message + " serverTimestamp:" +serverTimestamp + " msgType:" +msgType);
        // A null argument is left out of values, so that column stays NULL in the new row.
        if ( message != null )
            values.put(MSG_CONTENT, message);
        if ( orderId != null )
            values.put(MSG_ORDER_ID, orderId);
        values.put(MSG_CREATE_TIMESTAMP, System.currentTimeMillis());
        if ( serverTimestamp != null )
            values.put(MSG_CREATE_SERVER_TIMESTAMP, serverTimestamp);
        if ( msgType != null )
            values.put(MSG_TYPE, msgType);
        // Stored as 1 or 0; the getRowObject methods read any value above 0 back as true.
        values.put(MSG_READ, isMsgRead ? 1 : 0);
        values.put(MSG_READ_UPDATE_TIMESTAMP, System.currentTimeMillis());
        long ret = -1;
        if (values.size() > 0) {
            try {
                // insert itself returns -1 on failure, so -1 covers both a failed insert and a
                // caught exception.
                ret = mDb.insert(DATABASE_TABLE, null, values);
            } catch (Exception e) {
                log("Exception " + Log.getStackTraceString(e));
            }
        }
        return ret;
    }

    /**
     * Sets the read flag and its change time on every row whose MSG_ORDER_ID equals orderId. It
     * returns true when at least one row changed, and false when nothing matches or an exception
     * is caught.
     */
    public boolean updateMessageReadStatus(final boolean isRead, final long timestamp, final String orderId) {
        final ContentValues values = new ContentValues();
        values.put(MessagesDbAdapter.MSG_READ, isRead ? 1 : 0);
        values.put(MessagesDbAdapter.MSG_READ_UPDATE_TIMESTAMP, timestamp);
        boolean ret = false;
        try {
            if (mDb.update(DATABASE_TABLE, values, MessagesDbAdapter.MSG_ORDER_ID + "=?", new String[]{orderId}) > 0) {
                ret = true;
            }
        } catch (Exception e) {
            log("Exception " + Log.getStackTraceString(e));
        }
        return ret;
    }

    /**
     * Maps the cursor's current row, taking the key from the column named primaryKeyName instead
     * of the fixed _id, which suits cursors whose key column has another name. The cursor must
     * already sit on a row.
     */
    public static MessagesDbObj getRowObject(@NonNull final String primaryKeyName, @NonNull final Cursor cursor) {
        final MessagesDbObj rc = new MessagesDbObj(cursor.getInt(cursor.getColumnIndex(primaryKeyName)),
                cursor.getString(cursor.getColumnIndex(MSG_CONTENT)),
                cursor.getString(cursor.getColumnIndex(MSG_ORDER_ID)),
                cursor.getLong(cursor.getColumnIndex(MSG_CREATE_TIMESTAMP)),
                cursor.getLong(cursor.getColumnIndex(MSG_CREATE_SERVER_TIMESTAMP)),
                cursor.getString(cursor.getColumnIndex(MSG_TYPE)),
                cursor.getInt(cursor.getColumnIndex(MSG_READ)) > 0 ? true : false,
                cursor.getLong(cursor.getColumnIndex(MSG_READ_UPDATE_TIMESTAMP)));
        return rc;
    }

    /**
     * Same mapping keyed on _id. The argument order passed to MessagesDbObj must match the static
     * version, so a change to one needs the same change in the other.
     */
    public MessagesDbObj getRowObject(final Cursor cursor) {
        final MessagesDbObj rc = new MessagesDbObj(cursor.getInt(cursor.getColumnIndex("_id")),
                cursor.getString(cursor.getColumnIndex(MSG_CONTENT)),
                cursor.getString(cursor.getColumnIndex(MSG_ORDER_ID)),
                cursor.getLong(cursor.getColumnIndex(MSG_CREATE_TIMESTAMP)),
                cursor.getLong(cursor.getColumnIndex(MSG_CREATE_SERVER_TIMESTAMP)),
                cursor.getString(cursor.getColumnIndex(MSG_TYPE)),
                cursor.getInt(cursor.getColumnIndex(MSG_READ)) > 0 ? true : false,
                cursor.getLong(cursor.getColumnIndex(MSG_READ_UPDATE_TIMESTAMP)));
        return rc;
    }

    /**
     * Stamps MSG_READ as 1 and the current time on every row, including rows already read. It
     * returns false on an empty table or a caught exception.
     */
    public boolean markAllMessagesAsRead() {
        final ContentValues values = new ContentValues();
        values.put(MSG_READ, 1);
        values.put(MSG_READ_UPDATE_TIMESTAMP, System.currentTimeMillis());
        boolean ret = false;
        try {
            if (mDb.update(DATABASE_TABLE, values, null, null) > 0) {
                ret = true;
            }
        } catch (Exception e) {
            log("Exception " + Log.getStackTraceString(e));
        }
        return ret;
    }

    @Override
    @NonNull public String getDatabaseName() {
        return "data";
    }

    /**
     * Name "data" and version 17 are the same in every adapter here; keep them in step when
     * changing either.
     */
    @Override
    public int getDatabaseVersion() {
        return 17;
    }

    @Override
    @NonNull public String getTable() {
        return DATABASE_TABLE;
    }
}
