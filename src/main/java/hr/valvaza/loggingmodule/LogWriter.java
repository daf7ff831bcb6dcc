/*
 * Runs as a background thread that takes queued log entries from Logf.queue, formats them and
 * appends them to a log file. run first loads settings through initLogSettings, which reads the
 * database, then a JSON asset, then defaults. It then loops every two seconds until stop() is
 * called, draining the queue into one batch and writing it. writeToLogFile rotates the file once
 * it reaches the configured length, and deleteExtraFiles with deleteOldestFiles trims the rotated
 * history.
 */
package hr.valvaza.loggingmodule;

import android.content.Context;
import android.util.Log;

import hr.valvaza.loggingmodule.db.LoggingDbAdapter;
import hr.valvaza.loggingmodule.enums.LogCategory;
import hr.valvaza.loggingmodule.enums.LogLevel;
import hr.valvaza.loggingmodule.model.LogConfigObj;
import hr.valvaza.loggingmodule.model.LogObj;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * logging thread which takes log entries and writes them to file
 */

class LogWriter implements Runnable {

    private final String tag = LogWriter.class.getSimpleName();
    private final Context context;
    /**
     * Set by initLogSettings on the writer thread at the start of run, so getLogConfigObj returns
     * null until the thread has loaded its settings.
     */
    private LogConfigObj logConfigObj;
    /**
     * Written by stop() from another thread and read by the loop in run, hence volatile; once it
     * is set, the loop exits after finishing its current pass and sleep.
     */
    private volatile boolean stop;
    /**
     * Assigned in run before the first write; writeToLogFile and its rotation depend on it being
     * set.
     */
    private File logFile;

    LogWriter(final Context context)
    {
        this.context = context;
        this.stop = false;
    }
    LogConfigObj getLogConfigObj()
    {
        return logConfigObj;
    }

    void stop()
    {
        Log.w(tag,"---STOP LogWriter");
        stop = true;
    }

