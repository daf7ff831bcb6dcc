/*
 * Keeps the user's favourite places, each a PlaceObject serialized into a blob, together with an
 * alias text. insertIntoFavorites writes one row through the inherited mDb, and fetchAll reads
 * rows back. The static getRowObject turns a cursor row into a FavoritesDbObj by deserializing the
 * blob. Nothing in the table is unique, so saving the same place twice creates two rows.
 */
package hr.valvaza.yubercore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.commonutilsmodule.android.AndroidUtils;
import hr.valvaza.commonutilsmodule.android.db.TableDbAdapter;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yubercore.db.model.FavoritesDbObj;
import hr.valvaza.yubercore.location.PlaceObject;

import java.util.ArrayList;

public class FavoritesDbAdapter extends TableDbAdapter {
    private static final String tag = FavoritesDbAdapter.class.getSimpleName();

    @Override
    public void log(@NonNull String info) {
        Log.e(tag, "" + info);
    }

    public static final String DATABASE_TABLE = "tFavorites";

    public static final String FAV_ADDRESS_DATA = "FavoriteAddress";
    public static final String FAV_ADDRESS_ALIAS = "FavoriteAddressAlias";

    private static final String DATABASE_CREATE_TABLE =
            "CREATE TABLE " + DATABASE_TABLE + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + FAV_ADDRESS_DATA + " BLOB, "
                    + FAV_ADDRESS_ALIAS + " TEXT "
                    + ");";

    public FavoritesDbAdapter(Context context) {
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
     * Serialization runs before the try, so an exception there reaches the caller. Only insert
     * failures are logged, and the result then stays -1.
     */
    public long insertIntoFavorites(PlaceObject object, String favAlias) {
        long result = -1;
        ContentValues initialValues = new ContentValues();
        initialValues.put(FAV_ADDRESS_DATA, getBytesFromObject(object));
        initialValues.put(FAV_ADDRESS_ALIAS, favAlias);

        try {
            result = mDb.insert(DATABASE_TABLE, null, initialValues);
        } catch (Exception e) {
            log("Exception: " + Log.getStackTraceString(e));
        }

        return result;
    }

    /**
     * Each row's own _id becomes the favourite's id. Returns an empty list when nothing matches;
     * if mapping throws partway, the rows collected so far are returned.
     */
    public ArrayList<FavoritesDbObj> fetchAll(String where, String groupBy, String orderBy)
    {
        ArrayList<FavoritesDbObj> contacts = new ArrayList<>();
        try {
            Cursor cursor = mDb.query(true, DATABASE_TABLE, null, where, null, groupBy, null, orderBy, null);
            if (cursor != null){
                if (cursor.moveToFirst()) {
                    do {
                        contacts.add(getRowObject("_id", cursor));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            log("Exception: " + Log.getStackTraceString(e));
        }
        return contacts;
    }


    /**
     * Takes the id column name so a cursor whose id sits in a column other than _id can also be
     * mapped. The blob must deserialize to a PlaceObject or the cast throws.
     */
    public static FavoritesDbObj getRowObject(@NonNull String idColumnName, @NonNull Cursor cursor) {
        FavoritesDbObj favObj = new FavoritesDbObj(cursor.getInt(cursor.getColumnIndex(idColumnName)),
                cursor.getString(cursor.getColumnIndex(FavoritesDbAdapter.FAV_ADDRESS_ALIAS)),
                (PlaceObject) AndroidUtils.getObjectFromByteArray(cursor.getBlob(cursor.getColumnIndex(FavoritesDbAdapter.FAV_ADDRESS_DATA))));
        return favObj;
    }

    /**
     * Shares the database name and version with the other adapters in this package.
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
