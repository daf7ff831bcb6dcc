/*
 * Stores the languages offered to the user: id, name, locale, icon name, icon image bytes, a
 * serialized map of localized names and a default flag. The static insertNewRow writes one
 * language through a handle passed in. Reads go through the inherited mDb and return LanguageDbObj
 * rows singly, as a list or keyed by id, or a LanguageObj through fetchLngData. getRowObject and
 * getRowLngObject are the two row mappers; the second leaves out the icon bytes and the default
 * flag.
 */
package hr.valvaza.yubercore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.commonutilsmodule.android.db.TableDbAdapter;
import hr.valvaza.dispatchsp.services.obj.LanguageObj;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yubercore.db.model.LanguageDbObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LanguageDbAdapter extends TableDbAdapter {
    private static final String tag = LanguageDbAdapter.class.getSimpleName();

    @Override
    public void log(@NonNull String info) {
        Log.e(tag, "" + info);
    }

    public static final String DATABASE_TABLE = "tLanguage";

    public static final String LNG_ID = "LngId";
    public static final String NAME = "Name";
    public static final String LOCAL = "Local";
    public static final String ICON_NAME = "IconName";
    public static final String ICON = "Icon";                       // blob
    public static final String NAME_LOCAL = "NameLocal";            // blob
    public static final String USER_DEFAULT = "UserDefault";        // 1 -> true, otherwise false

    private static final String DATABASE_CREATE_TABLE =
            "CREATE TABLE " + DATABASE_TABLE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + LNG_ID + " INTEGER, "
                + NAME + " TEXT, "
                + LOCAL + " TEXT, "
                + ICON_NAME + " TEXT, "
                + ICON + " BLOB, "
                + NAME_LOCAL + " BLOB,"
                + USER_DEFAULT + " INTEGER"
            + ");";

    public LanguageDbAdapter(Context context) {
        super(context);
    }

    static void createTable(@NonNull Context context, @NonNull SQLiteDatabase db) {
        Logf.v(tag, "createTable", 0, context);
        db.execSQL(DATABASE_CREATE_TABLE);
    }

    static void dropTable(@NonNull Context context, @NonNull SQLiteDatabase db){
        Logf.v(tag, "dropTable", 0, context);
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
    }

    /**
     * Returns -1 for a null language without writing. Otherwise it inserts with UserDefault always
     * 0, so a newly inserted language is never the default, and returns the insert result, which
     * is -1 if SQLite rejects the row.
     */
    public static long insertNewRow(SQLiteDatabase db, LanguageObj lngObj, byte[] flagPicture)
    {
        ContentValues initialValues = new ContentValues();
        if(lngObj == null){
            return -1;
        }
        initialValues.put(LNG_ID, lngObj.id);
        initialValues.put(NAME, lngObj.name);
        initialValues.put(LOCAL, lngObj.locale);
        initialValues.put(ICON_NAME, lngObj.icon);
        initialValues.put(ICON, flagPicture);
        // The name map is serialized into a blob, and getObjectFromByteArray turns it back into a
        // map when the row is read.
        initialValues.put(NAME_LOCAL, getBytesFromObject(lngObj.nameLoc));
        initialValues.put(USER_DEFAULT, 0);

        return db.insert(DATABASE_TABLE, null, initialValues);
    }

    /**
     * Maps only the first row of a DISTINCT query that uses where as the raw selection. Returns
     * null when nothing matches or an exception is logged.
     */
    public LanguageDbObj fetchData(String where)
    {
        LanguageDbObj logObj = null;
        try {
            Cursor cursor = mDb.query(true, DATABASE_TABLE, null, where, null, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst())
                        logObj = getRowObject(cursor);
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            log("Exception " + Log.getStackTraceString(e));
        }
        return logObj;
    }

    /**
     * Returns an empty list when nothing matches; if a row fails to map, the rows added before it
     * are still returned.
     */
    public ArrayList<LanguageDbObj> fetchDataList(String where, String groupBy, String orderBy)
    {
        ArrayList<LanguageDbObj> contacts = new ArrayList<>();
        try {
            Cursor cursor = mDb.query(true, DATABASE_TABLE, null, where, null, groupBy, null, orderBy, null);
            if (cursor != null){
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            contacts.add(getRowObject(cursor));
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            log("Exception " + Log.getStackTraceString(e));
        }
        return contacts;
    }

    /**
     * Keys each language by its id as a string, so id 3 is stored under "3". LngId is not unique
     * in the table, so with duplicate ids the later row in cursor order replaces the earlier one.
     */
    public HashMap<String, LanguageDbObj> fetchDataMap(String where)
    {
        HashMap<String, LanguageDbObj> contacts = new HashMap<>();
        try {
            Cursor cursor = mDb.query(true, DATABASE_TABLE, null, where, null, null, null, null, null);
            if (cursor != null){
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            LanguageDbObj obj = getRowObject(cursor);
                            contacts.put(obj.getId()+"", obj);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            log("Exception " + Log.getStackTraceString(e));
        }
        return contacts;
    }

    /**
     * Any stored UserDefault other than 1, including a null read as 0, gives false. The NAME_LOCAL
     * blob must deserialize to a Map or the cast throws, which the fetch methods catch and log.
     */
    public LanguageDbObj getRowObject(Cursor cursor) {
        LanguageDbObj obj = new LanguageDbObj(cursor.getInt(cursor.getColumnIndex(LNG_ID)),
                cursor.getString(cursor.getColumnIndex(NAME)),
                cursor.getString(cursor.getColumnIndex(LOCAL)),
                cursor.getString(cursor.getColumnIndex(ICON_NAME)),
                cursor.getBlob(cursor.getColumnIndex(ICON)),
                (Map<String, String>) getObjectFromByteArray(cursor.getBlob(cursor.getColumnIndex(NAME_LOCAL))),
                cursor.getInt(cursor.getColumnIndex(USER_DEFAULT)) == 1 );
        return obj;
    }

    /**
     * Same lookup as fetchData, but maps the first row to the lighter LanguageObj through
     * getRowLngObject.
     */
    public LanguageObj fetchLngData(String where)
    {
        LanguageObj logObj = null;
        try {
            Cursor cursor = mDb.query(true, DATABASE_TABLE, null, where, null, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst())
                        logObj = getRowLngObject(cursor);
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            log("Exception " + Log.getStackTraceString(e));
        }
        return logObj;
    }

    /**
     * Builds the LanguageObj form, omitting the icon bytes and the default flag, which this
     * constructor call does not take.
     */
    public LanguageObj getRowLngObject(Cursor cursor) {
        LanguageObj obj = new LanguageObj(cursor.getInt(cursor.getColumnIndex(LNG_ID)),
                cursor.getString(cursor.getColumnIndex(NAME)),
                cursor.getString(cursor.getColumnIndex(LOCAL)),
                cursor.getString(cursor.getColumnIndex(ICON_NAME)),
                (Map<String, String>) getObjectFromByteArray(cursor.getBlob(cursor.getColumnIndex(NAME_LOCAL))));
        return obj;
    }

    /**
     * Database name and version match the other adapters in this package.
     */
    @NonNull
    @Override
    public String getDatabaseName() {
        return "data";
    }

    @Override
    public int getDatabaseVersion() {
        return 17;
    }

    @NonNull
    @Override
    public String getTable() {
        return DATABASE_TABLE;
    }
}
