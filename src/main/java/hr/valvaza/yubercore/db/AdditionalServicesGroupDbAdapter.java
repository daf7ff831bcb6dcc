/*
 * Stores additional-service groups in the SQLite table tAddServicesGroup and reads them back as
 * group objects. Each row carries a group id, a display name, three 0/1 flags (multi-select,
 * mandatory selection, affecting price calculation) and localized names as a serialized blob.
 * insertNewRow writes one group through a given SQLiteDatabase. fetchData and fetchDataList query
 * through the inherited mDb and map rows with getRowObject, logging exceptions instead of
 * throwing. The service adapter reads this table's column names when it builds joined group rows.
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
import hr.valvaza.dispatchsp.services.obj.AdditionalServiceGroupObj;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yubercore.db.model.AdditionalServiceGroupDbObj;

import java.util.ArrayList;
import java.util.Map;

public class AdditionalServicesGroupDbAdapter extends TableDbAdapter {

	private static final String tag = AdditionalServicesGroupDbAdapter.class.getSimpleName();

	public static final String DATABASE_TABLE = "tAddServicesGroup";
	/**
	 * Column names are public because AdditionalServicesDbAdapter.getObjectFromCursor looks these
	 * columns up by name in joined cursors.
	 */
	public static final String ADD_SRV_GROUP_ID = "AddSrvGroupId";
	public static final String ADD_SRV_GROUP_NAME = "AddSrvGroupName";
	public static final String MULTI_SELECT_ENABLED = "IsMultiSelectEnabledNew";
	public static final String MANDATORY_SELECTED = "IsMandatorySelected";
	public static final String AFFECTS_PRICE_CALCULATION = "IsAffectingPriceCalculation";
	public static final String NAME_LOCAL = "NameLocal";

	private static final String DATABASE_CREATE_TABLE = "CREATE TABLE " + DATABASE_TABLE + " ("
			+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ ADD_SRV_GROUP_ID + " INTEGER, "
			+ ADD_SRV_GROUP_NAME + " TEXT, "
			+ MULTI_SELECT_ENABLED+ " INTEGER, "
			+ MANDATORY_SELECTED+ " INTEGER, "
			+ AFFECTS_PRICE_CALCULATION+ " INTEGER, "
			+ NAME_LOCAL + " BLOB"
			+ ");";

	// DB create/drop methods --------------------------------------------------------------------

	static void createTable(@NonNull Context context, @NonNull SQLiteDatabase db) {
		Logf.v(tag, "createTable", 0, context);
		db.execSQL(DATABASE_CREATE_TABLE);
	}

	static void dropTable(@NonNull Context context, @NonNull SQLiteDatabase db) {
		Logf.v(tag, "dropTable", 0, context);
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
	}

	// Methods -----------------------------------------------------------------------------------

	public AdditionalServicesGroupDbAdapter(Context context) {
		super(context);
	}

	/**
	 * Writes one group row and returns its row id, or -1 for a null group or a failed insert. The
	 * same group can be inserted more than once.
	 */
	public static long insertNewRow(SQLiteDatabase db, AdditionalServiceGroupObj objString) {

		ContentValues initialValues = new ContentValues();
		
		if (objString == null) {
			return -1;
		}
	
		initialValues.put(ADD_SRV_GROUP_ID, objString.id);
		initialValues.put(ADD_SRV_GROUP_NAME, objString.name);
		// The three flags are read back as true only when stored as 1.
		initialValues.put(MULTI_SELECT_ENABLED, objString.multiselectEnabled);
		initialValues.put(MANDATORY_SELECTED, objString.mandatorySelect);
		initialValues.put(AFFECTS_PRICE_CALCULATION, objString.affectsPriceCalculation);
		initialValues.put(NAME_LOCAL, getBytesFromObject(objString.nameLoc));

		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Returns the first row that matches the selection, or null on no match or on any exception.
	 * There is no selectionArgs, so values have to be written into the selection text.
	 */
	public AdditionalServiceGroupDbObj fetchData(String selection) {

		Cursor mCursor;
		AdditionalServiceGroupDbObj row = null;
		try {
			// DISTINCT over all columns, including _ID, removes no rows.
			mCursor = mDb.query(true, DATABASE_TABLE, null,
					selection, null, null, null,
					null, null);

			if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					row = getRowObject(mCursor);
				}
				mCursor.close();
			}
		} catch (Exception e) {
			log("Exception " + Log.getStackTraceString(e));
		}
		
		return row;
	}

	/**
	 * Returns all matching groups in cursor order, shaped by the groupBy and order clauses. On
	 * failure the list is empty or partial, never null.
	 */
	public ArrayList<AdditionalServiceGroupDbObj> fetchDataList(String selection, String groupBy, String order) {

		Cursor mCursor;
		ArrayList<AdditionalServiceGroupDbObj> list = new ArrayList<>();
		try {
			mCursor = mDb.query(true, DATABASE_TABLE, null,
					selection, null, groupBy, null,
					order, null);

			if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					do {
						AdditionalServiceGroupDbObj row = getRowObject(mCursor);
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
	 * Localized names come back through getObjectFromByteArray, cast to Map<Integer, String> to
	 * match what insertNewRow serialized.
	 */
	public AdditionalServiceGroupDbObj getRowObject(Cursor mCursor) {
		AdditionalServiceGroupDbObj row = new AdditionalServiceGroupDbObj(
				mCursor.getString(mCursor.getColumnIndex(ADD_SRV_GROUP_NAME)),
				mCursor.getInt(mCursor.getColumnIndex(ADD_SRV_GROUP_ID)),
				mCursor.getInt(mCursor.getColumnIndex(MULTI_SELECT_ENABLED)) == 1,
				mCursor.getInt(mCursor.getColumnIndex(MANDATORY_SELECTED)) == 1,
				mCursor.getInt(mCursor.getColumnIndex(AFFECTS_PRICE_CALCULATION)) == 1,
				(Map<Integer, String>) getObjectFromByteArray(mCursor.getBlob(mCursor.getColumnIndex(NAME_LOCAL))));

		return row;
	}

	
	@Override
	@NonNull
	public String getDatabaseName()
	{return "data";}

	/**
	 * Same database name and version as the other adapters, since they share the "data" database.
	 */
	@Override
	public int getDatabaseVersion()
	{ return 17;}

	@Override
	@NonNull
	public String getTable()
	{return DATABASE_TABLE;}

	@Override
	public void log(@NonNull String message) {
		Log.e(tag, "" + message);
	}
}
