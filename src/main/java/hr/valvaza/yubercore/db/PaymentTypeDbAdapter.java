/*
 * Stores payment types in the tPaymentType table of the shared "data" database and reads them back
 * as PaymentTypeObj instances. The static createTable, dropTable and insertNewRow work on a
 * SQLiteDatabase passed in, so schema setup and bulk inserts need no adapter instance. The fetch
 * methods query through the inherited mDb and build each result with getRowObject. getRowObject
 * also runs a second query per row, joining through tPaymentTypeFinInst to collect that payment
 * type's financial institutions. Every fetch catches its exceptions and logs them through log, so
 * callers get null, an empty collection or a partial one instead of an exception.
 */
package hr.valvaza.yubercore.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.commonutilsmodule.android.db.TableDbAdapter;
import hr.valvaza.dispatchsp.services.obj.PaymentTypeFinancialInstitutionObj;
import hr.valvaza.dispatchsp.services.obj.PaymentTypeObj;
import hr.valvaza.loggingmodule.Logf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentTypeDbAdapter extends TableDbAdapter {

	private static final String tag = PaymentTypeDbAdapter.class.getSimpleName();

	@Override
	public void log(@NonNull String log) {
		// Every message goes out at error level; the "" + prefix makes a null argument log as the
		// text "null".
		Log.e(tag, "" + log);
	}

	/**
	 * UNIQUE(PaymentTypeId) ON CONFLICT REPLACE keeps at most one row per payment type id:
	 * inserting id 4 a second time deletes the old row and writes a new one with a new _id.
	 */
	private static final String DATABASE_CREATE_TABLE = "" +
			"CREATE TABLE tPaymentType (" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"PaymentTypeId INTEGER, " +
			"PaymenteTypeName TEXT, " +
			"isDefault INTEGER, " +
			"Priority INTEGER, " +
			"PaymentEnabledInApp INTEGER, " +
			"AppPayRegistrationMandatory INTEGER, " +
			"DestinationMandatory INTEGER, " +
			"Icon TEXT, " +
			"IconBytes BLOB, " +
			"NameLocal BLOB, " +
			"UNIQUE(PaymentTypeId) ON CONFLICT REPLACE " +
			");";

	public static final String DATABASE_TABLE = "tPaymentType";

	@Override
	public
	@NonNull
	String getDatabaseName() {
		// Each adapter in these files returns "data" and version 17, so a change here needs the
		// same change in the others.
		return "data";
	}

	@Override
	public int getDatabaseVersion() {
		return 17;
	}

	public static final String PAYMNET_ID = "PaymentTypeId";
	public static final String PAYMNET_NAME = "PaymenteTypeName";
	public static final String IS_DEFAULT = "isDefault";
	public static final String PRIORITY = "Priority";
	public static final String PAYMENT_ENABLED_IN_APP = "PaymentEnabledInApp";
	public static final String APP_PAY_REGISTRATION_MANDATORY = "AppPayRegistrationMandatory";
	public static final String DESTINATION_MANDATORY = "DestinationMandatory";
	public static final String ICON = "Icon";
	public static final String ICON_IMG = "IconBytes";
	public static final String NAME_LOCAL = "NameLocal";


	public PaymentTypeDbAdapter(Context context) {
		super(context);
	}

	@Override
	public @NonNull
	String getTable() {
		return DATABASE_TABLE;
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
	 * Static so it can run on any open database handle, for example one inside a caller's
	 * transaction. A repeated obj.id replaces the earlier row because of the table's UNIQUE
	 * constraint.
	 */
	public static long insertNewRow(SQLiteDatabase mDb, PaymentTypeObj obj, byte[] icon_img){
		ContentValues cv = new ContentValues();
		cv.put(PAYMNET_ID, obj.id);
		cv.put(PAYMNET_NAME, obj.name);
		cv.put(IS_DEFAULT, obj.defaultFlag );
		cv.put(PRIORITY, obj.priority );
		cv.put(PAYMENT_ENABLED_IN_APP, obj.appPayEnabled );
		cv.put(APP_PAY_REGISTRATION_MANDATORY, obj.appPayRegistrationMandatory );
		cv.put(DESTINATION_MANDATORY, obj.destinationMandatory);
		cv.put(ICON, obj.icon);
		
		// icon_img is stored as given in the IconBytes BLOB; a null array leaves the column NULL.
		cv.put(ICON_IMG, icon_img);

		// The localized-name map is turned into bytes by the inherited helper, and getRowObject
		// casts it back to Map<Integer, String>.
		byte[] name_loc = getBytesFromObject(obj.nameLoc);
		cv.put(NAME_LOCAL,name_loc);

		// SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
		return mDb.insert(DATABASE_TABLE, null, cv);
	}

	/**
	 * Returns the first row matching the selection
	 *
	 * @param selection
	 *            where condition. If null, returns the first row
	 * @return payment type of the first matching row, or null if none
	 */
	public PaymentTypeObj fetchData(String selection) {
		PaymentTypeObj data = null;
		try {
			// Distinct query over all columns with no limit; only the first row the cursor returns
			// is mapped, so without a sort the chosen row is whatever SQLite returns first.
			Cursor cursor = mDb.query(true, DATABASE_TABLE, null, selection, null, null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					data = getRowObject(cursor);
				}
				cursor.close();
			}
		} catch (Exception e) {
			log("Exception " + Log.getStackTraceString(e));
		}
		return data;
	}

	/**
	 * Returns the list of rows matching the selection
	 *
	 * @param selection
	 *            where condition. If null, returns all
	 * @param groupBy
	 *            group by clause to filter the rows
	 * @param sortBy
	 *            sorting parameters
	 * @return list of payment types of the matching rows
	 */
	public ArrayList<PaymentTypeObj> fetchDataList(String selection, String groupBy, String sortBy) {
		// Rows are appended in cursor order (sortBy). If an exception is thrown partway, the rows
		// already added are still returned.
		ArrayList<PaymentTypeObj> data = new ArrayList<>();
		try {
			Cursor cursor = mDb.query(true, DATABASE_TABLE, null, selection, null, groupBy, null, sortBy, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						data.add(getRowObject(cursor));
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e) {
			log("Exception " + Log.getStackTraceString(e));
		}
		return data;
	}

	@SuppressLint("UseSparseArrays")
	public Map<Integer, PaymentTypeObj> fetchDbDataMap(String selection, String groupBy, String sortBy) {
		// Keyed by payment type id; if two rows share an id, the later one overwrites the earlier.
		Map<Integer, PaymentTypeObj> data = new HashMap<>();
		try {
			Cursor cursor = mDb.query(true, DATABASE_TABLE, null, selection, null, groupBy, null, sortBy, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						PaymentTypeObj obj = getRowObject(cursor);
						if (obj != null)
							data.put(obj.getId(), obj);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e) {
			log("Exception " + Log.getStackTraceString(e));
		}
		return data;
	}

	public PaymentTypeObj getRowObject(Cursor cursor) {

		PaymentTypeObj result;
		// The id is read first because the institution subquery needs it. It is an int, so
		// concatenating it into the SQL cannot change the statement's shape.
		int id = cursor.getInt(cursor.getColumnIndex(PAYMNET_ID));
		// financial institutions linked to this payment type
		Cursor c = mDb.rawQuery("SELECT * FROM tFinancInstitutions" +
				" WHERE FinancInstId IN" +
				" (" +
				"   SELECT "+PaymentTypeFinancialInstitutionDbAdapter.FINANCE_INSTITUTION_ID+" FROM "+PaymentTypeFinancialInstitutionDbAdapter.DATABASE_TABLE +
				"     WHERE "+ PaymentTypeFinancialInstitutionDbAdapter.DATABASE_TABLE+"."+PaymentTypeFinancialInstitutionDbAdapter.PAYMENT_TYPE_ID+"="+ id +
				")",null);

		// Stays null, not empty, when no institution is linked, so consumers of PaymentTypeObj
		// must expect null.
		List<PaymentTypeFinancialInstitutionObj> paymentTypeFinancialInstitutionObjList =  null;

		if (c!=null) {
			if (c.moveToFirst()) {
				paymentTypeFinancialInstitutionObjList=new ArrayList<>();
				do{
					PaymentTypeFinancialInstitutionObj o =
							new PaymentTypeFinancialInstitutionObj(
									c.getInt(c.getColumnIndex("FinancInstId")),
									c.getString(c.getColumnIndex("FinancInstName"))
							);
					paymentTypeFinancialInstitutionObjList.add(o);
				}while(c.moveToNext());
			}
			c.close();
		}



		// Flags are true only when the stored value is exactly 1. NULL reads as 0 and any other
		// number reads as false.
		result = new PaymentTypeObj(
				cursor.getInt(cursor.getColumnIndex(PAYMNET_ID)),
				cursor.getString(cursor.getColumnIndex(PAYMNET_NAME)),
				( 1 == cursor.getInt(cursor.getColumnIndex(IS_DEFAULT))) ,
				cursor.getInt(cursor.getColumnIndex(PRIORITY)),
				( 1 == cursor.getInt(cursor.getColumnIndex(PAYMENT_ENABLED_IN_APP))),
				( 1 == cursor.getInt(cursor.getColumnIndex(APP_PAY_REGISTRATION_MANDATORY))),
				( 1 == cursor.getInt(cursor.getColumnIndex(DESTINATION_MANDATORY))),
				cursor.getString(cursor.getColumnIndex(ICON)),
				paymentTypeFinancialInstitutionObjList,
				cursor.getBlob(cursor.getColumnIndex(ICON_IMG)),
				(Map<Integer, String>) getObjectFromByteArray(cursor.getBlob(cursor.getColumnIndex(NAME_LOCAL)))
		);
		return result;
	}

}
