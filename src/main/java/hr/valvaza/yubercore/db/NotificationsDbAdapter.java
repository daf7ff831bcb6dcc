/*
 * Keeps notifications received as InfoNotificationObj in tNotifications and reads them back as
 * InfoNotificationDbObj. The description map goes in as bytes through getBytesFromObject and comes
 * back through getObjectFromByteArray. The content is Base64-decoded before storage. The static
 * methods use a database the caller supplies and let exceptions propagate, while fetchDbData uses
 * the inherited mDb and logs and swallows them.
 */
package hr.valvaza.yubercore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.commonutilsmodule.android.db.TableDbAdapter;
import hr.valvaza.commonutilsmodule.java.Utils;
import hr.valvaza.dispatchsp.services.obj.InfoNotificationObj;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yubercore.db.model.InfoNotificationDbObj;

import java.util.ArrayList;
import java.util.Map;

public class NotificationsDbAdapter extends TableDbAdapter {

    private static final String tag = NotificationsDbAdapter.class.getSimpleName();

    @Override
    public void log(@NonNull final String message) {
        Log.e(tag, "" + message);
    }

    public NotificationsDbAdapter(final Context context) {
        super(context);
    }

    public static final String DATABASE_TABLE = "tNotifications";
    public static final String ID = "Id";
    public static final String DISP_SYS_ID = "DispSysId";
    public static final String DESCRIPTION_LOCAL = "Description";
    public static final String CONTENT = "Content";
    public static final String CREATED_TIMESTAMP = "CreatedTimestamp";
    public static final String IS_DISPLAYED_FULLSCREEN = "isFullscreen";
    public static final String IS_READ_CONFIRMED = "IsReadConfirmationSent";
    public static final String IS_NOTIFICATION_OPENED = "IsNotificationOpened";

    /**
     * The two tracking flags default to 0 in the schema, and insertNewRow also writes 0 for them
     * explicitly.
     */
    private static final String DATABASE_CREATE_TABLE = "CREATE TABLE " + DATABASE_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ID + " INTEGER, "
            + DISP_SYS_ID + " INTEGER, "
            + DESCRIPTION_LOCAL + " BLOB, "
            + CONTENT + " TEXT, "
            + IS_DISPLAYED_FULLSCREEN + " INTEGER, "
            + CREATED_TIMESTAMP + " INTEGER, "
            + IS_READ_CONFIRMED + " INTEGER DEFAULT 0, "
            + IS_NOTIFICATION_OPENED + " INTEGER DEFAULT 0"
            + " );";

    static void createTable(@NonNull Context context, @NonNull SQLiteDatabase db) {
        Logf.v(tag, "createTable", 0, context);
        db.execSQL(DATABASE_CREATE_TABLE);
    }

    static void dropTable(@NonNull Context context, @NonNull SQLiteDatabase db) {
        Logf.v(tag, "dropTable", 0, context);
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
    }

    /**
     * Inserts one notification and returns the row id, or -1 from insert. infoMsg must not be
     * null, since its fields are read directly, and exceptions from the helpers or the insert
     * reach the caller.
     */
    public static long insertNewRow(@NonNull final SQLiteDatabase db, final InfoNotificationObj infoMsg) {
        final ContentValues values = new ContentValues();
        values.put(ID, infoMsg.id);
        values.put(DISP_SYS_ID, infoMsg.ds_id);
        // The read side casts the rebuilt object to Map<Integer, String>, so both sides must agree
        // on that type.
        values.put(DESCRIPTION_LOCAL, getBytesFromObject(infoMsg.description_loc));
        // CONTENT holds the decoded text, so reads need no decoding.
        values.put(CONTENT, Utils.Base64Decode(infoMsg.content_b64));
        values.put(IS_DISPLAYED_FULLSCREEN, infoMsg.full_screen_flag);
        values.put(CREATED_TIMESTAMP, infoMsg.date_created);
        values.put(IS_READ_CONFIRMED, 0);
        values.put(IS_NOTIFICATION_OPENED, 0);
        return db.insert(DATABASE_TABLE, null, values);
    }

    /**
     * Runs a DISTINCT query with raw selection, group-by and order-by and no selection arguments,
     * so any values must already sit inside selection. It returns an empty list when nothing
     * matches, and the finally block closes the cursor even if mapping a row throws.
     */
    public static ArrayList<InfoNotificationDbObj> fetchDbDataList(@NonNull final SQLiteDatabase db, String selection, final String groupby, final String orderby) {
        final ArrayList<InfoNotificationDbObj> db_data_list = new ArrayList<>();
        final Cursor cursor = db.query(true, DATABASE_TABLE, null, selection, null, groupby, null, orderby, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        db_data_list.add(getObjectfromCursor(cursor));
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        return db_data_list;
    }

    /**
     * Same query as fetchDbDataList but on mDb. An exception is logged and the rows collected
     * before it are still returned, so the list may be partial.
     */
    public ArrayList<InfoNotificationDbObj> fetchDbData(final String selection, final String groupby, final String orderby) {
        final ArrayList<InfoNotificationDbObj> db_data_list = new ArrayList<>();
        try {
            final Cursor cursor = mDb.query(true, DATABASE_TABLE, null, selection, null, groupby, null, orderby, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            db_data_list.add(getObjectfromCursor(cursor));
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            log("Exception " + Log.getStackTraceString(e));
        }
        return db_data_list;
    }

    /**
     * Flags read as true only when the stored int is exactly 1, so 0 or any other value gives
     * false. The AUTOINCREMENT _id is not read; the object gets the Id column.
     */
    public static InfoNotificationDbObj getObjectfromCursor(final Cursor cursor) {
        final InfoNotificationDbObj db_obj = new InfoNotificationDbObj(cursor.getInt(cursor.getColumnIndex(ID)),
                (Map<Integer, String>) getObjectFromByteArray(cursor.getBlob(cursor.getColumnIndex(DESCRIPTION_LOCAL))),
                cursor.getString(cursor.getColumnIndex(CONTENT)),
                cursor.getInt(cursor.getColumnIndex(IS_DISPLAYED_FULLSCREEN)) == 1, cursor.getLong(cursor.getColumnIndex(CREATED_TIMESTAMP)),
                cursor.getInt(cursor.getColumnIndex(DISP_SYS_ID)),
                cursor.getInt(cursor.getColumnIndex(IS_READ_CONFIRMED)) == 1 ? true : false,
                cursor.getInt(cursor.getColumnIndex(IS_NOTIFICATION_OPENED)) == 1 ? true : false);
        return db_obj;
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
