/*
 * Holds the settings for file logging: the log folder, file name, size and history limits,
 * timestamp format and enabled category mask. A value is filled by the full constructor, as the
 * database adapter does, by setDefaults, or by initLogConfig from JSON, and isConfigurationSet
 * decides whether the result is usable. The path methods resolve the folder under external storage
 * or the app's files directory according to the external flag.
 */
package hr.valvaza.loggingmodule.model;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import hr.valvaza.loggingmodule.enums.LogCategory;

import java.io.File;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogConfigObj
{
	private String logFolder; //folder to store logs 
	private String logFileName; //name of the log file
	private boolean isExternalStorage; // define if the internal or external storage is used as base path
	
	private Integer fileLength; //max length of one file
	private byte maxNumOfHistoryFiles; //num of history files
	
	private String timeFormat;
	
	private int logCategories;

	
	public LogConfigObj() 
	{
		super();
	}

	public LogConfigObj(String logFolder, String logFileName, byte maxNumOfHistoryFiles, 
			Integer fileLength, int logCategories, boolean isExternalStorage, String timeFormat)
	{
		this.logFolder 				= logFolder;
		this.logFileName 			= logFileName;
		this.maxNumOfHistoryFiles 	= maxNumOfHistoryFiles;
		this.fileLength 			= fileLength;
		this.logCategories 			= logCategories;
		this.isExternalStorage 		= isExternalStorage;
		this.timeFormat 			= timeFormat;
		
	}

	/**
	 * Overwrites every field and returns this so it can be chained, for example before
	 * initLogConfig, whose missing keys then keep these values; fileLength here is 4,194,304.
	 */
	public LogConfigObj setDefaults()
	{
		this.logFolder 				= "inLogging";
		this.logFileName 			= "inLogging.txt";
		this.maxNumOfHistoryFiles 	= 1;
		this.fileLength 			= 1024*4*1024;
		this.logCategories 			= LogCategory.APP_DEFAULT;
		this.isExternalStorage 		= false;
		this.timeFormat = "dd.MM.yyyy HH:mm:ss";
		return this;
	}

	/**
	 * Each key present in the JSON overwrites its field and unknown keys are ignored, so fields
	 * not named keep what they held before. A missing required value, or a history count that the
	 * byte cast turns non-positive (256 becomes 0, 200 becomes -56), makes the final
	 * isConfigurationSet check throw.
	 */
	public LogConfigObj initLogConfig(String jsonConfiguration) throws Exception {
		JSONObject jObj = new JSONObject(jsonConfiguration);
		Iterator<String> it = jObj.keys();
		while(it.hasNext())
		{
			String key = it.next();
			switch (key)
			{
				case "logFolder":
					this.logFolder 				= jObj.getString(key);
					continue;
				case "logFileName":
					this.logFileName 			= jObj.getString(key);
					continue;
				case "maxNumOfHistoryFiles":
					this.maxNumOfHistoryFiles 	= (byte) jObj.getInt(key);
					continue;
				case "fileLength":
					this.fileLength 			= jObj.getInt(key);
					continue;
				case "logCategories":
					JSONArray jsonCategories = jObj.getJSONArray(key);
					
					// Categories are ORed. ["GPS","NFC"] gives 192, and a repeated name changes
					// nothing.
					this.logCategories = 0;
					String category = "";
					int i = 0;
					try
					{
						for(; i<jsonCategories.length(); i++)
						{
							category = jsonCategories.getString(i);
							int categoryValue = LogCategory.valueOf(category);
							if(categoryValue == -1)
							{
								throw new Exception("unknown category: "+category);
							}
							this.logCategories |= categoryValue;
						}
					}
					catch (Exception e)
					{
						Log.e(LogConfigObj.class.getSimpleName(), "jsonCategories Exception:"+e.getMessage(), e);
						// The rethrown message names the entry at the index where the loop
						// stopped, which is the unknown or unreadable category.
						throw new Exception("logCategories not LogCategory: "+jsonCategories.getString(i));
					}


					continue;
				case "isExternalStorage":
					this.isExternalStorage 		= jObj.getBoolean(key);
					continue;
				case "timeFormat":
					this.timeFormat 			= jObj.getString(key);
					continue;
				default:
					continue;
			}
		}

		if(!isConfigurationSet())
		{
			throw new Exception("initLogConfig config error logFolder:"+this.logFolder +" logFileName:"+this.logFileName
					+" maxNumOfHistoryFiles:"+this.maxNumOfHistoryFiles+" fileLength:"+this.fileLength 
					+" isExternalStorage:"+ this.isExternalStorage + " timeFormat:" + this.timeFormat+ " logCategories:"+this.logCategories);
		}
		
		Log.d(LogConfigObj.class.getSimpleName(), "logFolder:"+this.logFolder+" logFileName:"+this.logFileName 
				+" maxNumOfHistoryFiles:"+this.maxNumOfHistoryFiles+" fileLength:"+this.fileLength
				+" isExternalStorage:"+ this.isExternalStorage + " timeFormat:" + this.timeFormat+ " logCategories:"+this.logCategories);
		return this;
	}

	/**
	 * Requires a non-empty folder and file name, a positive history count, a file length and a
	 * time format; the category mask and storage flag are not checked, so an empty mask of 0 still
	 * passes.
	 */
	public boolean isConfigurationSet(){
		return logFolder != null && logFolder.length() > 0 &&
				logFileName != null && logFileName.length() > 0 &&
				maxNumOfHistoryFiles > 0 && 
				fileLength != null && 
				timeFormat != null;
	}

	public String getLogFolder() {
		return logFolder;
	}

	public String getLogFolder(Context c) 
	{
		if(isExternalStorage)
		{
			return getExternalLogFolder();
		}
		
		return getInternalLogFolder(c);
	}

	public String getExternalLogFolder()
	{
		return Environment.getExternalStorageDirectory()+File.separator+logFolder;
	}

	public String getInternalLogFolder(Context c)
	{
		return c.getFilesDir()+File.separator+logFolder;
	}
	
	public int getLogCategories() {
		return logCategories;
	}

	private void setLogCategories(int logCategories) {
		this.logCategories = logCategories;
	}

	public Integer getFileLength() {
		return fileLength;
	}



	/**
	 * Joins the resolved folder and the file name; with defaults and internal storage this is the
	 * files directory followed by inLogging/inLogging.txt.
	 */
	public String getFullLogFileName(Context c)
	{
		if(isExternalStorage)
		{
			return getLogFolder(c) + File.separator + getLogFileName();
		}
		else
		{
			return getLogFolder(c) + File.separator + getLogFileName();
		}
	}

	public boolean isExternalStorage() 
	{
		return isExternalStorage;
	}
	
	public String getLogFileName() 
	{
		return logFileName;
	}

	public byte getMaxNumOfHistoryFiles() 
	{
		//negative values fall back to one
		if(this.maxNumOfHistoryFiles < 0)
		{
			return 1;
		}
		
		return maxNumOfHistoryFiles;
	}

	public String getTimeFormat()
	{
		return timeFormat;
	}

	/**
	 * True only when every bit of flag is set: with a mask of 192, flags 64 and 192 give true and
	 * 1 gives false, and a flag of 0 is always true.
	 */
	public boolean isFlagSet(int flag)
	{
		return (logCategories&flag) == flag;
	}

	@Override
	public String toString() 
	{
		return "logFolder:"+logFolder+" logFileName:"+logFileName 
				+" maxNumOfHistoryFiles:"+maxNumOfHistoryFiles+" fileLength:"+fileLength+" logCategories:"+logCategories+" timeFormat:"+timeFormat+" reference:"+super.toString();
	}
}
