/*
 * Keeps the customer's ride statistics, meaning trip count, total distance, points and credit
 * amount with currency, in one SQLite table. insertNewRow copies a CustomerUsedDistanceResponse
 * into a new row, and fetchDbData reads back only the first matching row through
 * getObjectfromCursor. The static createTable and dropTable take an explicit database handle,
 * while the instance methods use the inherited mDb.
 */
package hr.valvaza.yubercore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.commonutilsmodule.android.db.TableDbAdapter;
import hr.valvaza.dispatchsp.services.obj.CustomerUsedDistanceResponse;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yubercore.db.model.CustomerRidesStatsDbObj;

public class CustomerRidesStatsDbAdapter extends TableDbAdapter{
    
    private static final String tag = CustomerRidesStatsDbAdapter.class.getSimpleName();
    
    @Override
    public void log(@NonNull String msg) {
        Log.e(tag, "" + msg);
    }
    
	public static final String DATABASE_TABLE = "tCustomerRidesStats";
    public static final String TRIPS_COUNT = "TripsCount";
    public static final String TOTAL_ORDER_DISTANCE = "TotalOrderDistance";
    public static final String TOTAL_POINTS = "TotalPoints";
	public static final String CREDIT_AMOUNT = "CreditAmount";
	public static final String CREDIT_CURRENCY = "CreditCurrency";
    
    /**
     * Every statistic except the trip count uses TEXT columns and is read back with getString, so
     * distance, points and credit reach the caller as strings.
     */
    private static final String DATABASE_CREATE_TABLE = "CREATE TABLE " + DATABASE_TABLE + ""
            + " (" + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
            + ", " + TRIPS_COUNT + " INTEGER"
            + ", " + TOTAL_ORDER_DISTANCE + " TEXT"
			+ ", " + TOTAL_POINTS + " TEXT"
			+ ", " + CREDIT_AMOUNT + " TEXT"
			+ ", " + CREDIT_CURRENCY + " TEXT" + ");";
    
    public CustomerRidesStatsDbAdapter(Context context) {
        super(context);
    }
    
    static void createTable(@NonNull Context context, @NonNull SQLiteDatabase db) {
    	Logf.v(tag, "createTable", 0, context);
        db.execSQL(DATABASE_CREATE_TABLE);
    }
    
    static void dropTable(@NonNull Context context, @NonNull SQLiteDatabase db) {
		Logf.v(tag, "dropTable", 0, context);
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
    }
    
    /**
     * rowObj must not be null, because its fields are read before the try block. Returns the new
     * row id, or -1 when the insert fails or throws. Existing rows are never replaced, so repeated
     * calls add rows.
     */
    public long insertNewRow(CustomerUsedDistanceResponse rowObj) {
        ContentValues initialValues = new ContentValues();
        long newRowId = -1;
		initialValues.put(TRIPS_COUNT, rowObj.tripsCount);
		initialValues.put(TOTAL_ORDER_DISTANCE, rowObj.totalOrderDistance);
		initialValues.put(TOTAL_POINTS, rowObj.totalPoints);
		initialValues.put(CREDIT_AMOUNT, rowObj.creditAmount);
		initialValues.put(CREDIT_CURRENCY, rowObj.creditCurrency);
        if (initialValues.size() > 0) {
            try {
                newRowId = mDb.insert(DATABASE_TABLE, null, initialValues);
            } catch (Exception e) {
                log("Exception " + android.util.Log.getStackTraceString(e));
            }
        }
        return newRowId;
    }
    
    /**
     * Returns only the first matching row, because the loop breaks after one object, and null when
     * nothing matches or the query throws. With several stored rows, orderBy decides which one
     * comes back.
     */
    public CustomerRidesStatsDbObj fetchDbData(String selection, String groupBy, String orderBy) {
        CustomerRidesStatsDbObj rowObj = null;
        try {
            Cursor c = mDb.query(true, DATABASE_TABLE, null, selection, null, groupBy, null, orderBy, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        rowObj = getObjectfromCursor(c);
                        break;
                    } while (c.moveToNext());
                }
                c.close();
            }
        } catch (Exception e) {
            log("Exception " + Log.getStackTraceString(e));
        }
        return rowObj;
    }
    
    /**
     * The constructor takes distance, points, trip count, amount and currency, which differs from
     * the column order. Any change here has to follow the constructor's order, not the table's.
     */
    public CustomerRidesStatsDbObj getObjectfromCursor(Cursor c) {
        CustomerRidesStatsDbObj rowObj = new CustomerRidesStatsDbObj(
                c.getString(c.getColumnIndex(TOTAL_ORDER_DISTANCE)),
				c.getString(c.getColumnIndex(TOTAL_POINTS)),
				Integer.valueOf(c.getInt(c.getColumnIndex(TRIPS_COUNT))),
				c.getString(c.getColumnIndex(CREDIT_AMOUNT)),
				c.getString(c.getColumnIndex(CREDIT_CURRENCY)));
         
        return rowObj;
    }
    
	@Override
	@NonNull
	public String getTable() {
		return DATABASE_TABLE;
	}

	@Override
	@NonNull
	public String getDatabaseName() {
		return "data";
	}

	@Override
	public int getDatabaseVersion() {
		return 17;
	}
    
}
