/*
 * Defines log level codes as powers of two, with NO_LOG as zero, and maps a single code to its
 * name.
 */
package hr.valvaza.loggingmodule.enums;

public class LogLevel 
{
	public static final int NO_LOG		= 0;
	public static final int DEBUG		= 1;
	public static final int INFO		= 2;
	public static final int ERROR		= 4;
	public static final int VERBOSE		= 8;
	public static final int WARNING		= 16;
	public static final int WTF			= 32;
	
	/**
	 * Only exact codes match, so a mixed value such as 3 returns NOT_DEFINED.
	 */
	public static String getStringValue(int code) {
		switch (code) {
		case NO_LOG:
			return "NO_LOG";
		case DEBUG:
			return "DEBUG";
		case INFO:
			return "INFO";
		case ERROR:
			return "ERROR";
		case VERBOSE:
			return "VERBOSE";
		case WARNING:
			return "WARNING";
		case WTF:
			return "WTF";

		default:
			return "NOT_DEFINED";
		}
	}
}
