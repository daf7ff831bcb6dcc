/*
 * Stores activation phone numbers per country in tCountryActPhone, one row per number. Static
 * create and drop helpers handle schema setup, and a static insertNewRow writes a country id and
 * number pair into a database passed in by the caller.
 */
package hr.valvaza.yubercore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.commonutilsmodule.android.db.TableDbAdapter;
import hr.valvaza.loggingmodule.Logf;

/**
 * Database adapter for the country activation phone number table.
 *
 */
public class CountryActPhoneNumDbAdapter extends TableDbAdapter {

    public static final String DATABASE_TABLE = "tCountryActPhone";
	public static final String COUNTRY_ID = "CountryId";
    public static final String PHONE_NUM = "PhoneNum";

    /**
     * No unique constraint ties CountryId to PhoneNum, so a country can hold several numbers.
     */
    private static final String
    DATABASE_CREATE_TABLE =
    "CREATE TABLE "+DATABASE_TABLE+" (" +
    		"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
    		"" + COUNTRY_ID + " INTEGER, " +
    		"" + PHONE_NUM + " TEXT " +
    		");";
    
    private static final String tag = "CountryActPhoneNumDbAdapter";

    @Override
    public void log(@NonNull final String message) {
        Log.e(tag, "" + message);
    }

    public CountryActPhoneNumDbAdapter(final Context ctx) {
        super(ctx);
    }

    @Override
    public int getDatabaseVersion() {
        // Matches the version and database name used by the city and config adapters.
        return 17;
    }

    static void createTable(@NonNull final Context ctx, @NonNull final SQLiteDatabase db) {
        Logf.v(tag, "createTable", 0, ctx);
        db.execSQL(DATABASE_CREATE_TABLE);
    }

    static void dropTable(@NonNull final Context ctx, @NonNull final SQLiteDatabase db) {
        Logf.v(tag, "dropTable", 0, ctx);
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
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

    /**
     * Inserts a phone number for the given country
     * @param insertDb
     * @return rowId or -1 if failed
     */
    public static long insertNewRow(SQLiteDatabase insertDb, int countryId, String phoneNumber) {
    	
        ContentValues initialValues = new ContentValues();
        
		// A null number returns -1 before any write, matching the failure value of
		// SQLiteDatabase.insert. Duplicates are not checked, so inserting the same pair twice
		// creates two rows.
		if(phoneNumber == null)
			return -1;
		
		initialValues.put(COUNTRY_ID, countryId);
		initialValues.put(PHONE_NUM, phoneNumber);

		// Returns the new row id, or -1 when SQLite rejects the insert.
		long pid = insertDb.insert(DATABASE_TABLE, null, initialValues);

        return pid;
    }

    
}
