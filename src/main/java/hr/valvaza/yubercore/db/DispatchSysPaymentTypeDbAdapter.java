/*
 * Records which payment types belong to which dispatch system as id pairs in one SQLite table. The
 * static createTable and dropTable act on a handle passed in, while insertNewRow writes through
 * the inherited mDb. The UNIQUE pair constraint with ON CONFLICT REPLACE makes a repeated pair
 * replace the earlier row instead of failing, so each pair is stored once.
 */
package hr.valvaza.yubercore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.commonutilsmodule.android.db.TableDbAdapter;
import hr.valvaza.loggingmodule.Logf;

public class DispatchSysPaymentTypeDbAdapter extends TableDbAdapter {
    private static final String tag = DispatchSysPaymentTypeDbAdapter.class.getSimpleName();

    @Override
    public void log(@NonNull String info) {
        Log.e(tag, "" + info);
    }

    public static final String DATABASE_TABLE = "tDispSyspaymentType";

    public static final String PAYMNET_TYPE_ID = "PaymentTypeId";
    public static final String DISPATCH_SYS_ID = "DispatchSysId";

    /**
     * Re-inserting an existing pair such as (2, 7) deletes the old row and writes a new one, which
     * gets a fresh _id.
     */
    private static final String DATABASE_CREATE_TABLE =
            "CREATE TABLE " + DATABASE_TABLE + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "

                    + PAYMNET_TYPE_ID + " INTEGER, "
                    + DISPATCH_SYS_ID + " INTEGER, "

                    + "UNIQUE(" + PAYMNET_TYPE_ID + "," + DISPATCH_SYS_ID + ")"
                    + " ON CONFLICT REPLACE"
                    + ");";

    public DispatchSysPaymentTypeDbAdapter(Context context) {
        super(context);
    }

    static void createTable(@NonNull  Context context, @NonNull SQLiteDatabase db) {
        Logf.v(tag, "createTable", 0, context);
        db.execSQL(DATABASE_CREATE_TABLE);
    }

    static void dropTable(@NonNull Context context, @NonNull SQLiteDatabase db){
        Logf.v(tag, "dropTable", 0, context);
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
    }

    /**
     * Returns the new row id, or -1 when the insert throws or the database reports failure; the
     * size check always passes because both values are put just above.
     */
    public long insertNewRow(int paymentTypeId, int dispatchSysId)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(PAYMNET_TYPE_ID, paymentTypeId);
        initialValues.put(DISPATCH_SYS_ID, dispatchSysId);

        try {
            if(initialValues.size()>0) {
                return mDb.insert(DATABASE_TABLE, null, initialValues);
            }
        } catch (Exception e) {
            log("Exception " + Log.getStackTraceString(e));
        }
        return -1;
    }

    @NonNull
    @Override
    public String getDatabaseName() {
        return "data";
    }

    /**
     * Name and version are the same as in the other adapters in this package.
     */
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
