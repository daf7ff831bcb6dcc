/*
 * Caches dispatch systems in an SQLite table, with each system's name, info, icon, phone and
 * booking options. Systems can be looked up by raw selection, by city id through tCityDspSys, or
 * by city name through tCityList and then tCityDspSys. Every read path builds its object with
 * getRowObject. The static insertNewRow writes through an explicit database handle, while the
 * other methods use the inherited mDb.
 */
package hr.valvaza.yubercore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.commonutilsmodule.android.db.TableDbAdapter;
import hr.valvaza.dispatchsp.services.obj.DispatchSystemObj;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yubercore.db.model.DispatchSystemDbObj;

import java.util.ArrayList;
import java.util.HashMap;

public class DispatchSysDbAdapter extends TableDbAdapter {
    
    private static final String tag = DispatchSysDbAdapter.class.getSimpleName();
    
    @Override
    public void log(@NonNull String msg) {
        Log.e(tag, "" + msg);
    }
	
    public static final String DATABASE_TABLE = "tDispSys";
    public static final String TABLE_ID = "_id";
    public static final String DISP_SYS_ID = "DispSysId";
    public static final String NAME = "Name";
    public static final String INFO = "Info";
	/**
	 * The column behind ICON_URL is named IconName and holds the text from dispSysObj.icon; the
	 * image bytes go to the separate Icon BLOB column.
	 */
	public static final String ICON_URL = "IconName";
    public static final String ICON = "Icon";
    public static final String NUM_OF_PERSON_RANGE = "NumOfPersonRange";
    public static final String DEST_MANDATORY = "DestMandatory";
    public static final String PRICE_CALC_AVAILABLE = "PriceCalcAvailable";
    public static final String TEL = "Tel";
	public static final String MODIFICATION_VERSION = "ModificationVersion";
    public static final String USING_ZONES = "IsUsingZone";
	public static final String ZONE_HASH = "ZoneHash";
    public static final String USER_DEFAULT = "UserDefault";
	public static final String DEFAULT_PAYMET_TYPE_ID = "DefaultPaymentTypeId";
	public static final String CALCULATE_ETA = "CalculateEta";
	
    /**
     * Boolean options are stored as INTEGER 0 or 1. ZoneHash is TEXT, and insertNewRow leaves it
     * NULL, so a new row has no zone hash until another write sets it.
     */
    private static final String DATABASE_CREATE_TABLE = "CREATE TABLE " + DATABASE_TABLE + ""
            + " (" + TABLE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT"
            + ", " + MODIFICATION_VERSION + " INTEGER"
            + ", " + DISP_SYS_ID + " INTEGER"
            + ", " + NAME + " TEXT"
            + ", " + INFO + " TEXT"
		    + ", " + ICON_URL + " TEXT"
            + ", " + ICON + " BLOB"
            + ", " + NUM_OF_PERSON_RANGE + " TEXT"
            + ", " + DEST_MANDATORY + " INTEGER"
            + ", " + PRICE_CALC_AVAILABLE + " INTEGER"
            + ", " + TEL + " TEXT"
            + ", " + USER_DEFAULT + " INTEGER"
			+ ", " + DEFAULT_PAYMET_TYPE_ID + " INTEGER"
			+ "," + USING_ZONES + " INTEGER"
			+ ", " + ZONE_HASH + " TEXT"
			+ ", " + CALCULATE_ETA + " INTEGER"
			+ " );";
	
	public DispatchSysDbAdapter(Context context) {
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
     * Returns -1 for a null object without touching the database; otherwise it returns the insert
     * result. The icon bytes and the default payment type come from the caller rather than the
     * object, and a null defaultPaymentTypeId is stored as NULL. Every inserted row starts with
     * UserDefault 0.
     */
    public static long insertNewRow(SQLiteDatabase db, DispatchSystemObj dispSysObj, byte[] blob, Integer defaultPaymentTypeId) {
        ContentValues initialValues = new ContentValues();
        long newRowId = -1;
        if (dispSysObj == null)
            return newRowId;
        initialValues.put(MODIFICATION_VERSION, dispSysObj.mv);
		initialValues.put(DISP_SYS_ID, dispSysObj.id);
		initialValues.put(NAME, dispSysObj.name);
		initialValues.put(INFO, dispSysObj.info);
		initialValues.put(ICON_URL, dispSysObj.icon);
		initialValues.put(ICON, blob);
		initialValues.put(NUM_OF_PERSON_RANGE, dispSysObj.nopr);
		initialValues.put(DEST_MANDATORY, dispSysObj.dm ? 1 : 0);
		initialValues.put(PRICE_CALC_AVAILABLE, dispSysObj.pca ? 1 : 0);
        initialValues.put(TEL, dispSysObj.tel);
        initialValues.put(USER_DEFAULT, 0);
		initialValues.put(DEFAULT_PAYMET_TYPE_ID, defaultPaymentTypeId);
		initialValues.put(USING_ZONES, dispSysObj.uz ? 1 : 0);
		initialValues.putNull(ZONE_HASH);
		initialValues.put(CALCULATE_ETA, dispSysObj.calculate_eta ? 1 : 0);
        newRowId = db.insert(DATABASE_TABLE, null, initialValues);
        return newRowId;
    }

    /**
     * Returns only the first row matching the raw WHERE text, because the loop breaks after one
     * object, and null when nothing matches or the query throws. There is no ORDER BY, so when
     * several rows match, SQLite decides which one is first.
     */
    public DispatchSystemDbObj fetchData(String selection) {
        DispatchSystemDbObj rowObj = null;
        try {
            Cursor c = mDb.query(true, DATABASE_TABLE, null, selection, null, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                    	rowObj = getRowObject(c);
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
     * Returns all distinct matching rows; the list is empty rather than null when nothing matches
     * or an exception is caught.
     */
    public ArrayList<DispatchSystemDbObj> fetchDataList(String selection, String groupBy, String orderBy) {
        ArrayList<DispatchSystemDbObj> rowList = new ArrayList<DispatchSystemDbObj>();
        try {
            Cursor c = mDb.query(true, DATABASE_TABLE, null, selection, null, groupBy, null, orderBy, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        rowList.add(getRowObject(c));
                    } while (c.moveToNext());
                }
                c.close();
            }
        } catch (Exception e) {
            log("Exception " + Log.getStackTraceString(e));
        }
        return rowList;
    }

	/**
	 * Keys each row by the object's id; when two rows share an id, the later row in cursor order
	 * replaces the earlier one in the HashMap.
	 */
	public HashMap<Integer, DispatchSystemDbObj> fetchDispatchSysMap(String selection) {
		HashMap<Integer, DispatchSystemDbObj> map = new HashMap<Integer, DispatchSystemDbObj>();
		try {
			Cursor c = mDb.query(true, DATABASE_TABLE, null, selection, null, null, null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						DispatchSystemDbObj rowObj = getRowObject(c);
						map.put(rowObj.id, rowObj);
					} while (c.moveToNext());
				}
				c.close();
			}
		} catch (Exception e) {
			log("Exception " + Log.getStackTraceString(e));
		}
		return map;
	}

