/*
 * Stores country records in the SQLite table tCountryList and maps them back into objects. Rows
 * come in as service CountryObj values through insertNewRow. They are read back either as
 * CountryDbObj, which carries the icon bytes, user-default flag and city-field list, or as the
 * slimmer CountryObj. Lists are written as serialized BLOBs through getBytesFromObject and
 * restored through getObjectFromByteArray, both inherited from TableDbAdapter. The static
 * createTable, dropTable and insertNewRow work on a database handle the caller passes in. Every
 * fetch method goes through the inherited mDb, which must be open before it is called.
 */
package hr.valvaza.yubercore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.commonutilsmodule.android.db.TableDbAdapter;
import hr.valvaza.dispatchsp.services.obj.ActivationSmsSendingConfig;
import hr.valvaza.dispatchsp.services.obj.CountryObj;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.yubercore.db.model.CountryDbObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CountryListDbAdapter extends TableDbAdapter
{
	private static final String tag = "CountryListDbAdapter";
	public static final String DATABASE_TABLE = "tCountryList";

	/**
	 * Each column constant is used in the create statement, in insertNewRow's ContentValues and in
	 * the cursor lookups, so one rename changes all three; cursor.getColumnIndex returns -1 for a
	 * column the stored table lacks.
	 */
	public static final String MODIFICATION_VERSION = "ModificationVersion";
	public static final String COUNTRY_ID = "CountryId";
	public static final String NAME = "Name";
	public static final String IS_DEFAULT = "isDefault";
	public static final String MCC = "MCC";
	public static final String CCC = "CCC";
	public static final String ICON_NAME = "IconName";
	/**
	 * Holds the raw icon image bytes exactly as passed to insertNewRow.
	 */
	public static final String ICON = "Icon";
	public static final String LANGUAGE_ID = "LanguageId";
	public static final String COUNTRY_CODE = "Code";
	public static final String CUSTOMER_ACTIVATION_TYPE = "CA_Type";
	public static final String ACTIVATION_SEND_CONFIG_TO = "ActivationConfigTo";
	public static final String ACTIVATION_SEND_CONFIG_CP = "ActivationConfigCp";
	public static final String ACTIVATION_SEND_CONFIG_PRICE = "ActivationConfigPrice";
	public static final String ACTIVATION_SEND_CONFIG_VAT = "ActivationConfigVat";
	/**
	 * Holds a serialized list rather than text, restored in getRowObject as a raw List.
	 */
	public static final String AC_SEND_SMS_R = "AC_SEND_SMS_R";
	public static final String USER_DEFAULT = "UserDefault";
	public static final String GOOGLE_CITY_FIELDS_PARAMETERS = "GmCityFields";

	// Database creation sql statement
	private static final String DATABASE_CREATE_TABLE =
			"CREATE TABLE " + DATABASE_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ MODIFICATION_VERSION + " INTEGER, "
					+ COUNTRY_ID + " INTEGER, "
					+ NAME + " TEXT, "
					+ IS_DEFAULT + " INTEGER, "
					+ MCC + " INTEGER, "
					+ CCC + " TEXT, "
					+ ICON_NAME + " TEXT, "
					+ ICON + " BLOB, "
					+ LANGUAGE_ID + " INTEGER, "
					+ COUNTRY_CODE + " TEXT, "
					+ CUSTOMER_ACTIVATION_TYPE + " INTEGER, "
					+ ACTIVATION_SEND_CONFIG_TO + " TEXT, "
					+ ACTIVATION_SEND_CONFIG_CP + " TEXT, "
					+ ACTIVATION_SEND_CONFIG_PRICE + " TEXT, "
					+ ACTIVATION_SEND_CONFIG_VAT + " TEXT, "
					+ AC_SEND_SMS_R + " BLOB, "
					+ USER_DEFAULT + " INTEGER, "
					+ GOOGLE_CITY_FIELDS_PARAMETERS + " BLOB"
					+");";

	public CountryListDbAdapter(Context context)
	{
		super(context);
	}

	/**
	 * The statement has no IF NOT EXISTS, so executing it against a database that already has the
	 * table throws.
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

	/**
	 * Both adapters in this package return "data" and 17, so they address the same database file
	 * and must change together.
	 */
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
	 * Logs at error level and is the sink for every exception caught by the fetch methods; the ""
	 * + prefix turns a null message into "null".
	 */
	@Override
	public void log(@NonNull String message)
	{
		Log.e(tag, "" + message);
	}

	/**
	 * Writes through the db passed in, not mDb, and returns the new row id; it returns -1 for a
	 * null countryObj, and SQLiteDatabase.insert also returns -1 on failure. Nothing in the schema
	 * is unique, so inserting the same CountryId twice stores two rows.
	 */
	public static long insertNewRow(SQLiteDatabase db, CountryObj countryObj, byte[] iconBytes)
	{
		ContentValues cv = new ContentValues();
		if (countryObj == null) return -1;
		cv.put(MODIFICATION_VERSION, countryObj.mv);
		cv.put(COUNTRY_ID, countryObj.id);
		cv.put(NAME, countryObj.name);
		// Booleans are stored as 1/0, and the readers treat only 1 as true.
		cv.put(IS_DEFAULT, countryObj.defaultFlag ? 1 : 0);
		cv.put(MCC, countryObj.mcc);
		cv.put(CCC, countryObj.ccc);
		cv.put(ICON_NAME, countryObj.icon);
		cv.put(ICON, iconBytes);
		cv.put(LANGUAGE_ID, countryObj.langid);
		cv.put(COUNTRY_CODE, countryObj.code);
		cv.put(CUSTOMER_ACTIVATION_TYPE, countryObj.ca_type);

		// Without an SMS config the four columns stay NULL, which getRowActObject turns back into
		// a null config.
		if (countryObj.a_sms_ss_c != null)
		{
			cv.put(ACTIVATION_SEND_CONFIG_TO, countryObj.a_sms_ss_c.to);
			cv.put(ACTIVATION_SEND_CONFIG_CP, countryObj.a_sms_ss_c.cp);
			cv.put(ACTIVATION_SEND_CONFIG_PRICE, countryObj.a_sms_ss_c.p);
			cv.put(ACTIVATION_SEND_CONFIG_VAT, countryObj.a_sms_ss_c.v);
		}
		cv.put(AC_SEND_SMS_R, getBytesFromObject(countryObj.a_sms_r));
		// New rows always start with UserDefault 0; nothing in this adapter stores 1.
		cv.put(USER_DEFAULT, 0);

		List<String> gmCityFields = null;
		if ((countryObj.gmCityFields != null))
		{
			// For example, "locality,country" gives a two-element list. An empty string does not
			// match the separator, so split returns it whole and the list holds one empty entry.
			String[] split = countryObj.gmCityFields.split(",");
			if (split.length > 0)
			{
				gmCityFields = new ArrayList<>();
				Collections.addAll(gmCityFields, split);
			}
		}

		// Stored as a serialized ArrayList, because getRowObject casts the restored object to
		// ArrayList<String>.
		cv.put(GOOGLE_CITY_FIELDS_PARAMETERS, getBytesFromObject(gmCityFields));

		return db.insert(DATABASE_TABLE, null, cv);
	}

	/**
	 * The selection is a raw WHERE clause with no bound arguments. Only the first matching row is
	 * read. The result is null when no row matches, when all four config columns are NULL, or when
	 * an exception is caught and logged.
	 */
	public ActivationSmsSendingConfig fetchActivationData(String selection)
	{
		ActivationSmsSendingConfig act = null;
		try
		{
			// Every column is selected, including the unique _id, so distinct=true never merges
			// rows here.
			final Cursor cursor = mDb.query(true, getTable(), null, selection, null, null, null, null, null);
			if (cursor != null)
			{
				try
				{
					if (cursor.moveToFirst())
					{
						act = getRowActObject(cursor);
					}
				} finally
				{
					// The finally block closes the cursor even if mapping the row throws.
					cursor.close();
				}
			}
		} catch (Exception e)
		{
			log("Exception " + Log.getStackTraceString(e));
		}
		return act;
	}

	/**
	 * Same single-row lookup as fetchActivationData, but it builds the full CountryDbObj,
	 * including icon bytes and deserialized lists.
	 */
	public CountryDbObj fetchData(String selection)
	{
		CountryDbObj countryObj = null;
		try
		{
			final Cursor cursor = mDb.query(true, getTable(), null, selection, null, null, null, null, null);
			if (cursor != null)
			{
				try
				{
					if (cursor.moveToFirst())
					{
						countryObj = getRowObject(cursor);
					}
				} finally
				{
					cursor.close();
				}
			}
		} catch (Exception e)
		{
			log("Exception " + Log.getStackTraceString(e));
		}
		return countryObj;
	}

	/**
	 * Never returns null: no match gives an empty list, and an exception partway through the loop
	 * returns the rows mapped so far.
	 */
	public ArrayList<CountryDbObj> fetchDataList(String where, String groupBy, String orderBy)
	{
		ArrayList<CountryDbObj> coList = new ArrayList<CountryDbObj>();
		CountryDbObj countryObj = null;
		try
		{
			final Cursor cursor = mDb.query(true, getTable(), null, where, null, groupBy, null, orderBy, null);
			if (cursor != null)
			{
				try
				{
					if (cursor.moveToFirst())
					{
						do
						{
							countryObj = getRowObject(cursor);
							coList.add(countryObj);

						} while (cursor.moveToNext());
					}
				} finally
				{
					cursor.close();
				}
			}
		} catch (Exception e)
		{
			log("Exception " + Log.getStackTraceString(e));
		}
		return coList;
	}

	/**
	 * Keys are the country id turned into a string, e.g. id 7 becomes "7"; when two rows share an
	 * id, the later row overwrites the earlier.
	 */
	public HashMap<String, CountryDbObj> fetchCountryMap(String where)
	{
		HashMap<String, CountryDbObj> coMap = new HashMap<>();
		CountryDbObj countryObj = null;
		try
		{
			final Cursor cursor = mDb.query(true, getTable(), null, where, null, null, null, null, null);
			if (cursor != null)
			{
				try
				{
					if (cursor.moveToFirst())
					{
						do
						{
							countryObj = getRowObject(cursor);
							coMap.put(countryObj.getId() + "", countryObj);

						} while (cursor.moveToNext());
					}
				} finally
				{
					cursor.close();
				}
			}
		} catch (Exception e)
		{
			log("Exception " + Log.getStackTraceString(e));
		}
		return coMap;
	}

	/**
	 * Keys are country codes lowercased with the default locale; a row with a null code throws,
	 * and the caught exception leaves the map partly filled.
	 */
	public HashMap<String, CountryDbObj> fetchCountryCodeMap(String where)
	{
		HashMap<String, CountryDbObj> coMap = new HashMap<>();
		CountryDbObj countryObj = null;
		try
		{
			final Cursor cursor = mDb.query(true, getTable(), null, where, null, null, null, null, null);
			if (cursor != null)
			{
				try
				{
					if (cursor.moveToFirst())
					{
						do
						{
							countryObj = getRowObject(cursor);
							coMap.put(countryObj.getCode().toLowerCase(), countryObj);

						} while (cursor.moveToNext());
					}
				} finally
				{
					cursor.close();
				}
			}
		} catch (Exception e)
		{
			log("Exception " + Log.getStackTraceString(e));
		}
		return coMap;
	}

	/**
	 * Static so it can map any cursor positioned on a row of this table. It passes the TO, CP,
	 * PRICE and VAT columns, in that order, to the config constructor, and returns null only when
	 * all four are NULL.
	 */
	public static ActivationSmsSendingConfig getRowActObject(Cursor cursor)
	{
		String recipient = cursor.getString(cursor.getColumnIndex(ACTIVATION_SEND_CONFIG_TO));
		String callingPrefix = cursor.getString(cursor.getColumnIndex(ACTIVATION_SEND_CONFIG_CP));
		String pin = cursor.getString(cursor.getColumnIndex(ACTIVATION_SEND_CONFIG_PRICE));
		String validity = cursor.getString(cursor.getColumnIndex(ACTIVATION_SEND_CONFIG_VAT));
		if (recipient == null && callingPrefix == null && pin == null && validity == null) return null;
		return new ActivationSmsSendingConfig(recipient, callingPrefix, pin, validity);
	}

	/**
	 * The cursor must include every column of this table. A missing column gives index -1, and the
	 * getter then throws, which the calling fetch method catches and logs.
	 */
	public CountryDbObj getRowObject(Cursor cursor)
	{
		return new CountryDbObj(
				cursor.getInt(cursor.getColumnIndex(MODIFICATION_VERSION)),
				cursor.getInt(cursor.getColumnIndex(COUNTRY_ID)),
				cursor.getString(cursor.getColumnIndex(NAME)),
				(cursor.getInt(cursor.getColumnIndex(IS_DEFAULT)) == 1),
				cursor.getInt(cursor.getColumnIndex(MCC)),
				cursor.getString(cursor.getColumnIndex(CCC)),
				cursor.getString(cursor.getColumnIndex(ICON_NAME)),
				cursor.getBlob(cursor.getColumnIndex(ICON)),
				cursor.getInt(cursor.getColumnIndex(LANGUAGE_ID)),
				cursor.getString(cursor.getColumnIndex(COUNTRY_CODE)),
				cursor.getInt(cursor.getColumnIndex(CUSTOMER_ACTIVATION_TYPE)),
				getRowActObject(cursor),
				(List) getObjectFromByteArray(cursor.getBlob(cursor.getColumnIndex(AC_SEND_SMS_R))),
				(cursor.getInt(cursor.getColumnIndex(USER_DEFAULT)) == 1),
				(ArrayList<String>) getObjectFromByteArray(cursor.getBlob(cursor.getColumnIndex(GOOGLE_CITY_FIELDS_PARAMETERS))));
	}


	/**
	 * Single-row lookup that returns the service-side CountryObj, built by getRowCountryObject.
	 */
	public CountryObj fetchCountryData(String selection)
	{
		CountryObj countryObj = null;
		try
		{
			final Cursor cursor = mDb.query(true, getTable(), null, selection, null, null, null, null, null);
			if (cursor != null)
			{
				try
				{
					if (cursor.moveToFirst())
					{
						countryObj = getRowCountryObject(cursor);
					}
				} finally
				{
					cursor.close();
				}
			}
		} catch (Exception e)
		{
			log("Exception " + Log.getStackTraceString(e));
		}
		return countryObj;
	}

	/**
	 * Unlike getRowObject, this skips the icon bytes, the UserDefault flag and the city-field
	 * list.
	 */
	public CountryObj getRowCountryObject(Cursor cursor)
	{
		return new CountryObj(
				cursor.getInt(cursor.getColumnIndex(MODIFICATION_VERSION)),
				cursor.getInt(cursor.getColumnIndex(COUNTRY_ID)),
				cursor.getString(cursor.getColumnIndex(NAME)),
				(cursor.getInt(cursor.getColumnIndex(IS_DEFAULT)) == 1),
				cursor.getInt(cursor.getColumnIndex(MCC)),
				cursor.getString(cursor.getColumnIndex(CCC)),
				cursor.getString(cursor.getColumnIndex(ICON_NAME)),
				cursor.getInt(cursor.getColumnIndex(LANGUAGE_ID)),
				cursor.getString(cursor.getColumnIndex(COUNTRY_CODE)),
				cursor.getInt(cursor.getColumnIndex(CUSTOMER_ACTIVATION_TYPE)),
				getRowActObject(cursor),
				(List) getObjectFromByteArray(cursor.getBlob(cursor.getColumnIndex(AC_SEND_SMS_R))));
	}

}
