/*
 * Defines log categories as bit flags, each a distinct power of two so several can be ORed into
 * one int, and converts between the constants and their names.
 */
package hr.valvaza.loggingmodule.enums;

import android.util.Log;

import java.lang.reflect.Field;

public class LogCategory
{
	public static final int APP_DEFAULT 		= 1;
	public static final int BLUE_TOOTH 			= 2;
	public static final int USB 				= 4;
	public static final int WIFI 				= 8;
	public static final int PHONE_CALLS 		= 16;
	public static final int DATA_CONNECTIVITY 	= 32;
	public static final int GPS 				= 64;
	public static final int NFC 				= 128;
	public static final int STORAGE 			= 256;
	public static final int SENSORS 			= 512;
	
	//not a bit flag
	public static final int NO_FILE_LOG			= 0;
	

	/**
	 * Matches single constants only; a combined mask such as 3 (APP_DEFAULT with BLUE_TOOTH) falls
	 * through to NOT_DEFINED.
	 */
	public static String getStringValue(int category)
	{
		switch (category)
		{
			case NO_FILE_LOG:
				return "NO_FILE_LOG";
			case APP_DEFAULT:
				return "APP_DEFAULT";
			case BLUE_TOOTH:
				return "BLUE_TOOTH";
			case USB:
				return "USB";
			case WIFI:
				return "WIFI";
			case PHONE_CALLS:
				return "PHONE_CALLS";
			case DATA_CONNECTIVITY:
				return "DATA_CONNECTIVITY";
			case GPS:
				return "GPS";
			case SENSORS:
				return "SENSORS";
			case NFC:
				return "NFC";
			case STORAGE:
				return "STORAGE";
		}
		return "NOT_DEFINED";
	}
	
	/**
	 * Finds a declared field whose name equals the string exactly, case included, and reads its
	 * static value, so "GPS" gives 64 and "NO_FILE_LOG" gives 0; an unmatched name or a failed
	 * read gives -1.
	 */
	public static int valueOf(String category)
	{
		for (Field f : LogCategory.class.getDeclaredFields())
		{
			if(f == null)
			{
				continue;
			}
			
			String constantName = f.getName();
			if(constantName.equals(category))
			{
				
				try
				{
					int value = f.getInt(new LogCategory());
					Log.v(LogCategory.class.getSimpleName(), "return valueOf "+category+" > "+value);
					return value;
				}
				catch (IllegalAccessException e1)
				{
					e1.printStackTrace();
					return -1;
				}
			}
		}
		return -1;
	}
}