    /**
     * Selects the systems whose DispSysId is linked to the given CityId in tCityDspSys; a city
     * with no links gives an empty list.
     */
    public ArrayList<DispatchSystemDbObj> fetchDataListInCity(int cityId) {
        ArrayList<DispatchSystemDbObj> rowList = new ArrayList<DispatchSystemDbObj>();
        try {
            Cursor c = mDb.rawQuery("SELECT * FROM " + DATABASE_TABLE
                    + " WHERE " + DISP_SYS_ID + " IN("
                    + " SELECT DispSysId"
                    + " FROM tCityDspSys WHERE CityId=" + cityId + ")", null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        rowList.add(getRowObject(c));
                    } while (c.moveToNext());
                }
                c.close();
            }
        } catch (Exception e) {
            log("Exception " + Log.getStackTraceString(e));
        }
        return rowList;
    }
    
    /**
     * Resolves the name through tCityList with case-insensitive matching, so "Zagreb" and "ZAGREB"
     * give the same list. Every city with that name contributes its systems. String.valueOf turns
     * a null name into the text "null".
     */
    public ArrayList<DispatchSystemDbObj> fetchDataListInCity(String cityName) {
        ArrayList<DispatchSystemDbObj> rowList = new ArrayList<DispatchSystemDbObj>();
        try {
            // city name is bound as an argument, not concatenated into the SQL
            Cursor c = mDb.rawQuery("SELECT * FROM " + DATABASE_TABLE
                    + " WHERE " + DISP_SYS_ID + " IN("
                    + " SELECT DispSysId"
                    + " FROM tCityDspSys WHERE CityId IN( SELECT CityId FROM "
                            + "tCityList WHERE Name=? COLLATE NOCASE" + "))",
                    new String[] { String.valueOf(cityName) });
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        rowList.add(getRowObject(c));
                    } while (c.moveToNext());
                }
                c.close();
            }
        } catch (Exception e) {
            log("Exception " + Log.getStackTraceString(e));
        }
        return rowList;
    }

    /**
     * Columns are read by name, so the cursor must hold every table column, as SELECT * and the
     * null projections provide. The icon comes back as raw bytes, and each boolean is true only
     * when the stored value equals 1.
     */
    public DispatchSystemDbObj getRowObject(Cursor c) {
        DispatchSystemDbObj rowObj = new DispatchSystemDbObj(
                c.getInt(c.getColumnIndex(MODIFICATION_VERSION)), 
                c.getInt(c.getColumnIndex(DISP_SYS_ID)),
                c.getString(c.getColumnIndex(NAME)),
                c.getString(c.getColumnIndex(INFO)),
				c.getString(c.getColumnIndex(ICON_URL)),
				c.getString(c.getColumnIndex(NUM_OF_PERSON_RANGE)), 
                c.getInt(c.getColumnIndex(DEST_MANDATORY)) == 1,
                c.getInt(c.getColumnIndex(PRICE_CALC_AVAILABLE)) == 1, 
                c.getString(c.getColumnIndex(TEL)),
                c.getInt(c.getColumnIndex(USING_ZONES)) == 1,
				c.getString(c.getColumnIndex(ZONE_HASH)),
				c.getInt(c.getColumnIndex(USER_DEFAULT)) == 1, 
                c.getBlob(c.getColumnIndex(ICON)),
				c.getInt(c.getColumnIndex(CALCULATE_ETA))== 1);
        return rowObj;
    }

    @Override
    @NonNull
    public String getTable() {
        return DATABASE_TABLE;
    }

    /**
     * Same database name and version as the other two adapters.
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
}
