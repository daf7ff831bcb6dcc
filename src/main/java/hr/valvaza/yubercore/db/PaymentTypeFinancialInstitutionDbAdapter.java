/*
 * Maintains tPaymentTypeFinInst, the link table that ties payment type ids to financial
 * institution ids in the shared "data" database. Rows are written through the static insertNewRow
 * and read by PaymentTypeDbAdapter.getRowObject through its subquery on PAYMENT_TYPE_ID and
 * FINANCE_INSTITUTION_ID.
 */
package hr.valvaza.yubercore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.commonutilsmodule.android.db.TableDbAdapter;
import hr.valvaza.loggingmodule.Logf;

public class PaymentTypeFinancialInstitutionDbAdapter extends TableDbAdapter {

	private static final String tag = PaymentTypeFinancialInstitutionDbAdapter.class.getSimpleName();

	@Override
	public void log(@NonNull String log) {
		Log.e(tag, "" + log);
	}

	/**
	 * UNIQUE on the (PaymentTypeId, FinanceInstitutionId) pair allows one link per pair.
	 * Re-linking the same pair replaces the row, so the latest IsDefault wins.
	 */
	private static final String DATABASE_CREATE_TABLE = "" +
			"CREATE TABLE tPaymentTypeFinInst (" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"PaymentTypeId INTEGER, " +
			"FinanceInstitutionId TEXT, " +
			"IsDefault INTEGER, " +
			"UNIQUE(PaymentTypeId,FinanceInstitutionId) ON CONFLICT REPLACE" +
			");";

	public static final String DATABASE_TABLE = "tPaymentTypeFinInst";
	public static final String PAYMENT_TYPE_ID = "PaymentTypeId";
	public static final String FINANCE_INSTITUTION_ID = "FinanceInstitutionId";
	public static final String IS_DEFAULT = "IsDefault";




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

	@Override
	public @NonNull
	String getTable() {
		return DATABASE_TABLE;
	}


	public PaymentTypeFinancialInstitutionDbAdapter(Context context) {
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

	public static long insertNewRow(SQLiteDatabase db,int paymentTypeId,int financeInstitutionId,boolean isDefault){
		ContentValues cv = new ContentValues();
		cv.put(PAYMENT_TYPE_ID, paymentTypeId );
		cv.put(FINANCE_INSTITUTION_ID, financeInstitutionId);
		// The boolean is written explicitly as 1 or 0, which matches the 1 == check used when
		// flags are read back.
		cv.put(IS_DEFAULT, (isDefault)?1:0);
		// CONFLICT_REPLACE repeats the table's own ON CONFLICT REPLACE, so a duplicate pair is
		// replaced rather than rejected. The return value is the new row id, or -1 on failure.
		return db.insertWithOnConflict(DATABASE_TABLE, null, cv , SQLiteDatabase.CONFLICT_REPLACE	);

	}




}
