/*
 * Persists customer property definitions, together with the value entered for each, in one SQLite
 * table. The NameLoc and EnteredValue columns hold objects turned into bytes by getBytesFromObject
 * and read back by getObjectFromByteArray. The static createTable, dropTable and insertNewRow take
 * an explicit database handle, while the instance methods use the inherited mDb. Every read builds
 * its object through getRowDbObject. The IsServerDefined flag, set from CustomerPropertiesEnum on
 * each write, splits rows into server-controlled ones, which fetchDbDataServerValues reads, and
 * user ones, which deleteUserData removes.
 */
package hr.valvaza.yubercore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.SparseArray;

import hr.valvaza.commonutilsmodule.android.db.TableDbAdapter;
import hr.valvaza.dispatchsp.enums.CustomerPropertiesEnum;
import hr.valvaza.dispatchsp.services.obj.CustomerPropertyObj;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yubercore.db.model.CustomerPropertyDbObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CustomerPropertyDbAdapter extends TableDbAdapter {

	private static final String tag = CustomerPropertyDbAdapter.class.getSimpleName();

	@Override
	public void log(@NonNull String msg) {
		Log.e(tag, "" + msg);
	}

	public static final String DATABASE_TABLE = "tCustomerProperty";
	public static final String PROPERTY_ID = "PropertyId";
	public static final String NAME = "Name";
	public static final String IS_MANDATORY = "IsMandatory";
	public static final String VALUE_REG_EX = "ValueRegEx";
	public static final String NAME_LOC = "NameLoc";
	public static final String VALUE_REG_EX_EXAMPLE = "ValueRegExExample";
	public static final String ENTERED_VAL = "EnteredValue";
	public static final String MODIFICATION_VERSION = "ModificationVersion";
	public static final String IS_SERVER_DEFINED = "IsServerDefined";

	/**
	 * Booleans are stored as INTEGER 0 or 1 and read back by comparing with 1; NameLoc and
	 * EnteredValue are BLOB columns holding serialized objects rather than readable text.
	 */
	private static final String DATABASE_CREATE_TABLE = "CREATE TABLE " + DATABASE_TABLE + ""
			+ " (" + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", " + MODIFICATION_VERSION + " INTEGER"
			+ ", " + PROPERTY_ID + " INTEGER" + ", " + NAME + " TEXT" + ", " + IS_MANDATORY + " INTEGER"
			+ ", " + VALUE_REG_EX + " TEXT" + ", " + NAME_LOC + " BLOB" + ", " + VALUE_REG_EX_EXAMPLE
			+ " TEXT" + ", " + ENTERED_VAL + " BLOB" + ", " + IS_SERVER_DEFINED + " INTEGER"
			+ " );";

	public CustomerPropertyDbAdapter(Context context) {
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
	 * Returns -1 without touching the database when the object is null; otherwise it returns the
	 * result of SQLiteDatabase.insert, which is also -1 on failure. There is no duplicate check,
	 * so two calls for the same property id give two rows.
	 */
	public static long insertNewRow(SQLiteDatabase db, CustomerPropertyObj customerPropertyObj, int modificationVersion,
			Object enteredValue) {
		ContentValues initialValues = new ContentValues();
		long newRowId = -1;
		if (customerPropertyObj == null)
			return newRowId;
		initialValues.put(MODIFICATION_VERSION, modificationVersion);
		initialValues.put(PROPERTY_ID, customerPropertyObj.id);
		initialValues.put(NAME, customerPropertyObj.name);
		initialValues.put(IS_MANDATORY, customerPropertyObj.mandatory ? 1 : 0);
		initialValues.put(VALUE_REG_EX, customerPropertyObj.valueRegEx);
		initialValues.put(NAME_LOC, getBytesFromObject(customerPropertyObj.nameLoc));
		initialValues.put(VALUE_REG_EX_EXAMPLE, customerPropertyObj.valueExample);
		initialValues.put(ENTERED_VAL, getBytesFromObject(enteredValue));
		// The server-controlled flag depends on the property id alone, so a given id always gets
		// the same flag.
		initialValues.put(IS_SERVER_DEFINED, CustomerPropertiesEnum.isServerControlledValue(customerPropertyObj.id) ? 1 : 0);

		Log.v(tag, "insertNewRow" 
				+ " PROPERTY_ID:" + customerPropertyObj.id 
				+ "\nNAME:" + customerPropertyObj.name 
				+ "\nIS_MANDATORY:" + customerPropertyObj.mandatory 
				+ "\nVALUE_REG_EX:" + customerPropertyObj.valueRegEx 
				+ "\nNAME_LOC:" + customerPropertyObj.nameLoc 
				+ "\nVALUE_REG_EX_EXAMPLE:" + customerPropertyObj.valueExample 
				+ "\nENTERED_VAL:" + enteredValue 
				+ "\nMODIFICATION_VERSION:" + modificationVersion
				+ "\nIS_SERVER_DEFINED:" + CustomerPropertiesEnum.isServerControlledValue(customerPropertyObj.id)
				+ "\n");

		newRowId = db.insert(DATABASE_TABLE, null, initialValues);
		return newRowId;
	}

	/**
	 * When any row with this property id exists, EnteredValue is overwritten in all such rows and
	 * their definition columns are kept. Otherwise a bare row is inserted holding only the id, the
	 * value and the server flag, so Name and the other definition columns stay NULL. Returns true
	 * if at least one row was updated or the insert gave a row id; any exception is logged and
	 * gives false.
	 */
	public boolean insertOrUpdateValue(int propId, Object value) {
		boolean success = false;
		try {
			Cursor c = mDb.query(true, getTable(), new String[] { "_id" }, PROPERTY_ID + "=" + propId, null,
					null, null, null, null);
			if ((c != null) && (c.getCount() > 0)) {
				// The cursor only shows whether the id exists, so it is closed before the write
				// starts.
				c.close();

				ContentValues wa = new ContentValues();
				wa.put(ENTERED_VAL, getBytesFromObject(value));
				int numOfRowsUpdated = mDb.update(getTable(), wa, PROPERTY_ID + "=" + propId, null);
				Log.d(tag, "update property:" + propId 
						+ " value:" + value
						+ " isServerProperty:" + CustomerPropertiesEnum.isServerControlledValue(propId)
						+ " numOfRowsUpdated:" + numOfRowsUpdated);

				if (numOfRowsUpdated > 0)
					success = true;

			} else {
				if (c != null)
					c.close();

				ContentValues wa = new ContentValues();
				wa.put(PROPERTY_ID, propId);
				wa.put(ENTERED_VAL, getBytesFromObject(value));
				wa.put(IS_SERVER_DEFINED, CustomerPropertiesEnum.isServerControlledValue(propId) ? 1 : 0);
				long newRowId = mDb.insert(getTable(), null, wa);
				
				Log.d(tag, "insert new property:" + propId 
						+ " value:" + value
						+ " isServerProperty:" + CustomerPropertiesEnum.isServerControlledValue(propId)
						+ " newRowId:" + newRowId);

				if (newRowId != -1)
					success = true;
			}
		} catch (Exception e) {
			success = false;
			log("Exception " + Log.getStackTraceString(e));
		}
		return success;
	}

	/**
	 * Returns one object per distinct row matching the raw WHERE text in selection, where null
	 * selects all rows; with no match or an exception the list is empty, never null.
	 */
	public ArrayList<CustomerPropertyDbObj> fetchDbDataList(String selection, String groupBy, String orderBy) {
		ArrayList<CustomerPropertyDbObj> rowList = new ArrayList<CustomerPropertyDbObj>();
		try {
			Cursor c = mDb.query(true, DATABASE_TABLE, null, selection, null, groupBy, null, orderBy, null);
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						rowList.add(getRowDbObject(c));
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
	 * This method has no try/catch, unlike the instance fetches, so query errors reach the caller.
	 * Rows are keyed by the object's id; when two rows share a key, SparseArray.put keeps the
	 * later one in cursor order.
	 */
	public static SparseArray<CustomerPropertyDbObj> fetchDbDataMap(SQLiteDatabase db, String selection,
			String groupBy, String orderBy) {

		SparseArray<CustomerPropertyDbObj> rowList = new SparseArray<CustomerPropertyDbObj>();
		Cursor c = db.query(true, DATABASE_TABLE, null, selection, null, groupBy, null, orderBy, null);
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					CustomerPropertyDbObj rowObj = getRowDbObject(c);
					rowList.put(rowObj.id, rowObj);
				} while (c.moveToNext());
			}
			c.close();
		}
		return rowList;
	}

	/**
	 * Maps each row's id to its userValue; a row whose value is null still gets an entry, holding
	 * null.
	 */
	public SparseArray<Object> fetchDbDataValues(String selection, String groupBy, String orderBy) {
		SparseArray<Object> map = new SparseArray<Object>();
		try {
			Cursor c = mDb.query(true, DATABASE_TABLE, null, selection, null, groupBy, null, orderBy, null);
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						CustomerPropertyDbObj rowObj = getRowDbObject(c);
						map.put(rowObj.id, rowObj.userValue);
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
	 * Reads only server-defined rows and turns each non-null value into a String. A stored Integer
	 * 5, for example, becomes "5" through String.valueOf, while rows with a null value are left
	 * out of the map.
	 */
	public Map<Integer, String> fetchDbDataServerValues() {
		Map<Integer, String> map = new HashMap<Integer, String>();
		try {
			Cursor c = mDb.query(true, DATABASE_TABLE, null, IS_SERVER_DEFINED + "=" + 1, null, null, null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						CustomerPropertyDbObj customerPropertyObj = getRowDbObject(c);
						if (customerPropertyObj != null && customerPropertyObj.userValue != null) {
							if (customerPropertyObj.userValue instanceof String) {
								Log.v(tag, "fetchDbDataServerValues String customerPropertyObj:" + customerPropertyObj.userValue + " id:" + customerPropertyObj.id);
								map.put(customerPropertyObj.id, (String) customerPropertyObj.userValue);
								
							} else {
								Log.v(tag, "fetchDbDataServerValues Object customerPropertyObj:" + customerPropertyObj.userValue + " id:" + customerPropertyObj.id);
								map.put(customerPropertyObj.id, String.valueOf(customerPropertyObj.userValue));
							}
						}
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
	 * Columns are looked up by name, so the cursor must carry every table column, as the null
	 * projection in the fetch methods does. The NameLoc object is cast to Map, so a blob holding
	 * another type throws ClassCastException.
	 */
	public static CustomerPropertyDbObj getRowDbObject(Cursor c) {
		return new CustomerPropertyDbObj(c.getLong(c.getColumnIndex("_id")),
				c.getInt(c.getColumnIndex(PROPERTY_ID)),
				c.getString(c.getColumnIndex(NAME)),
				(Map) CustomerPropertyDbAdapter.getObjectFromByteArray(c.getBlob(c.getColumnIndex(NAME_LOC))),
				c.getInt(c.getColumnIndex(IS_MANDATORY)) == 1,
				c.getString(c.getColumnIndex(VALUE_REG_EX)),
				c.getString(c.getColumnIndex(VALUE_REG_EX_EXAMPLE)),
				(Object) CustomerPropertyDbAdapter.getObjectFromByteArray(c.getBlob(c.getColumnIndex(ENTERED_VAL))), 
				c.getInt(c.getColumnIndex(IS_SERVER_DEFINED)) == 1);
	}
	
	/**
	 * Works in two steps: rows not defined by the server are deleted, and server-defined rows keep
	 * their definition but lose their EnteredValue. Only the second step decides the result, so
	 * with no server-defined rows it returns false even when rows were deleted.
	 */
	public boolean deleteUserData() {
		boolean success = false;
		try {
			mDb.delete(this.getTable(), IS_SERVER_DEFINED + "=" + 0, null);
			
			ContentValues wa = new ContentValues();
			wa.putNull(ENTERED_VAL);
			int num = mDb.update(getTable(), wa, IS_SERVER_DEFINED + "=" + 1, null);
			if(num > 0) success = true;
		} catch (Exception e) {
			log("Exception " + Log.getStackTraceString(e));
		}
		return success;
	}

	@Override
	@NonNull
	public String getTable() {
		return DATABASE_TABLE;
	}

	/**
	 * CustomerRidesStatsDbAdapter and DispatchSysDbAdapter report the same database name and
	 * version.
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
