/*
 * Stores terms-and-conditions texts in tTermsAndConditions, with at most one row per server id
 * because of the table's UNIQUE ... ON CONFLICT REPLACE clause. The static insertNewRow writes
 * through a database handle supplied by the caller and decodes the Base64 text before storing it.
 * The instance fetch methods read through the adapter's mDb with caller-built SQL clauses, and
 * each turns rows into TermsAndConditionsObj through getRowObject.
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
import hr.valvaza.commonutilsmodule.java.Base64;
import hr.valvaza.dispatchsp.services.obj.TermsAndConditionsObj;
import hr.valvaza.loggingmodule.Logf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TermsAndConditionsDbAdapter extends TableDbAdapter {
	
	private static final String tag = TermsAndConditionsDbAdapter.class.getSimpleName();

	@Override
	public void log(@NonNull String message){
		Log.e(tag, ""+message);
	}

	//Database structure
	public static final String DATABASE_TABLE = "tTermsAndConditions";
	public static final String LANGUAGE_ID = "LanguageId";
	public static final String SERVER_ID = "ServerId";
	public static final String TEXT = "Text";


	/**
	 * Inserting an existing ServerId deletes the old row and inserts a new one with a new _id;
	 * LanguageId is not unique, so several rows may share a language.
	 */
	private static final String DATABASE_CREATE_TABLE = "CREATE TABLE "+DATABASE_TABLE
																					+" ("
																					+"_id INTEGER PRIMARY KEY AUTOINCREMENT, "
																					+LANGUAGE_ID+" INTEGER, "
																					+SERVER_ID+" INTEGER, "
																					+TEXT+" TEXT, "
																					+"UNIQUE("+SERVER_ID+") ON CONFLICT REPLACE "
																					+");";


	public TermsAndConditionsDbAdapter(Context ctx){ super(ctx); }

	static void createTable(@NonNull Context context, @NonNull SQLiteDatabase db){
		Logf.v(tag,"createTable",0,context);
		db.execSQL(DATABASE_CREATE_TABLE);
	}// createTable(...

	static void dropTable(@NonNull Context context, @NonNull SQLiteDatabase db){
		Logf.v(tag,"dropTable",0,context);
		db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE);
	}// dropTable(...
	
	// stores the decoded Base64 text; an undecodable text is stored as an empty string
	public static long insertNewRow(SQLiteDatabase db, TermsAndConditionsObj obj)  {
		ContentValues cv = new ContentValues();
		cv.put(LANGUAGE_ID, obj.languageId);
		cv.put(SERVER_ID, obj.id);
		String htmlText = "";
		try {
			// new String(byte[]) decodes the bytes with the platform default charset.
			htmlText = new String(Base64.decode(obj.textB64));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Logs the whole decoded text at verbose level on every insert.
		Log.v(tag, "htmlText:\n" + htmlText);
		cv.put(TEXT, htmlText);

		// CONFLICT_REPLACE repeats the table's own conflict rule; the result is the new row id, or
		// -1 if the insert fails.
		return db.insertWithOnConflict(DATABASE_TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}// insertNewRow(...
	
	/**
	 * whereClause is raw SQL with no arguments; null matches every row, and only the first row
	 * returned is used. Returns null when nothing matches or the query throws.
	 */
	public TermsAndConditionsObj fetchData(String whereClause) {
			TermsAndConditionsObj obj = null;

			try {
				Cursor c = mDb.query(true, DATABASE_TABLE, null, whereClause, null, null, null, null, null);
				if (c!=null) {
					if (c.moveToFirst())
						obj = getRowObject(c);
					c.close();
				}
			} catch (Exception e) {
				log("Exception "+Log.getStackTraceString(e));
			}
			return obj;
		}// fetchData(...

	public ArrayList<TermsAndConditionsObj> fetchDataList(String whereClause, String groupBy, String orderBy) {
			ArrayList<TermsAndConditionsObj> list = new ArrayList<>();
			try {
				// groupBy and orderBy go straight into the query with no HAVING; no rows or an
				// exception give an empty list, not null.
				Cursor c = mDb.query(true, DATABASE_TABLE, null, whereClause, null, groupBy, null, orderBy, null);
				if (c!=null) {
					if (c.moveToFirst())
						do list.add(getRowObject(c));
						while (c.moveToNext());
					c.close();
				}
			} catch (Exception e) {
				log("Exception "+Log.getStackTraceString(e));
			}
			return list;
		}// fetchDataList(...

	// rows keyed by language id
	@SuppressLint("UseSparseArrays")
	public Map<Integer, TermsAndConditionsObj> fetchDbDataMap(String whereClause, String groupBy, String orderBy) {
		// When two rows share a language id, the later one in cursor order replaces the earlier,
		// so orderBy decides which row survives.
		Map<Integer, TermsAndConditionsObj> map = new HashMap<>();

		try {
			Cursor c = mDb.query(true, DATABASE_TABLE, null, whereClause, null, groupBy, null, orderBy, null);
			if (c!=null) {
				if (c.moveToFirst()) {
					do {
						TermsAndConditionsObj sObj = getRowObject(c);
						if (sObj!=null)
							map.put(sObj.languageId, sObj);
					} while (c.moveToNext());
				}
				c.close();
			}
		} catch (Exception e) {
			log("Exception "+Log.getStackTraceString(e));
		}
		return map;
	}// fetchDbDataMap(...
	
	public TermsAndConditionsObj getRowObject(Cursor c){
			// Text is returned as stored, already decoded by insertNewRow; the local _id is not
			// carried into the object.
			TermsAndConditionsObj poi = new TermsAndConditionsObj(
					c.getInt(c.getColumnIndex(LANGUAGE_ID))
					,c.getInt(c.getColumnIndex(SERVER_ID))
					,c.getString(c.getColumnIndex(TEXT))
			);
			return poi;
		}// getRowObject(...

	@NonNull
	@Override
	public String getDatabaseName() {
		return "data";
	}// getDatabaseName(...

	@Override
	public int getDatabaseVersion() {
		// Must match StatusDbAdapter, which returns the same name "data" and version 17.
		return 17;
	}// getDatabaseVersion(...

	@NonNull
	@Override
	public String getTable() {
		return DATABASE_TABLE;
	}// getTable(...
}
