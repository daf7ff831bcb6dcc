/*
 * Keeps a local SQLite copy of additional services per dispatch system in the table tAddServices,
 * one row per service, with flags stored as 0/1 integers and localized names as a serialized blob.
 * The static createTable, dropTable and insertNewRow take a SQLiteDatabase directly, while the
 * instance fetch methods go through the inherited mDb. Every fetch walks a cursor, turns each row
 * into an object with getRowObject or getObjectFromCursor, and returns it alone, as a list, or
 * grouped into maps by service id, group id, or dispatch system and then group. Query failures are
 * logged and whatever was built before the failure is returned.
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
import hr.valvaza.dispatchsp.services.obj.AdditionalServiceObj;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yubercore.db.model.AdditionalServiceDbObj;
import hr.valvaza.yubercore.db.model.AdditionalServiceFilterDbObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AdditionalServicesDbAdapter extends TableDbAdapter {

	private static final String tag = AdditionalServicesDbAdapter.class.getSimpleName();

	/**
	 * Table and column names are public so that callers can build where clauses, and so that the
	 * group adapter's joined reads can name these columns.
	 */
	public static final String DATABASE_TABLE = "tAddServices";
	public static final String ADD_SRV_ID = "AddSrvId";
	public static final String ADD_SRV_GROUP_ID = "AddServiceGroupId";
	public static final String DISP_SYS_ID = "DispSysId";
    public static final String ONLY_DISPLAY_INFO_CALCULATE = "DisplayOnlyInfoOnCalculate";
	public static final String NAME = "Name";
	public static final String NAME_LOCAL = "NameLocal";
	public static final String SELECTED = "Selected";
	public static final String DISABLED = "Disabled";
    public static final String IS_VIP = "IsVip";
    public static final String PRIORITY_SORT = "Priority";
    public static final String ICON_NAME = "IconName";
    public static final String ICON_NAME_SELECTED = "IconNameSelected";
    public static final String ICON_NAME_MARKER = "IconNameMarker";
    public static final String ICON_CAR_FARES = "IconNameFares";
    public static final String ICON_CAR_PREF = "IconNamePref";
    public static final String ICON_BUBBLE = "IconBubble";
    public static final String ICON_CONFIRM = "IconConfirm";
	public static final String IS_CHECKED_FILTER = "IsCheckedFilter";

	/**
	 * Flags are stored as INTEGER 0/1 and read back as "== 1", so any other stored value reads as
	 * false. NameLocal holds a serialized Map<Integer, String>. Reads look columns up by name, so
	 * column order here does not matter, but every column must exist for getRowObject to work.
	 */
	private static final String DATABASE_CREATE_TABLE = "CREATE TABLE " + DATABASE_TABLE + " ("
			+ BaseColumns._ID       + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ ADD_SRV_ID            + " INTEGER, "
			+ DISP_SYS_ID + " INTEGER, "
			+ NAME       + " TEXT, "
			+ SELECTED       + " INTEGER, "
			+ DISABLED       + " INTEGER, "
			+ NAME_LOCAL     + " BLOB, "
			+ ADD_SRV_GROUP_ID + " INTEGER, "
            + ONLY_DISPLAY_INFO_CALCULATE + " INTEGER, "
			+ IS_VIP       + " INTEGER, "
            + PRIORITY_SORT   + " INTEGER, "
            + ICON_NAME   + " TEXT, "
            + ICON_NAME_SELECTED   + " TEXT, "
            + ICON_NAME_MARKER   + " TEXT, "
            + ICON_CAR_FARES   + " TEXT, "
            + ICON_CAR_PREF   + " TEXT, "
            + ICON_BUBBLE   + " TEXT, "
            + ICON_CONFIRM   + " TEXT, "
			+ IS_CHECKED_FILTER   + " INTEGER "
			+ ");";

	// DB create/drop methods --------------------------------------------------------------------

	static void createTable(@NonNull Context context, @NonNull SQLiteDatabase db) {
		Logf.v(tag, "createTable", 0, context);
		// Plain CREATE TABLE with no IF NOT EXISTS, so running it twice on one database throws
		// unless dropTable runs first.
		db.execSQL(DATABASE_CREATE_TABLE);
	}

	static void dropTable(@NonNull Context context, @NonNull SQLiteDatabase db) {
		Logf.v(tag, "dropTable", 0, context);
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
	}

	// Methods -----------------------------------------------------------------------------------

	public AdditionalServicesDbAdapter(Context context) {
		super(context);
	}

	/**
	 * Copies one service object into a new row tagged with the given dispatch system id and
	 * returns the new row id from SQLiteDatabase.insert. Nothing stops duplicates: inserting the
	 * same service twice gives two rows with different _ID values.
	 */
	public static long insertNewRow(SQLiteDatabase db, AdditionalServiceObj objString, int DispSysId) {
		ContentValues initialValues = new ContentValues();
		
		// A null object returns -1 without touching the database, the same value insert returns
		// when it fails, so callers cannot tell the two cases apart.
		if (objString == null) {
			return -1;
		}
	
		initialValues.put(ADD_SRV_ID, objString.id);
		initialValues.put(DISP_SYS_ID, DispSysId);
		initialValues.put(NAME, objString.name);
		initialValues.put(SELECTED, objString.selected ? 1 : 0);
		initialValues.put(DISABLED, objString.disabled ? 1 : 0);
		// Read back in getRowObject with getObjectFromByteArray and a cast to Map<Integer, String>,
		// so both sides must agree on the type.
		initialValues.put(NAME_LOCAL, getBytesFromObject(objString.nameLoc));
		initialValues.put(ADD_SRV_GROUP_ID, objString.gId);
        initialValues.put(ONLY_DISPLAY_INFO_CALCULATE, objString.onlyDisplaysInfoOnPriceCalculation ? 1 : 0);
		initialValues.put(IS_VIP, objString.isVIP            ? 1 : 0);
        initialValues.put(PRIORITY_SORT, objString.priority);
        initialValues.put(ICON_NAME, objString.iconNameDeselected);
        initialValues.put(ICON_NAME_SELECTED, objString.iconNameSelected);
        initialValues.put(ICON_NAME_MARKER, objString.carMarkerMap);
        initialValues.put(ICON_CAR_FARES, objString.carMarkerFares);
        initialValues.put(ICON_CAR_PREF, objString.carMarkerPrefs);
        initialValues.put(ICON_BUBBLE, objString.carBubbleMarker);
        initialValues.put(ICON_CONFIRM, objString.carConfirmationMarker);
        // The filter flag starts out from the same selected value as SELECTED, so a fresh row has
        // both columns in the same state.
        initialValues.put(IS_CHECKED_FILTER, objString.selected);


        return db.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Returns the first row that matches the raw where clause, or null when nothing matches or the
	 * query throws. A null where clause matches every row, so the result is then whichever row the
	 * cursor returns first.
	 */
	public AdditionalServiceDbObj fetchData(String where) {
		Cursor mCursor;
		AdditionalServiceDbObj row = null;
		try {
			// DISTINCT over all columns, including the unique _ID, removes no rows here.
			mCursor = mDb.query(true, DATABASE_TABLE, null,
					where, null, null, null,
					null, null);

			if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					row = getRowObject(mCursor);
				}
				mCursor.close();
			}
		} catch (Exception e) {
			// A column missing from the cursor makes getColumnIndex return -1 and the read fail.
			// That failure lands here and the method returns null.
			log("Exception: " + Log.getStackTraceString(e));
		}
		return row;
	}

	/**
	 * Returns every matching row in cursor order, so the order argument (an ORDER BY clause
	 * without the keyword) decides list order. On no match or an exception the list is empty or
	 * partial, never null.
	 */
	public ArrayList<AdditionalServiceDbObj> fetchDataList(String where, String groupBy, String order) {
		Cursor mCursor;
		ArrayList<AdditionalServiceDbObj> list = new ArrayList<>();
		try {
			mCursor = mDb.query(true, DATABASE_TABLE, null,
					where, null, groupBy, null,
					order, null);

			if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					do {
						AdditionalServiceDbObj row = getRowObject(mCursor);
						list.add(row);
					} while (mCursor.moveToNext());
				}
				mCursor.close();
			}
		} catch (Exception e) {
			log("Exception: " + Log.getStackTraceString(e));
		}
		return list;
	}

	/**
	 * Keys the result by the service id as a decimal string, for example AddSrvId 12 becomes "12".
	 */
	public Map<String, AdditionalServiceDbObj> fetchDataMap(String where, String groupBy, String order) {
		Cursor mCursor;
		Map<String, AdditionalServiceDbObj> map = new HashMap<>();
		try {
			mCursor = mDb.query(true, DATABASE_TABLE, null,
					where, null, groupBy, null,
					order, null);

			if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					do {
						AdditionalServiceDbObj row = getRowObject(mCursor);
						// Duplicate service ids overwrite each other. If rows for dispatch systems
						// 1 and 2 both have AddSrvId 5, only the one read last stays, so the where
						// clause should narrow to one dispatch system when all services are
						// needed.
						map.put(row.getAddSrvId() + "", row);
					} while (mCursor.moveToNext());
				}
				mCursor.close();
			}
		} catch (Exception e) {
			log("Exception: " + Log.getStackTraceString(e));
		}
		return map;
	}

	/**
	 * Groups rows by group id, again as a decimal string key. Within each list, rows keep cursor
	 * order. The outer HashMap has no defined key order.
	 */
	public Map<String, ArrayList<AdditionalServiceDbObj>> fetchDataGroupMap(String where, String groupBy, String order) {
		Cursor mCursor;
		Map<String, ArrayList<AdditionalServiceDbObj>> map = new HashMap<>();
		try {
			mCursor = mDb.query(true, DATABASE_TABLE, null,
					where, null, groupBy, null,
					order, null);

			if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					do {
						AdditionalServiceDbObj row = getRowObject(mCursor);

						ArrayList<AdditionalServiceDbObj> list;

						// The first row of a group creates and stores its list. Later rows of that
						// group are appended to the stored list. Example: group ids 3, 7, 3 give
						// {"3": [r1, r3], "7": [r2]}.
						if (map.get(row.getGId() + "") != null) {
							list = map.get(row.getGId() + "");
							list.add(row);
						} else {
							list = new ArrayList<>();
							list.add(row);
							map.put(row.getGId() + "", list);
						}

					} while (mCursor.moveToNext());
				}
				mCursor.close();
			}
		} catch (Exception e) {
			log("Exception: " + Log.getStackTraceString(e));
		}
		return map;
	}

	/**
	 * Builds dispatch system id → group id → rows from the cursor returned by fetchCursorRaw for
	 * specialConditions. Each row is read with getObjectFromCursor, so that cursor must carry the
	 * service columns plus addServiceTableId, singleNameLoc, groupNameLoc and the group table's
	 * columns.
	 */
	public Map<Integer, LinkedHashMap<Integer, ArrayList<AdditionalServiceFilterDbObj>>> fetchAllData(String specialConditions) {
		Cursor mCursor;
		Map<Integer, LinkedHashMap<Integer, ArrayList<AdditionalServiceFilterDbObj>>> map = new HashMap<>();
		try {
			// The cursor comes from the inherited fetchCursorRaw and not from mDb.query, because
			// the columns needed here are not all in tAddServices.
			mCursor = fetchCursorRaw(specialConditions);

			if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					do {
						AdditionalServiceFilterDbObj row = getObjectFromCursor(mCursor);

						// When the dispatch system is already present, the row joins its group's
						// list or starts a new list. The inner LinkedHashMap keeps groups in the
						// order they first appear, so sorting the cursor by group order carries
						// through to the result.
						if (map.get(row.getDispSysId()) != null) {
							if (map.get(row.getDispSysId()).get(row.getGId()) != null) {
								map.get(row.getDispSysId()).get(row.getGId()).add(row);
							} else {
								LinkedHashMap<Integer, ArrayList<AdditionalServiceFilterDbObj>> childList = new LinkedHashMap<>();
								ArrayList<AdditionalServiceFilterDbObj> childArray = new ArrayList<>();
								childArray.add(row);
								childList.put(row.getGId(), childArray);
								map.get(row.getDispSysId()).put(row.getGId(), childArray);
							}
						} else {
							// First row seen for a dispatch system creates its group map with one
							// single-row list. Example: rows (disp 1, g 3), (disp 1, g 7), (disp
							// 1, g 3) give {1: {3: [r1, r3], 7: [r2]}}.
							LinkedHashMap<Integer, ArrayList<AdditionalServiceFilterDbObj>> childList = new LinkedHashMap<>();
							ArrayList<AdditionalServiceFilterDbObj> childArray = new ArrayList<>();
							childArray.add(row);
							childList.put(row.getGId(), childArray);
							map.put(row.getDispSysId(), childList);
						}

					} while (mCursor.moveToNext());
				}

				mCursor.close();
			}
		} catch (Exception e) {
			log("Exception: " + Log.getStackTraceString(e));
		}
		return map;
	}

	/**
	 * Maps the current cursor row to an object without moving the cursor. Flags compare to 1, so a
	 * NULL integer column reads as 0 and gives false.
	 */
	public AdditionalServiceDbObj getRowObject(Cursor mCursor) {
		AdditionalServiceDbObj row = new AdditionalServiceDbObj(
				mCursor.getInt(mCursor.getColumnIndex(BaseColumns._ID)),
				mCursor.getInt(mCursor.getColumnIndex(ADD_SRV_ID)),
				mCursor.getInt(mCursor.getColumnIndex(DISP_SYS_ID)),
				mCursor.getString(mCursor.getColumnIndex(NAME)),
				mCursor.getInt(mCursor.getColumnIndex(SELECTED)) == 1,
				mCursor.getInt(mCursor.getColumnIndex(DISABLED)) == 1,
				(Map<Integer, String>) getObjectFromByteArray(mCursor.getBlob(mCursor.getColumnIndex(NAME_LOCAL))),
				mCursor.getInt(mCursor.getColumnIndex(ADD_SRV_GROUP_ID)),
				mCursor.getInt(mCursor.getColumnIndex(ONLY_DISPLAY_INFO_CALCULATE)) == 1,
				mCursor.getInt(mCursor.getColumnIndex(IS_VIP)) == 1,
                mCursor.getInt(mCursor.getColumnIndex(PRIORITY_SORT)),
                mCursor.getString(mCursor.getColumnIndex(ICON_NAME)),
                mCursor.getString(mCursor.getColumnIndex(ICON_NAME_SELECTED)),
                mCursor.getString(mCursor.getColumnIndex(ICON_NAME_MARKER)),
                mCursor.getString(mCursor.getColumnIndex(ICON_CAR_FARES)),
                mCursor.getString(mCursor.getColumnIndex(ICON_CAR_PREF)),
                mCursor.getString(mCursor.getColumnIndex(ICON_BUBBLE)),
                mCursor.getString(mCursor.getColumnIndex(ICON_CONFIRM)),
				mCursor.getInt(mCursor.getColumnIndex(IS_CHECKED_FILTER)) == 1
        );

		return row;
	}

	/**
	 * Like getRowObject, but it reads the row id and both localized-name blobs under alias names,
	 * and adds the group's name, flags and localized names. It therefore only works on a cursor
	 * that selects those aliases and the AdditionalServicesGroupDbAdapter columns.
	 */
	public AdditionalServiceFilterDbObj getObjectFromCursor(Cursor mCursor) {
		AdditionalServiceFilterDbObj row = new AdditionalServiceFilterDbObj(
				mCursor.getInt(mCursor.getColumnIndex("addServiceTableId")),
				mCursor.getInt(mCursor.getColumnIndex(ADD_SRV_ID)),
				mCursor.getInt(mCursor.getColumnIndex(DISP_SYS_ID)),
				mCursor.getString(mCursor.getColumnIndex(NAME)),
				mCursor.getInt(mCursor.getColumnIndex(SELECTED)) == 1,
				mCursor.getInt(mCursor.getColumnIndex(DISABLED)) == 1,
				(Map<Integer, String>) getObjectFromByteArray(mCursor.getBlob(mCursor.getColumnIndex("singleNameLoc"))),
				mCursor.getInt(mCursor.getColumnIndex(ADD_SRV_GROUP_ID)),
				mCursor.getInt(mCursor.getColumnIndex(ONLY_DISPLAY_INFO_CALCULATE)) == 1,
				mCursor.getInt(mCursor.getColumnIndex(IS_VIP)) == 1,
				mCursor.getInt(mCursor.getColumnIndex(PRIORITY_SORT)),
				mCursor.getString(mCursor.getColumnIndex(ICON_NAME)),
				mCursor.getString(mCursor.getColumnIndex(ICON_NAME_SELECTED)),
				mCursor.getString(mCursor.getColumnIndex(ICON_NAME_MARKER)),
				mCursor.getString(mCursor.getColumnIndex(ICON_CAR_FARES)),
				mCursor.getString(mCursor.getColumnIndex(ICON_CAR_PREF)),
				mCursor.getString(mCursor.getColumnIndex(ICON_BUBBLE)),
				mCursor.getString(mCursor.getColumnIndex(ICON_CONFIRM)),
				mCursor.getInt(mCursor.getColumnIndex(IS_CHECKED_FILTER)) == 1,
				mCursor.getString(mCursor.getColumnIndex(AdditionalServicesGroupDbAdapter.ADD_SRV_GROUP_NAME)),
				mCursor.getInt(mCursor.getColumnIndex(AdditionalServicesGroupDbAdapter.MULTI_SELECT_ENABLED)) == 1,
				mCursor.getInt(mCursor.getColumnIndex(AdditionalServicesGroupDbAdapter.MANDATORY_SELECTED)) == 1,
				mCursor.getInt(mCursor.getColumnIndex(AdditionalServicesGroupDbAdapter.AFFECTS_PRICE_CALCULATION)) == 1,
				(Map<Integer, String>) getObjectFromByteArray(mCursor.getBlob(mCursor.getColumnIndex("groupNameLoc")))
				);

		return row;
	}

	/**
	 * All three adapters here return the same name "data" and version 17, so they point to one
	 * database with these tables side by side.
	 */
	@Override
	@NonNull
	public String getDatabaseName() {
		return "data";
	}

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
		// Every message, including those that are not errors, is logged at error level under this
		// class's tag.
		Log.e(tag, "" + message);
	}
}
