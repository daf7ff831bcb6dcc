/*
 * Owns the single-row tPreferences table in the shared "data" database. createTable makes the
 * table and immediately inserts one row of defaults, so readers can expect a row to exist after
 * creation. getRowObject maps a cursor row to PreferencesDbObj using only the id and the filter
 * flag.
 */
package hr.valvaza.yubercore.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.commonutilsmodule.android.db.TableDbAdapter;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yubercore.db.model.PreferencesDbObj;

public class PreferencesDbAdapter extends TableDbAdapter {

	private static final String tag = PreferencesDbAdapter.class.getSimpleName();

	@Override
	public void log(@NonNull String log) {
		Log.e(tag, String.valueOf(log));
	}

	/**
	 * The defaults, NULL selected services and filter off (0), are what the initial row gets,
	 * because it supplies no other columns.
	 */
	private static final String DATABASE_CREATE_TABLE =
			"CREATE TABLE tPreferences ("
					+ "_id  INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "AdditionalServicesSelected BLOB DEFAULT NULL, "
					+ "IsFilterEnabled INTEGER DEFAULT 0 "
					+ ");";

	public static final String DATABASE_TABLE = "tPreferences";

	@Override
	public
	@NonNull
	String getDatabaseName() {
		return "data";
	}

	@Override
	public int getDatabaseVersion() {
		return 17;
	}

	public static final String ADDITIONAL_SERVICES_SELECTED = "AdditionalServicesSelected";
	public static final String IS_FILTER_ENABLED = "IsFilterEnabled";

	public PreferencesDbAdapter(Context context) {
		super(context);
	}

	static void createTable(@NonNull Context context, @NonNull SQLiteDatabase db) {
		Logf.v(tag, "createTable", 0, context);
		db.execSQL(DATABASE_CREATE_TABLE);
		// Runs right after CREATE, so a freshly created table never starts empty.
		insertInitialData(context, db);
	}

	private static void insertInitialData(@NonNull Context context, SQLiteDatabase db) {
		Logf.v(tag, "insertInitialData", 0, context);
		// Passing null for _id lets AUTOINCREMENT assign it, which gives 1 on a new table.
		db.execSQL("INSERT INTO " + PreferencesDbAdapter.DATABASE_TABLE + " (" + BaseColumns._ID +
				") VALUES(null)");
	}

	static void dropTable(@NonNull Context context, @NonNull SQLiteDatabase db) {
		Logf.v(tag, "dropTable", 0, context);
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
	}

	@Override
	public @NonNull String getTable() {
		return DATABASE_TABLE;
	}

	public PreferencesDbObj getRowObject(Cursor cursor) {
		// AdditionalServicesSelected is not read here. The filter is enabled only when the stored
		// value is exactly 1, so the default 0 maps to false.
		return new PreferencesDbObj(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)),
				cursor.getInt(cursor.getColumnIndex(IS_FILTER_ENABLED)) == 1);
	}
	
}
