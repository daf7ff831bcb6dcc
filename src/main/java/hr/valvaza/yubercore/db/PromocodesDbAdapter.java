/*
 * Persists promo codes in tPromocodes of the shared "data" database and reads them back grouped by
 * dispatch system id. insertNewRow writes one promo code, turning its localized name and
 * description maps into BLOBs. fetchDbDataMap walks a query cursor and builds each object with
 * getObjectFromCursor. That method then queries tPromoCodesAddSrv by the code string to attach the
 * linked additional-service ids.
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
import hr.valvaza.dispatchsp.services.obj.PromocodeObj;
import hr.valvaza.loggingmodule.Logf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PromocodesDbAdapter extends TableDbAdapter {

	private static final String tag = PromocodesDbAdapter.class.getSimpleName();

	@Override
	public void log(@NonNull String log) {
		Log.e(tag, "" + log);
	}

	/**
	 * No unique constraint exists here, so inserting the same promo code twice produces two rows
	 * and both are returned by fetches.
	 */
	private static final String DATABASE_CREATE_TABLE = "" +
			"CREATE TABLE tPromocodes (" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"DispSysId INTEGER, " +
			"Code TEXT, " +
			"NameLocal BLOB, " +
			"DescriptionLocal BLOB, " +
			"IconUrl TEXT, " +
			"IconImg BLOB, " +
			"Priority INTEGER, " +
			"ValidTo INTEGER, " +
			"IsSelected INTEGER" +
			");";

	public static final String DATABASE_TABLE = "tPromocodes";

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

	public static final String CODE = "Code";
	public static final String DISP_SYS_ID = "DispSysId";
	public static final String NAME_LOCAL = "NameLocal";
	public static final String DESCRIPTION_LOCAL = "DescriptionLocal";
	public static final String ICON_URL = "IconUrl";
	public static final String ICON_IMG = "IconImg";
	public static final String PRIORITY = "Priority";
	public static final String VALID_TO = "ValidTo";
	public static final String IS_SELECTED = "IsSelected";

	public PromocodesDbAdapter(Context context) {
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
	 * Both localized maps go through the inherited byte conversion and are cast back to
	 * Map<Integer, String> on read.
	 */
	public static long insertNewRow(SQLiteDatabase mDb, PromocodeObj obj, byte[] icon_img) {
		ContentValues cv = new ContentValues();
		cv.put(DISP_SYS_ID, obj.ds_id);
		cv.put(CODE, obj.code);
		cv.put(NAME_LOCAL, getBytesFromObject(obj.name_loc));
		cv.put(DESCRIPTION_LOCAL, getBytesFromObject(obj.description_loc));
		cv.put(ICON_URL, obj.image_url);
		cv.put(ICON_IMG, icon_img);
		cv.put(PRIORITY, obj.priority );
		// date_valid_to is stored as INTEGER and read back with getLong.
		cv.put(VALID_TO, obj.date_valid_to);
		// Each new row starts unselected (stored as 0), whatever the incoming object holds.
		cv.put(IS_SELECTED, false);

		return mDb.insert(DATABASE_TABLE, null, cv);
	}

	/**
	 * Groups promo codes into lists by ds_id, with each list in cursor order (sortBy). For
	 * example, rows with ds_id 3, 3 and 5 give {3: [first, second], 5: [third]}.
	 */
	public SparseArray<ArrayList<PromocodeObj>> fetchDbDataMap(String selection, String groupBy, String sortBy) {
		SparseArray<ArrayList<PromocodeObj>> data = new SparseArray<>();
		try {
			Cursor cursor = mDb.query(true, DATABASE_TABLE, null, selection, null, groupBy, null, sortBy, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						PromocodeObj obj = getObjectFromCursor(mDb, cursor);
						// The first row for an ds_id creates its list; later rows with that id
						// append to the same list.
						if (data.get(obj.ds_id)!=null){
							ArrayList<PromocodeObj> tmp = data.get(obj.ds_id);
							tmp.add(obj);
						}else {
							ArrayList<PromocodeObj> tmp = new ArrayList<>();
							tmp.add(obj);
							data.put(obj.ds_id,tmp);
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e) {
			// Groups built before an exception are still returned.
			log("Exception " + Log.getStackTraceString(e));
		}
		return data;
	}

	/**
	 * Uses the database passed in, not the field, for the follow-up query on the link table, and
	 * returns the promo code with add_service_ids filled.
	 */
	public PromocodeObj getObjectFromCursor(SQLiteDatabase mDb, Cursor cursor) {

		PromocodeObj result;

		result = new PromocodeObj(
				cursor.getInt(cursor.getColumnIndex(DISP_SYS_ID)),
				cursor.getString(cursor.getColumnIndex(CODE)),
				(Map<Integer, String>) getObjectFromByteArray(cursor.getBlob(cursor.getColumnIndex(NAME_LOCAL))),
				(Map<Integer, String>) getObjectFromByteArray(cursor.getBlob(cursor.getColumnIndex(DESCRIPTION_LOCAL))),
				cursor.getString(cursor.getColumnIndex(ICON_URL)),
				cursor.getBlob(cursor.getColumnIndex(ICON_IMG)),
				cursor.getInt(cursor.getColumnIndex(PRIORITY)),
				cursor.getLong(cursor.getColumnIndex(VALID_TO)),
				1 == cursor.getInt(cursor.getColumnIndex(IS_SELECTED))
		);
		// Left null, not empty, when the code has no linked services.
		List<Integer> add_service_ids = null;

		String where = PromoCodesAddSrvDbAdapter.PROMO_CODE + "=?";
		// The code is bound as a selection argument. A null code becomes the text "null", which
		// only matches a row whose PromoCode is that same text.
		String[] whereArgs = new String[]{String.valueOf(result.code)};
		// The distinct query returns each service id once, even when the link table holds
		// duplicate pairs.
		Cursor c = mDb.query(true, PromoCodesAddSrvDbAdapter.DATABASE_TABLE, new String[]{PromoCodesAddSrvDbAdapter.ADD_SRV_ID}, where, whereArgs, null, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				add_service_ids = new ArrayList<>();

				do {
					add_service_ids.add(c.getInt(c.getColumnIndex(PromoCodesAddSrvDbAdapter.ADD_SRV_ID)));
				} while (c.moveToNext());
			}
			c.close();
		}
		result.add_service_ids = add_service_ids;
		return result;
	}
	
}
