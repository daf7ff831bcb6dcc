/*
 * Immutable record of one log entry, holding its time, level code, category flag, message, tag and
 * a throwable; every field is final and set once by the constructor.
 */
package hr.valvaza.loggingmodule.model;

import java.util.Date;

public class LogObj
{
	private final Date date;
	private final int logLvl;
	private final int logCategory;
	private final String dataToLog;
	private final String tag;
	private final Throwable t;
	
	public LogObj(Date date, int logLvl, int logCategory, String dataToLog, String tag, Throwable t) {
		super();
		this.date = date;
		this.logLvl = logLvl;
		this.logCategory = logCategory;
		this.dataToLog = dataToLog;
		this.tag = tag;
		this.t = t;
	}

	public Date getDate()
	{
		return date;
	}

	public int getLogLvl()
	{
		return logLvl;
	}

	public String getDataToLog()
	{
		return dataToLog;
	}

	public int getLogCategory()
	{
		return logCategory;
	}

	public String getTag()
	{
		return tag;
	}

	public Throwable getT()
	{
		return t;
	}

}
