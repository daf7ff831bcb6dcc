/*
 * Stores which dispatch systems serve which city, as (CityId, DispSysId) pairs in the SQLite table
 * tCityDspSys. insertNewRow adds one pair through a given SQLiteDatabase. The instance methods
 * query through the inherited mDb and either return the matching pairs in cursor order, or nest
 * them by city id and then dispatch system id. Query exceptions are logged, and the collection
 * built so far is returned.
 */
package hr.valvaza.yubercore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.commonutilsmodule.android.db.TableDbAdapter;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yubercore.db.model.CityDispatchSysDbObj;

import java.util.ArrayList;
import java.util.HashMap;

public class CityDispatchSysDbAdapter extends TableDbAdapter {

	private static final String tag = CityDispatchSysDbAdapter.class.getSimpleName();

	public static final String DATABASE_TABLE = "tCityDspSys";
	public static final String CITY_ID = "CityId";
	public static final String DISP_SYS_ID = "DispSysId";

	private static final String DATABASE_CREATE_TABLE = "CREATE TABLE " + DATABASE_TABLE + " ("
			+ BaseColumns._ID    + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ CITY_ID + " INTEGER, "
			+ DISP_SYS_ID            + " INTEGER);";

	// DB create/drop methods --------------------------------------------------------------------

	static void createTable(@NonNull Context context, @NonNull SQLiteDatabase db) {
		Logf.v(tag, "createTable", 0, context);
		db.execSQL(DATABASE_CREATE_TABLE);
	}

	static void dropTable(@NonNull Context context, @NonNull SQLiteDatabase db) {
		Logf.v(tag, "dropTable", 0, context);
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
	}

	// Methods ------------------------------------------------------------------------------------

	public CityDispatchSysDbAdapter(Context context) {
		super(context);
	}

	/**
	 * Null for either id returns -1 without inserting. Repeated pairs are stored again as new
	 * rows.
	 */
	public static long insertNewRow(SQLiteDatabase db, Integer cityId, Integer dispSysId) {
		ContentValues initialValues = new ContentValues();
		if (cityId == null || dispSysId == null) {
			return -1;
		}
		initialValues.put(CITY_ID, cityId);
		initialValues.put(DISP_SYS_ID, dispSysId);
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Returns matching pairs in cursor order. An empty list means no match or a failed query.
	 */
	public ArrayList<CityDispatchSysDbObj> fetchDataList(String where, String groupBy, String order) {
		Cursor mCursor;
		ArrayList<CityDispatchSysDbObj> list = new ArrayList<>();
		try {
			mCursor = mDb.query(true, DATABASE_TABLE, null,
					where, null, groupBy, null,
					order, null);

			if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					do {
						CityDispatchSysDbObj row = getRowObject(mCursor);
						list.add(row);
					} while (mCursor.moveToNext());
				}
				mCursor.close();
			}
		} catch (Exception e) {
			log("Exception " + Log.getStackTraceString(e));
		}
		return list;
	}

	/**
	 * HashMap<CityID, HashMap<DispSysID, CityDispatch>>
	 */
	public HashMap<Integer, HashMap<Integer, CityDispatchSysDbObj>> fetchDispatchSysCityMap(String whereClause) {
		Cursor mCursor;
		HashMap<Integer, HashMap<Integer, CityDispatchSysDbObj>> cityMap = new HashMap<>();
		try {
			mCursor = mDb.query(true, DATABASE_TABLE, null,
					whereClause, null, null, null,
					null, null);

			if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					do {
						CityDispatchSysDbObj row = getRowObject(mCursor);
						// Finds the inner map for this city, or creates one for the first row of a
						// new city.
						HashMap<Integer, CityDispatchSysDbObj> dispatchSystem = cityMap.get(row.cityId);
						if (dispatchSystem == null)
							dispatchSystem = new HashMap<>();

						// A repeated city and dispatch system pair overwrites the earlier one.
						// Rows (city 4, disp 2) read twice leave a single entry, the one read
						// last.
						dispatchSystem.put(row.dispSysId, row);
						// Put again on every row so that a newly created inner map gets stored.
						// For an existing one this is a no-op.
						cityMap.put(row.cityId, dispatchSystem);
					} while (mCursor.moveToNext());
				}
				mCursor.close();
			}
		} catch (Exception e) {
			log("Exception " + Log.getStackTraceString(e));
		}
		return cityMap;
	}

	/**
	 * Builds the pair from the current cursor position without moving it. A NULL id column reads
	 * as 0.
	 */
	public CityDispatchSysDbObj getRowObject(Cursor mCursor) {
		CityDispatchSysDbObj row = new CityDispatchSysDbObj(
				mCursor.getInt(mCursor.getColumnIndex(BaseColumns._ID)),
				mCursor.getInt(mCursor.getColumnIndex(CITY_ID)),
				mCursor.getInt(mCursor.getColumnIndex(DISP_SYS_ID)));

		return row;
	}

	@Override
	@NonNull
	public String getDatabaseName() {
		return "data";
	}

	/**
	 * Must match the version 17 and database name used by the other adapters in this package.
	 */
	@Override
	public int getDatabaseVersion() {
		return 17;
	}

	@Override
	@NonNull
	public String getTable() {
		return DATABASE_TABLE;
	}

	@Override
	public void log(@NonNull String message) {
		Log.e(tag, "" + message);
	}
}
