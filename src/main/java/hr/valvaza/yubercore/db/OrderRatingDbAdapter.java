/*
 * Records order ratings in tOrderRating, one row per insertNew call holding the order id, the
 * rating type's integer value and the rating value. Writes go through the inherited mDb, and
 * insert failures are logged and reported as -1.
 */
package hr.valvaza.yubercore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.commonutilsmodule.android.db.TableDbAdapter;
import hr.valvaza.dispatchsp.enums.RatingTypeEnum;
import hr.valvaza.loggingmodule.Logf;

public class OrderRatingDbAdapter extends TableDbAdapter {

    private static final String tag = OrderRatingDbAdapter.class.getSimpleName();

    @Override
    public void log(@NonNull final String message) {
        Log.e(tag, ""+ message);
    }

    public OrderRatingDbAdapter(final Context context) {
        super(context);
    }

    public static final String DATABASE_TABLE = "tOrderRating";
    public static final String ORDER_ID = "OrderID";
    public static final String RATING_TYPE = "RatingType";
    public static final String RATING_VALUE = "RatingVal";

    private static final String DATABASE_CREATE_TABLE = "CREATE TABLE " + DATABASE_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ORDER_ID + " TEXT, "
            + RATING_TYPE + " INTEGER, "
            + RATING_VALUE + " TEXT"
            + ");";

    static void createTable(@NonNull Context context, @NonNull SQLiteDatabase db) {
        Logf.v(tag, "createTable", 0, context);
        db.execSQL(DATABASE_CREATE_TABLE);
    }

    static void dropTable(@NonNull Context context, @NonNull SQLiteDatabase db) {
        Logf.v(tag, "dropTable", 0, context);
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
    }

    /**
     * ratingType is dereferenced before the try, so a null there throws to the caller instead of
     * returning -1. RATING_VALUE is a TEXT column, so SQLite's affinity stores a Float such as 4.5
     * as the text '4.5'. A null ratingValue leaves the column NULL.
     */
    public long insertNew(final String orderId, final RatingTypeEnum ratingType, final Float ratingValue) {
        final ContentValues values = new ContentValues();
        values.put(ORDER_ID, orderId);
        values.put(RATING_TYPE, ratingType.getIntValue());
        values.put(RATING_VALUE, ratingValue);
        long ret = -1;
        try {
            ret = mDb.insert(DATABASE_TABLE, null, values);
        } catch (Exception e) {
            log("Exception " + Log.getStackTraceString(e));
        }
        return ret;
    }

    @Override
    @NonNull public String getDatabaseName() {
        return "data";
    }

    @Override
    public int getDatabaseVersion() {
        // Kept equal to the other adapters' name and version; change them together.
        return 17;
    }

    @Override
    @NonNull public String getTable() {
        return DATABASE_TABLE;
    }
}
