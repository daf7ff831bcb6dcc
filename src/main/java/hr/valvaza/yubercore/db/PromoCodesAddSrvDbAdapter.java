/*
 * Defines tPromoCodesAddSrv, a link table that pairs a promo code string with an
 * additional-service id in the shared "data" database. PromocodesDbAdapter.getObjectFromCursor
 * queries it by PROMO_CODE to fill each promo code's service id list. This file provides only the
 * schema helpers and column names.
 */
package hr.valvaza.yubercore.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.commonutilsmodule.android.db.TableDbAdapter;
import hr.valvaza.loggingmodule.Logf;

public class PromoCodesAddSrvDbAdapter extends TableDbAdapter {

	private static final String tag = PromoCodesAddSrvDbAdapter.class.getSimpleName();

	@Override
	public void log(@NonNull String log) {
		Log.e(tag, "" + log);
	}

	/**
	 * There is no UNIQUE constraint, so the same code and service pair can appear more than once.
	 * Readers collapse such repeats with a distinct query.
	 */
	private static final String DATABASE_CREATE_TABLE = "" +
			"CREATE TABLE tPromoCodesAddSrv (" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"PromoCode TEXT, " +
			"AddSrvId INTEGER" +
			" );";

	public static final String DATABASE_TABLE = "tPromoCodesAddSrv";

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

	public static final String PROMO_CODE = "PromoCode";
	public static final String ADD_SRV_ID = "AddSrvId";

	public PromoCodesAddSrvDbAdapter(Context context) {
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
	
}
