/*
 * Stores the logging configuration in a one-row SQLite table and reads it back as a LogConfigObj.
 * The nested helper creates the table and seeds an all-null row, whose _id becomes 1 on a fresh
 * table, and every read and update targets that row by _id = 1. open must run before
 * updateLoggingData or fetchLogConfig, since both use the database handle it sets, and close
 * releases the helper.
 */
package hr.valvaza.loggingmodule.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.loggingmodule.enums.LogCategory;
import hr.valvaza.loggingmodule.model.LogConfigObj;

public class LoggingDbAdapter 
{

	private static final String tag = LoggingDbAdapter.class.getSimpleName();

	private static final String DATABASE_NAME = "LoggingDb";
	private static final String DATABASE_TABLE = "tLog";
	private static final int DATABASE_VERSION = 10;
		
	private static final String LOG_ID = "_id";
	private static final String LOG_FOLDER = "LogFolder";
	private static final String LOG_FILE_NAME = "LogFileName";
	private static final String TIME_FORMAT = "TimeFormat";
	private static final String MAX_HISTORY_FILES = "MaxHistoryFiles";
	private static final String LOG_FILE_LENGTH = "LogFilesLength";
	private static final String IS_EXTERNAL_STORAGE = "IsExternalStorage";
	private static final String LOG_CATEGORY_LIST = "CategoryList";
	
	private static final String DATABASE_CREATE_LOG =
			"CREATE TABLE " + DATABASE_TABLE + " ("+
					LOG_ID 				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "+
					LOG_CATEGORY_LIST 	+ " INTEGER, "+
					LOG_FOLDER 			+ " TEXT, "+
					LOG_FILE_NAME 		+ " TEXT, "+
					MAX_HISTORY_FILES	+ " INTEGER, "+
					LOG_FILE_LENGTH		+ " INTEGER, "+
					IS_EXTERNAL_STORAGE + " INTEGER, "+
					TIME_FORMAT 		+ " TEXT );";
	/**
	 * Every column, _id included, gets null so AUTOINCREMENT assigns the key; the seeded row gives
	 * later updates a row to change instead of having to insert one.
	 */
	private static final String INSERT_INTO_LOG = "INSERT INTO "
					+ DATABASE_TABLE + " VALUES(null, null, null, null, null, null, null, null);";
	
	private DatabaseHelper mDbHelper = null;
	private SQLiteDatabase mDb = null;
	private final Context mCtx;

	private static class DatabaseHelper extends SQLiteOpenHelper 
	{
		DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			Log.v(tag, "onCreate "+DATABASE_NAME+" DATABASE_VERSION:"+DATABASE_VERSION);
			db.execSQL(DATABASE_CREATE_LOG);
			
			Log.v(tag, "insertInto "+DATABASE_TABLE+ " initial values");
			db.execSQL(INSERT_INTO_LOG);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			// Only a move across version 9, such as 9 to 10, drops and recreates the table,
			// discarding saved configuration and leaving a new null row; an upgrade starting at 10
			// or later keeps the table.
			if(oldVersion <= 9 && newVersion > 9)
			{
				db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
				
				Log.v(tag, "onCreate "+DATABASE_NAME+" DATABASE_VERSION:"+DATABASE_VERSION);
				db.execSQL(DATABASE_CREATE_LOG);
				
				Log.v(tag, "insertInto "+DATABASE_TABLE+ " initial values");
				db.execSQL(INSERT_INTO_LOG);
			}
			
		}
	}

	public LoggingDbAdapter(Context ctx)
	{
		this.mCtx = ctx;
	}

	/**
	 * Loops until getWritableDatabase succeeds, sleeping one second after each failure, so the
	 * calling thread blocks for as long as the database cannot be opened; a helper left by an
	 * earlier call is closed first so each attempt starts from a new one.
	 */
	public LoggingDbAdapter open()
	{
		boolean exception;
		do
		{
			try 
			{
				if(mDbHelper != null)
				{
					try 
					{
						mDbHelper.close();
					}
					catch (Exception e)
					{
						Log.e(tag, "DATABASE CLOSED ALREADY:"+e);
					}
				}
				//open new db
				mDbHelper = new DatabaseHelper(mCtx);
				mDb = mDbHelper.getWritableDatabase();
				exception = false;
			} 
			catch (Exception e)
			{
				Log.e(tag, "open Exception in "+tag+" "+e);
				exception = true;
				try
				{
					Thread.sleep(1000);
				} 
				catch (InterruptedException e1)
				{
					Log.e(tag, "InterruptedException:"+e1);
				}
			
			}
		}while(exception);
		return this;
	}
	
	public void close()
	{	
		try
		{
			mDbHelper.close();
		}
		catch (Exception e) 
		{
			Log.e(tag, "close Exception in "+tag+" "+e);
		}
	}
	
	/**
	 * Writes all seven columns into the row with _id 1 and returns true only if that row changed;
	 * a database error is logged under the STORAGE category through Logf and gives false.
	 */
	public boolean updateLoggingData(String logFolder, String logFileName, 
			int maxHistoryFiles, Integer logFileLength, int logCategoryList, boolean isExternalStorage, String timeFormat) 
	{
		ContentValues values = new ContentValues();
		values.put(LOG_FOLDER, logFolder);
		values.put(LOG_FILE_NAME, logFileName);
		values.put(MAX_HISTORY_FILES, maxHistoryFiles);
		values.put(LOG_FILE_LENGTH, logFileLength);
		values.put(LOG_CATEGORY_LIST, logCategoryList);
		values.put(IS_EXTERNAL_STORAGE, (isExternalStorage?1:0));
		values.put(TIME_FORMAT, timeFormat);

		if(values.size()>0)
		{
			try
			{
				//update only first row
				return mDb.update(DATABASE_TABLE, values, LOG_ID + "= 1", null) > 0;
			}
			catch (Exception e) {
				Logf.l(tag, " "+e.getMessage(), e, LogCategory.STORAGE, mCtx);
				return false;
			}
		}
		return true;	
	}
	
	/**
	 * Reads the row with _id 1; for the seeded row logFolder is null, so isConfigurationSet fails
	 * and null is returned, letting callers tell an unsaved configuration from a stored one.
	 */
	public LogConfigObj fetchLogConfig() 
	{
		Cursor c = mDb.query(true, 
			DATABASE_TABLE, null, 
			LOG_ID + "= 1", 
			null, null, null, null, null);

		LogConfigObj obj = null;
		if(c!=null)
		{
			if(c.moveToFirst())
			{
				// The history count is cast to byte, so a stored 200 comes back as -56; the
				// external flag is true only for a stored 1.
				obj = new LogConfigObj(
					c.getString(c.getColumnIndex(LOG_FOLDER)),
					c.getString(c.getColumnIndex(LOG_FILE_NAME)),
					(byte) c.getInt(c.getColumnIndex(MAX_HISTORY_FILES)),
					c.getInt(c.getColumnIndex(LOG_FILE_LENGTH)),
					c.getInt(c.getColumnIndex(LOG_CATEGORY_LIST)),
					(1 == c.getInt(c.getColumnIndex(IS_EXTERNAL_STORAGE))),
					c.getString(c.getColumnIndex(TIME_FORMAT)));
				if(!obj.isConfigurationSet())
				{
					Log.w(tag, "WRONG isConfigurationSet FALSE");
					obj = null;
				}
			}
			c.close();
		}
		return obj;
	}
}