    /**
     * Any exception escaping the setup or the loop is caught at the bottom, logged, and ends the
     * thread; queued entries are then no longer written until a new writer is started.
     */
    public void run() {
        try
        {
            Log.v(tag,"---START, init log settings ");
            initLogSettings();
            boolean dirsCreated;
            // The folder is created up front and again inside the retry loop, because it may be
            // removed while the thread runs.
            final File logFolder = new File(logConfigObj.getLogFolder(context));
            if(!logFolder.exists())
            {
                dirsCreated = logFolder.mkdirs();
                Log.v(tag,"dirsCreated:"+dirsCreated+" "+logFolder);
            }

            logFile = new File(logConfigObj.getFullLogFileName(context));
            // Built once and used only on this thread, so the non-thread-safe SimpleDateFormat is
            // not shared.
            final SimpleDateFormat dateFormat = new SimpleDateFormat(logConfigObj.getTimeFormat(), Locale.US);
            while (!stop)
            {
                StringBuilder stringBuilder = new StringBuilder();
                // Drains everything queued since the last pass into a single batch, so one file
                // write covers many entries.
                while (!Logf.queue.isEmpty()) {
                    LogObj logObj = Logf.queue.poll();
                    // Entries whose category flag is not set in the configuration are polled and
                    // dropped, so they are never written.
                    if (logConfigObj.isFlagSet(logObj.getLogCategory())) {
                        stringBuilder.append(dateFormat.format(logObj.getDate()))
                                .append(" [")
                                .append(LogLevel.getStringValue(logObj.getLogLvl()))
                                .append("] ")
                                .append(" [")
                                .append(LogCategory.getStringValue(logObj.getLogCategory()))
                                .append("] ")
                                .append(" [")
                                .append(logObj.getTag())
                                .append("] ")
                                .append(logObj.getDataToLog())
                                .append("\n");
                        // A throwable attached to the entry adds its full stack trace after the
                        // line.
                        if(logObj.getT()!=null)
                        {
                            stringBuilder.append("STACKTRACE:\n").append(Log.getStackTraceString(logObj.getT())).append("\n");
                        }

                    }
                }

                // Caps how long one batch is retried; 3 × 60 × 1000 = 180000 ms.
                long timeoutInMillis = 3l * 60l * 1000l;//3 min
                // An empty pass leaves the builder empty, so no file access happens when nothing
                // was queued.
                if(stringBuilder.length() > 1)
                {
                    long waitedMillis = 0l;

                    // Each failed write adds 2000 ms before sleeping; after 90 waits waitedMillis
                    // reaches 180000, so there are at most 91 attempts before the batch is
                    // abandoned.
                    while (false == writeToLogFile(stringBuilder.toString()) && waitedMillis<timeoutInMillis)
                    {
                        if(!logFolder.exists())
                        {
                            dirsCreated = logFolder.mkdirs();
                            Log.v(tag,"dirsCreated:"+dirsCreated+" "+logFolder);
                        }
                        Log.e(tag,"WRITE FAILED!");
                        waitedMillis+=2000l;
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            Log.e(tag,"LoggerWriter InterruptedException",e);
                        }
                    }
                }

                // Sets the pace of the loop: entries wait up to about two seconds in the queue
                // before being written.
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    Log.e(tag,"LoggerWriter InterruptedException",e);
                }
            }
        }catch (Exception e)
        {
            Log.e(tag,"LoggerWriter Exception",e);
        }
        Log.v(tag,"---STOP > writer stopped");
    }

    /**
     * Lookup order is database, then the logConfig.json asset, then defaults. A config obtained
     * from the asset or from defaults is written back to the database, so the next start finds it
     * there.
     */
    private void initLogSettings()
    {
        LoggingDbAdapter loggingDbAdapter = new LoggingDbAdapter(context);
        loggingDbAdapter.open();
        logConfigObj = loggingDbAdapter.fetchLogConfig();
        loggingDbAdapter.close();
        if(logConfigObj == null)
        {
            Log.v(tag,"try init Logf settings from:"+Logf.jsonConfFileName);
            try
            {
                // Reads the whole asset in 1024-byte chunks into a string before parsing it.
                final InputStream inputStream = context.getAssets().open(Logf.jsonConfFileName);
                final byte[] buffer = new byte[1024];
                final StringBuilder builder = new StringBuilder();
                int len;
                try
                {
                    while ((len = inputStream.read(buffer)) != -1)
                        builder.append(new String(buffer, 0, len));
                } finally
                {
                    inputStream.close();
                }

                Log.v(tag,"log conf data from assets:\n"+builder);
                logConfigObj = new LogConfigObj().initLogConfig(builder.toString());
                //store the configuration read from assets
                if (logConfigObj != null && logConfigObj.isConfigurationSet()) {
                    LoggingDbAdapter loggingDbAdapter2 = new LoggingDbAdapter(context);
                    loggingDbAdapter2.open();
                    final boolean updated = loggingDbAdapter2.updateLoggingData(logConfigObj.getLogFolder(), logConfigObj.getLogFileName(), logConfigObj.getMaxNumOfHistoryFiles(),
                            logConfigObj.getFileLength(), logConfigObj.getLogCategories(), logConfigObj.isExternalStorage(), logConfigObj.getTimeFormat());
                    loggingDbAdapter2.close();
                    Log.v(tag,"log conf data from assets:\n"+builder+"\nupdated:"+updated);
                }
            } catch (Exception e)
            {
                // Any read or parse failure discards a partial result, so the defaults branch
                // below takes over.
                logConfigObj = null;
                Log.e(tag, "Exception:" + e.getMessage());
            }
        }
        if(logConfigObj == null)
        {
            Log.w(tag, "WARNING logConf is null use default settings!");
            logConfigObj = new LogConfigObj().setDefaults();
            LoggingDbAdapter loggingDbAdapter2 = new LoggingDbAdapter(context);
            loggingDbAdapter2.open();
            final boolean updated = loggingDbAdapter2.updateLoggingData(logConfigObj.getLogFolder(), logConfigObj.getLogFileName(), logConfigObj.getMaxNumOfHistoryFiles(),
                    logConfigObj.getFileLength(), logConfigObj.getLogCategories(), logConfigObj.isExternalStorage(), logConfigObj.getTimeFormat());
            loggingDbAdapter2.close();
            Log.v(tag,"default log conf data updated:"+updated);
        }else
        {
            Log.v(tag, "have log config");
        }
        Log.v(tag,logConfigObj.toString());
    }

    /**
     * Returns true only when the text was appended. When the file has reached its size limit, it
     * rotates the file and calls itself once on the fresh file.
     */
    private boolean writeToLogFile(final String stringToWrite)
    {
        boolean fileCreated;
        if (!logFile.exists())
        {
            try
            {
                fileCreated = logFile.createNewFile();
                Log.v(tag,"fileCreated:"+fileCreated+" "+logFile);
            } catch (final IOException e)
            {
                Log.e(tag, "writeToLogFile createNewFile IOException", e);
            }
        }

        // The size check happens before appending, so a file can end up larger than getFileLength
        // by one batch.
        if (logFile.length() == 0 || logFile.length() < logConfigObj.getFileLength())
        {
            try
            {
                final BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(logFile, true));
                try
                {
                    bufferedWriter.append(stringToWrite);
                    bufferedWriter.flush();
                } finally
                {
                    bufferedWriter.close();
                }
                return true;
            } catch (final IOException e)
            {
                Log.e(tag, "writeToLogFile IOException", e);
                return false;
            }
        }else
        {
            // The timestamp makes each rotated file name distinct; two rotations in the same
            // second would produce the same target name.
            final String timeStamp = new SimpleDateFormat("ddMMyyHHmmss", Locale.US).format(new Date());
            final String[] nameSplit = logFile.getName().split("\\.");
            final File oldName = new File(logFile.getParentFile(), logFile.getName());
            // Keeps the part of the name before the first dot, e.g. "log.txt" becomes
            // "log_<timestamp>.txt".
            final File newName = new File(logFile.getParentFile(), nameSplit[0]+"_"+timeStamp+".txt");
            if (oldName.exists())
            {
                final boolean fileRenamed = oldName.renameTo(newName);
                Log.v(tag,"file rename from:"+oldName+" to:"+newName+" fileRenamed:"+fileRenamed);
            }

            //delete extra files
            deleteExtraFiles(logFile.getParentFile(), logFile.getName(), nameSplit[0]);
            // Recursion happens only if the rename removed the original; the new call then creates
            // an empty file and appends. If the rename failed, false is returned and run retries.
            return !logFile.exists() && writeToLogFile(stringToWrite);
        }
    }

    /**
     * Collects every file in the folder whose name starts with the base name, except the live log
     * file. Trimming failures are logged and never stop the write.
     */
    private void deleteExtraFiles(final File folder, final String fullLogFileName, final String logFileName)
    {
        try {
            Log.v(tag, "deleteExtraFiles from:" + folder);
            if (folder == null) {
                Log.e(tag, "folder is null!");
                return;
            }
            final File[] nestedFiles = folder.listFiles();
            if (null == nestedFiles || nestedFiles.length == 0) {
                Log.w(tag, "no files in folder:" + folder);
                return;
            }

            final Map<String, File> fileList = new HashMap<>();
            for (final File file : nestedFiles) {
                if (file.getName().equals(fullLogFileName)) {
                    Log.v(tag, "skipp primary file");
                    continue;
                } else if (file.getName().startsWith(logFileName)) {
                    Log.v(tag, "add file of interest:" + file);
                    // Keyed by name so deleteOldestFiles can remove entries from the map by name.
                    fileList.put(file.getName(), file);
                }
            }
            deleteOldestFiles(fileList);
        }catch (Exception e)
        {
            Log.e(tag,"deleteExtraFiles Exception:"+e.getMessage(),e);
        }
    }

    private void deleteOldestFiles(final Map<String, File> filesOfInterest)
    {
        // Deletes oldest-first until at most getMaxNumOfHistoryFiles remain, e.g. with a limit of
        // 3 and 5 rotated files the two oldest are deleted.
        while (logConfigObj.getMaxNumOfHistoryFiles() < filesOfInterest.size()) {
            File oldest = null;
            for (final Iterator<File> iterator = filesOfInterest.values().iterator(); iterator.hasNext(); ) {
                final File file = iterator.next();
                if (file.exists()) {
                    // Age is judged by lastModified, not by the timestamp in the name; files that
                    // have vanished are removed from the map while scanning.
                    if (oldest == null || file.lastModified() < oldest.lastModified()) {
                        oldest = file;
                    }
                } else {
                    iterator.remove();
                }
            }

            if (oldest != null && oldest.exists()) {
                // The entry is removed from the map whether or not delete succeeds, so each pass
                // shrinks the map and the loop ends.
                filesOfInterest.remove(oldest.getName());
                final boolean oldestDeleted = oldest.delete();
                Log.v(tag, "delete oldest file:" + oldest + " deleted:" + oldestDeleted);
            } else if (oldest != null) {
                filesOfInterest.remove(oldest.getName());
            }
        }
    }

}
