/*
 * Caches financial institutions as id and name pairs and reads them back as
 * PaymentTypeFinancialInstitutionObj. Writes use the static insertNewRow with a handle passed in
 * and replace any row with the same institution id, so the table holds at most one row per id.
 * Reads use the inherited mDb, through fetchData for the first match or fetchDataList for all
 * matches, and both map rows with getRowObject.
 */
package hr.valvaza.yubercore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.commonutilsmodule.android.db.TableDbAdapter;
import hr.valvaza.dispatchsp.services.obj.PaymentTypeFinancialInstitutionObj;
import hr.valvaza.loggingmodule.Logf;

import java.util.ArrayList;

public class FinancialInstitutionDbAdapter extends TableDbAdapter {
    private static final String tag = FinancialInstitutionDbAdapter.class.getSimpleName();

    @Override
    public void log(@NonNull String info) {
        Log.e(tag, "" + info);
    }

    public static final String DATABASE_TABLE = "tFinancInstitutions";

    public static final String FINANC_INSTITUTION_ID = "FinancInstId";
    public static final String FINANC_INSTITUTION_NAME = "FinancInstName";

    /**
     * The UNIQUE constraint on the institution id with ON CONFLICT REPLACE keeps one row per id,
     * even for plain inserts.
     */
    private static final String DATABASE_CREATE_TABLE =
            "CREATE TABLE " + DATABASE_TABLE + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "

                    + FINANC_INSTITUTION_ID + " INTEGER, "
                    + FINANC_INSTITUTION_NAME + " TEXT, "

                    + "UNIQUE(" + FINANC_INSTITUTION_ID + ")"
                    + " ON CONFLICT REPLACE"
                    + " );";

    public FinancialInstitutionDbAdapter(Context context) {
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
     * Inserting (5, "A") and then (5, "B") leaves one row for id 5 named "B", under a new _id.
     * Errors from the insert are not caught here and go to the caller.
     */
    public static long insertNewRow(SQLiteDatabase db, int id, String name)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(FINANC_INSTITUTION_ID, id);
        initialValues.put(FINANC_INSTITUTION_NAME, name);

        return db.insertWithOnConflict(DATABASE_TABLE, null,
                initialValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns the first row of a DISTINCT query that uses where as the raw selection, or null when
     * no row matches or the query throws.
     */
    public PaymentTypeFinancialInstitutionObj fetchData(String where)
    {
        PaymentTypeFinancialInstitutionObj logObj = null;
        try {
            Cursor cursor = mDb.query(true, DATABASE_TABLE, null, where, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst())
                    logObj = getRowObject(cursor);
                cursor.close();
            }
        } catch (Exception e) {
            log("Exception " + Log.getStackTraceString(e));
        }
        return logObj;
    }

    /**
     * groupBy and orderBy go straight into the query. The result is empty when nothing matches,
     * and holds the rows read so far if mapping fails partway.
     */
    public ArrayList<PaymentTypeFinancialInstitutionObj> fetchDataList(String where, String groupBy, String orderBy)
    {
        ArrayList<PaymentTypeFinancialInstitutionObj> contacts = new ArrayList<>();
        try {
            Cursor cursor = mDb.query(true, DATABASE_TABLE, null, where, null, groupBy, null, orderBy, null);
            if (cursor != null){
                if (cursor.moveToFirst()) {
                    do {
                        contacts.add(getRowObject(cursor));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            log("Exception " + Log.getStackTraceString(e));
        }
        return contacts;
    }

    /**
     * Only the institution id and name are mapped; the row's _id is not read.
     */
    public PaymentTypeFinancialInstitutionObj getRowObject(Cursor cursor) {
        PaymentTypeFinancialInstitutionObj obj = new PaymentTypeFinancialInstitutionObj(
                cursor.getInt(cursor.getColumnIndex(FINANC_INSTITUTION_ID)),
                cursor.getString(cursor.getColumnIndex(FINANC_INSTITUTION_NAME)));

        return obj;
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

    @NonNull
    @Override
    public String getTable() {
        return DATABASE_TABLE;
    }
}
