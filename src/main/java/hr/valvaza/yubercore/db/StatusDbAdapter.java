/*
 * Keeps app-wide state in one row of the tStatus SQLite table: the registration status, a set of
 * integer MV columns that default to -1, the push registration id with a flag for whether the
 * server has it, and customer identity fields. createTable builds the table and then inserts that
 * row, and every read and update afterwards targets _id=1. fetchMvData and fetchRegData each map
 * the row into a different model object, and logout resets the identity part of the same row.
 */
package hr.valvaza.yubercore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.commonutilsmodule.android.db.TableDbAdapter;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yubercore.db.model.StatusMvDbObj;
import hr.valvaza.yubercore.db.model.StatusRegDbObj;
import hr.valvaza.yubercore.enums.ApplicationStatusEnum;

public class StatusDbAdapter extends TableDbAdapter {

	/**
	 * Used as the tag both for android.util.Log and for the Logf trace calls in the static table
	 * methods.
	 */
	private static final String tag = StatusDbAdapter.class.getSimpleName();

	@Override
	public void log(@NonNull String message){
		// The empty-string concatenation hands Log a non-null string even if a null slips past the
		// annotation.
		Log.e(tag, ""+message);
	}

	//Database structure
	public static final String DATABASE_TABLE = "tStatus";

	/**
	 * Holds ApplicationStatusEnum.getIntValue(), defaults to UNKNOWN's value, is read back through
	 * valueOf in getRegRowObject and is reset by logout.
	 */
	public static final String REGISTER_STATUS = "RegisterStatus";

	/**
	 * Each *_MV column defaults to -1 until it is written, and all twelve are read together by
	 * getMvRowObject.
	 */
	public static final String CITY_LIST_MV = "CityListMV";
	public static final String DSP_SYS_LIST_MV = "DspSysListMV";
	public static final String LNG_LIST_MV = "LngListMV";
	public static final String  COUNTRY_LIST_MV= "CountryListMV";
	public static final String  ADD_SERVICES_LIST_MV= "AddServicesListMV";
	public static final String  CITY_DSP_SYS_LIST_MV= "CityDspSysListMV";
	public static final String CUSTOMER_PROPERTY_MV = "CustomerPropertyMv";
	public static final String PAYMENT_TYPE_MV = "PaymentTypeMv";
	public static final String ADD_SERVICE_GROUP_MV = "AddServiceGroupMv";
	public static final String TERMS_AND_CONDITIONS_MV = "TermsAndConditionsMv";
	public static final String PROMOCODES_MV = "PromocodesMv";
	public static final String NOTIFICATIONS_MV = "NotificationsMv";

	public static final String DEFAULTS_SET = "DefaultsSet";

	public static final String GCM_REGISTRATION_ID = "GcmRegId";
	/**
	 * Stored as INTEGER and defaults to 0; getRegRowObject treats only exactly 1 as true, so 0 or
	 * 2 both read as false.
	 */
	public static final String GCM_REGISTRATION_ID_REGISTERED_TO_SERVER = "GcmRegIdRegisteredOnServer";

	public static final String CUSTOMER_ID = "CustomerId";
	public static final String TOKEN = "Token";
	public static final String CA_ID = "CaID";
	public static final String LAST_USED_PAYMENT_TYPE_ID = "LastUsedPaymentTypeId";

	public static final String REGISTRATION_TIMESTAMP = "RegistrationTimestamp";


	/**
	 * The column order here differs from the constant order above, which is harmless because every
	 * read finds its column by name through getColumnIndex.
	 */
	private static final String DATABASE_CREATE_TABLE = "CREATE TABLE "+DATABASE_TABLE
			+" ("
			+"_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+REGISTER_STATUS+" INTEGER DEFAULT "+ApplicationStatusEnum.UNKNOWN.getIntValue()
			+", "+CITY_LIST_MV+" INTEGER DEFAULT -1"
			+", "+DSP_SYS_LIST_MV+" INTEGER DEFAULT -1"
			+", "+LNG_LIST_MV+" INTEGER DEFAULT -1"
			+", "+COUNTRY_LIST_MV+" INTEGER DEFAULT -1"
			+", "+ADD_SERVICES_LIST_MV+" INTEGER DEFAULT -1"
			+", "+CITY_DSP_SYS_LIST_MV+" INTEGER DEFAULT -1"
			+", "+CUSTOMER_PROPERTY_MV+" INTEGER DEFAULT -1"
			+", "+PAYMENT_TYPE_MV+" INTEGER DEFAULT -1"
			+", "+ADD_SERVICE_GROUP_MV+" INTEGER DEFAULT -1"
			+", "+DEFAULTS_SET+" INTEGER DEFAULT 0"
			+", "+GCM_REGISTRATION_ID+" TEXT DEFAULT NULL"
			+", "+GCM_REGISTRATION_ID_REGISTERED_TO_SERVER+" INTEGER DEFAULT 0"
			+", "+CUSTOMER_ID+" TEXT DEFAULT NULL"
			+", "+TOKEN+" TEXT DEFAULT NULL"
			+", "+CA_ID+" INTEGER DEFAULT NULL"
			+", "+LAST_USED_PAYMENT_TYPE_ID+" INTEGER DEFAULT NULL"
			+", "+TERMS_AND_CONDITIONS_MV+" INTEGER DEFAULT -1"
			+", "+REGISTRATION_TIMESTAMP+" INTEGER DEFAULT NULL"
			+", "+PROMOCODES_MV+" INTEGER DEFAULT -1"
			+", "+NOTIFICATIONS_MV+" INTEGER DEFAULT -1"
			+");";


