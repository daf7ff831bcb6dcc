/*
 * Caches customer payment types in the SQLite table tCustomerPaymentTypes, turning
 * CustomerPaymentTypeObj values into rows and rows into CustomerPaymentTypeDbObj. The table has a
 * UNIQUE constraint on CustPayTypeId with ON CONFLICT REPLACE. Because of it, insertNewRow with an
 * existing id deletes the old row and inserts a new one with a fresh _id, while
 * updateCustomerPayment rewrites the matching row in place. Status ids are stored as plain
 * integers and turned back into CustomerPaymentTypeStatus with valueOf when read. All reads and
 * writes go through the inherited mDb, which must be open before any instance method runs.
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
import hr.valvaza.dispatchsp.enums.CustomerPaymentTypeStatus;
import hr.valvaza.dispatchsp.services.obj.CustomerPaymentTypeObj;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yubercore.db.model.CustomerPaymentTypeDbObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CustomerPaymentTypesDbAdapter extends TableDbAdapter
{
	private static final String tag = "CustomerPaymentTypesDbAdapter";
	public static final String DATABASE_TABLE = "tCustomerPaymentTypes";

	public static final String CUSTOMER_PAYMENT_TYPE_ID = "CustPayTypeId";
	public static final String NAME = "Name";
	public static final String PAYMENT_TYPE_ID = "PaymentTypeId";
	public static final String DISP_SYS_ID = "DispSysId";
	public static final String SELECTED_FLAG = "SelectedFlag";
	public static final String STATUS_ID = "StatusID";
	public static final String PAYMENT_URL = "PaymentUrl";
	public static final String PAYMENT_URL_POST_PARAMS = "PaymentUrlPostParams";
	public static final String PAYMENT_HTML = "PaymentHtml";
	public static final String DEFAULT_FLAG = "DefaultFlag";
	public static final String REGISTRATION_ERROR_MESSAGE = "RegErrorMsg";
	public static final String REGISTRATION_ERROR_REASON_ID = "RegErrorReasonId";
	public static final String PAYMENT_FIS_ID = "PaymentFisId";

	// Database creation sql statement
	private static final String DATABASE_CREATE_TABLE =
			"CREATE TABLE " + DATABASE_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ CUSTOMER_PAYMENT_TYPE_ID + " INTEGER, "
					+ NAME + " TEXT, "
					+ PAYMENT_TYPE_ID + " INTEGER, "
					+ DISP_SYS_ID + " INTEGER, "
					+ SELECTED_FLAG + " INTEGER, "
					+ STATUS_ID + " INTEGER, "
					+ PAYMENT_URL + " TEXT, "
					+ PAYMENT_URL_POST_PARAMS + " TEXT, "
					+ PAYMENT_HTML + " TEXT, "
					+ DEFAULT_FLAG + " INTEGER, "
					+ REGISTRATION_ERROR_MESSAGE + " TEXT, "
					+ REGISTRATION_ERROR_REASON_ID + " INTEGER, "
					+ PAYMENT_FIS_ID + " INTEGER, "
					+ "UNIQUE(" + CUSTOMER_PAYMENT_TYPE_ID + ") ON CONFLICT REPLACE" + ");";

	public CustomerPaymentTypesDbAdapter(Context context)
	{
		super(context);
	}

	/**
	 * Creates the table with the replace-on-conflict unique key on the customer payment type id;
	 * it throws if the table already exists.
	 */
	static void createTable(@NonNull Context context, @NonNull SQLiteDatabase db)
	{
		Logf.v(tag, "createTable", 0, context);
		db.execSQL(DATABASE_CREATE_TABLE);
	}

	static void dropTable(@NonNull Context context, @NonNull SQLiteDatabase db)
	{
		Logf.v(tag, "dropTable", 0, context);
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
	}

	@NonNull
	@Override
	public String getDatabaseName()
	{
		return "data";
	}

	@Override
	public int getDatabaseVersion()
	{
		return 17;
	}

	@NonNull
	@Override
	public String getTable()
	{
		return DATABASE_TABLE;
	}

	/**
	 * Error-level sink for every caught exception in this adapter.
	 */
	@Override
	public void log(@NonNull String message)
	{
		Log.e(tag, "" + message);
	}

	/**
	 * Returns the new row id, or -1 when the object is null or the insert throws. Because of the
	 * ON CONFLICT REPLACE key, re-inserting id 12 replaces the earlier id 12 row and gives it a
	 * new _id.
	 */
	public long insertNewRow(CustomerPaymentTypeObj customerPaymentObj)
	{
		ContentValues cv = new ContentValues();
		long row = -1;
		if (customerPaymentObj == null) return row;

		cv.put(CUSTOMER_PAYMENT_TYPE_ID, customerPaymentObj.id);
		cv.put(NAME, customerPaymentObj.name);
		cv.put(PAYMENT_TYPE_ID, customerPaymentObj.paymentTypeId);
		cv.put(DISP_SYS_ID, customerPaymentObj.dsId);
		cv.put(SELECTED_FLAG, customerPaymentObj.selectedFlag ? 1 : 0);
		cv.put(STATUS_ID, customerPaymentObj.statusId);
		cv.put(PAYMENT_URL, customerPaymentObj.paymentUrl);
		cv.put(PAYMENT_URL_POST_PARAMS, customerPaymentObj.paymentUrlPostParams);
		cv.put(PAYMENT_HTML, customerPaymentObj.paymentHtml);
		cv.put(DEFAULT_FLAG, customerPaymentObj.defaultFlag ? 1 : 0);
		cv.put(REGISTRATION_ERROR_MESSAGE, customerPaymentObj.registrationErrorReasonMsg);
		cv.put(REGISTRATION_ERROR_REASON_ID, customerPaymentObj.registrationErrorReasonId);
		cv.put(PAYMENT_FIS_ID, customerPaymentObj.fisId);

		if (cv.size() > 0)
		{
			try
			{
				// row is assigned before the debug log runs, so if
				// CustomerPaymentTypeStatus.valueOf throws while building the message, the real
				// row id is still returned.
				row = mDb.insert(DATABASE_TABLE, null, cv);
				Log.d(tag, "INSERTED row:" + row + " customerPaymentId" + customerPaymentObj.id + " name:" + customerPaymentObj.name + " paymentTypeId:" + customerPaymentObj.paymentTypeId + " dispatchSysId" + customerPaymentObj.dsId + " selected:" + customerPaymentObj.selectedFlag + " status:" + CustomerPaymentTypeStatus.valueOf(customerPaymentObj.statusId));
			} catch (Exception e)
			{
				log("Exception " + Log.getStackTraceString(e));
			}
		}
		return row;
	}

	/**
	 * Matches on the payment type id concatenated into the WHERE clause and returns true only when
	 * at least one row changed. If no row has that id, nothing is inserted and false is returned.
	 * A null argument throws inside the try block and also yields false.
	 */
	public boolean updateCustomerPayment(CustomerPaymentTypeObj customerPaymentObj)
	{
		ContentValues cv = new ContentValues();
		boolean updated = false;
		try
		{
			cv.put(CUSTOMER_PAYMENT_TYPE_ID, customerPaymentObj.id);
			cv.put(NAME, customerPaymentObj.name);
			cv.put(PAYMENT_TYPE_ID, customerPaymentObj.paymentTypeId);
			cv.put(DISP_SYS_ID, customerPaymentObj.dsId);
			cv.put(SELECTED_FLAG, customerPaymentObj.selectedFlag ? 1 : 0);
			cv.put(STATUS_ID, customerPaymentObj.statusId);
			cv.put(PAYMENT_URL, customerPaymentObj.paymentUrl);
			cv.put(PAYMENT_URL_POST_PARAMS, customerPaymentObj.paymentUrlPostParams);
			cv.put(PAYMENT_HTML, customerPaymentObj.paymentHtml);
			cv.put(DEFAULT_FLAG, customerPaymentObj.defaultFlag ? 1 : 0);
			cv.put(REGISTRATION_ERROR_MESSAGE, customerPaymentObj.registrationErrorReasonMsg);
			cv.put(REGISTRATION_ERROR_REASON_ID, customerPaymentObj.registrationErrorReasonId);
			cv.put(PAYMENT_FIS_ID, customerPaymentObj.fisId);
			// The id column is rewritten with the same value used in the WHERE clause, so the row
			// keeps its key.
			int result = mDb.update(getTable(), cv, CUSTOMER_PAYMENT_TYPE_ID + "=" + customerPaymentObj.id, null);
			if (result > 0) updated = true;
			Log.d(tag, "CustomerPaymentTypeObj updated:" + updated);
		} catch (Exception e)
		{
			log("Exception " + Log.getStackTraceString(e));
		}
		return updated;
	}

	/**
	 * Returns the first row matching the raw WHERE clause, or null when nothing matches or an
	 * exception is caught.
	 */
	public CustomerPaymentTypeDbObj fetchData(String where)
	{
		CustomerPaymentTypeDbObj co = null;
		try
		{
			final Cursor cursor = mDb.query(true, getTable(), null, where, null, null, null, null, null);
			if (cursor != null)
			{
				if (cursor.moveToFirst())
				{
					co = getRowDbObject(cursor);
				}
				cursor.close();
			}
		} catch (Exception e)
		{
			log("Exception " + Log.getStackTraceString(e));
		}
		return co;
	}

	/**
	 * Returns an empty list rather than null when nothing matches; groupBy and orderBy are passed
	 * straight into the query.
	 */
	public ArrayList<CustomerPaymentTypeDbObj> fetchDbDataList(String where, String groupBy, String orderBy)
	{
		ArrayList<CustomerPaymentTypeDbObj> coList = new ArrayList<>();
		CustomerPaymentTypeDbObj dbObj = null;
		try
		{
			final Cursor cursor = mDb.query(true, getTable(), null, where, null, groupBy, null, orderBy, null);
			if (cursor != null)
			{
				if (cursor.moveToFirst())
				{
					do
					{
						dbObj = getRowDbObject(cursor);
						coList.add(dbObj);

					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e)
		{
			log("Exception " + Log.getStackTraceString(e));
		}
		return coList;
	}

	/**
	 * Keys are PaymentTypeId, not the unique customer payment type id, so rows sharing a payment
	 * type collapse. For example, two rows with payment type 3 leave only the one that comes later
	 * in orderBy order.
	 */
	@SuppressLint("UseSparseArrays")
	public Map<Integer, CustomerPaymentTypeDbObj> fetchDbDataMap(String where, String groupBy, String orderBy)
	{
		Map<Integer, CustomerPaymentTypeDbObj> dataMap = new HashMap<>();
		try
		{
			final Cursor cursor = mDb.query(true, getTable(), null, where, null, groupBy, null, orderBy, null);
			if (cursor != null)
			{
				if (cursor.moveToFirst())
				{
					do
					{
						final CustomerPaymentTypeDbObj dbObj = getRowDbObject(cursor);
						if (dbObj != null)
						{
							dataMap.put(dbObj.getPaymentTypeId(), dbObj);
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e)
		{
			log("Exception " + Log.getStackTraceString(e));
		}
		return dataMap;
	}

	/**
	 * Reads _id as a long alongside the stored columns. The status integer goes through
	 * CustomerPaymentTypeStatus.valueOf, and only a stored 1 counts as true for the two flags.
	 */
	public CustomerPaymentTypeDbObj getRowDbObject(Cursor cursor)
	{
		final CustomerPaymentTypeDbObj dbObj;
		dbObj = new CustomerPaymentTypeDbObj(
				cursor.getLong(cursor.getColumnIndex("_id")),
				cursor.getInt(cursor.getColumnIndex(CUSTOMER_PAYMENT_TYPE_ID)),
				cursor.getString(cursor.getColumnIndex(NAME)),
				cursor.getInt(cursor.getColumnIndex(PAYMENT_TYPE_ID)),
				cursor.getInt(cursor.getColumnIndex(DISP_SYS_ID)),
				(cursor.getInt(cursor.getColumnIndex(SELECTED_FLAG)) == 1),
				CustomerPaymentTypeStatus.valueOf(cursor.getInt(cursor.getColumnIndex(STATUS_ID))),
				cursor.getString(cursor.getColumnIndex(PAYMENT_URL)),
				cursor.getString(cursor.getColumnIndex(PAYMENT_URL_POST_PARAMS)),
				cursor.getString(cursor.getColumnIndex(PAYMENT_HTML)),
				(cursor.getInt(cursor.getColumnIndex(DEFAULT_FLAG)) == 1),
				cursor.getString(cursor.getColumnIndex(REGISTRATION_ERROR_MESSAGE)),
				cursor.getInt(cursor.getColumnIndex(REGISTRATION_ERROR_REASON_ID)),
				cursor.getInt(cursor.getColumnIndex(PAYMENT_FIS_ID)));
		return dbObj;
	}

}