	public StatusDbAdapter(Context ctx){ super(ctx); }

	/**
	 * Must run before any fetch on a fresh database, because the reads only look at _id=1 and that
	 * row exists only after insertInitialData.
	 */
	static void createTable(@NonNull Context context, @NonNull SQLiteDatabase db){
		Logf.v(tag,"createTable",0,context);
		db.execSQL(DATABASE_CREATE_TABLE);
		insertInitialData(context,db);
	}// createTable(...

	// inserts the single status row (_id=1) that the rest of the adapter reads and updates
	private static void insertInitialData(@NonNull Context context, SQLiteDatabase db){
		Logf.v(tag,"insertInitialData",0,context);
		// Passing null for the INTEGER PRIMARY KEY lets SQLite assign the id, and every other
		// column takes its DEFAULT, so MV values start at -1 and the status starts at UNKNOWN.
		db.execSQL("INSERT INTO "+DATABASE_TABLE+" (_id) VALUES(null)");
	}// insertInitialData(...

	static void dropTable(@NonNull Context context, @NonNull SQLiteDatabase db){
		Logf.v(tag,"dropTable",0,context);
		// Dropping the table also loses the status row; a following createTable recreates it with
		// defaults.
		db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE);
	}// dropTable(...

	/**
	 * Resets the status to UNKNOWN and clears customer id, token, CaID and last payment type,
	 * while the push registration id, its flag and all MV columns are kept. Returns true only if
	 * row 1 was updated; a missing row or a logged exception gives false.
	 */
	public boolean logout() {
		ContentValues cv = new ContentValues();

		boolean ret = false;
		try {
			cv.put(REGISTER_STATUS, ApplicationStatusEnum.UNKNOWN.getIntValue());
			cv.putNull(CUSTOMER_ID);
			cv.putNull(TOKEN);
			cv.putNull(CA_ID);
			cv.putNull(LAST_USED_PAYMENT_TYPE_ID);
			ret = (mDb.update(getTable(), cv, "_id=1", null) > 0);
		} catch (Exception e) {
			log("Exception "+Log.getStackTraceString(e));
		}
		return ret;
	}// logout(...

	public StatusMvDbObj fetchMvData() {
		StatusMvDbObj obj = null;

		try {
			// Because _id is the primary key this yields at most one row, so DISTINCT does not
			// change the result.
			Cursor c = mDb.query(true, DATABASE_TABLE, null, "_id=1", null, null, null, null, null);
			if (c!=null) {
				if (c.moveToFirst())
					obj = getMvRowObject(c);
				c.close();
			}
		} catch (Exception e) {
			log("Exception "+Log.getStackTraceString(e));
		}
		// A missing row or a failed query yields a fresh StatusMvDbObj from its no-argument
		// constructor instead of null.
		return obj==null ? new StatusMvDbObj() : obj;
	}// fetchMvData(...

	private StatusMvDbObj getMvRowObject(Cursor c){
		// The cursor must already be on a row; getInt returns 0 for a NULL column.
		return new StatusMvDbObj(
				c.getInt(c.getColumnIndex(CITY_LIST_MV))
				,c.getInt(c.getColumnIndex(DSP_SYS_LIST_MV))
				,c.getInt(c.getColumnIndex(LNG_LIST_MV))
				,c.getInt(c.getColumnIndex(COUNTRY_LIST_MV))
				,c.getInt(c.getColumnIndex(ADD_SERVICES_LIST_MV))
				,c.getInt(c.getColumnIndex(CITY_DSP_SYS_LIST_MV))
				,c.getInt(c.getColumnIndex(CUSTOMER_PROPERTY_MV))
				,c.getInt(c.getColumnIndex(PAYMENT_TYPE_MV))
				,c.getInt(c.getColumnIndex(ADD_SERVICE_GROUP_MV))
				,c.getInt(c.getColumnIndex(TERMS_AND_CONDITIONS_MV))
				,c.getInt(c.getColumnIndex(PROMOCODES_MV))
				,c.getInt(c.getColumnIndex(NOTIFICATIONS_MV))
				);
	}// getMvRowObject(...

	public StatusRegDbObj fetchRegData() {
		StatusRegDbObj obj = null;

		try {
			Cursor c = mDb.query(true, DATABASE_TABLE, null, "_id=1", null, null, null, null, null);
			if (c!=null) {
				if (c.moveToFirst())
					obj = getRegRowObject(c);
				c.close();
			}
		} catch (Exception e) {
			log("Exception "+Log.getStackTraceString(e));
		}
		// Unlike fetchMvData, this returns null when the row is absent or the query fails, so
		// callers must check.
		return obj;
	}// fetchRegData(...

	private StatusRegDbObj getRegRowObject(Cursor c){
		return new StatusRegDbObj(
				ApplicationStatusEnum.valueOf(c.getInt(c.getColumnIndex(REGISTER_STATUS)))
				, c.getString(c.getColumnIndex(GCM_REGISTRATION_ID))
				, (1 == c.getInt(c.getColumnIndex(GCM_REGISTRATION_ID_REGISTERED_TO_SERVER)))
				, c.getString(c.getColumnIndex(CUSTOMER_ID))
				);
	}// getRegRowObject(...

	@NonNull
	@Override
	public String getDatabaseName() {
		return "data";
	}// getDatabaseName(...

	@Override
	public int getDatabaseVersion() {
		// Returns the same name and version as TermsAndConditionsDbAdapter.
		return 17;
	}// getDatabaseVersion(...

	@NonNull
	@Override
	public String getTable() {
		return DATABASE_TABLE;
	}// getTable(...
}
