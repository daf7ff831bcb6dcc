/*
 * Gives the app static log methods that print to Android's log and also queue entries for a
 * LogWriter thread that writes them to a file. The first enqueue lazily creates the singleton,
 * whose constructor starts the writer thread on the application context. init() stops that writer
 * and clears the singleton, so the next logged entry starts a fresh writer that re-reads the
 * configuration. The shared queue is the only link between callers and the writer.
 */
package hr.valvaza.loggingmodule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.loggingmodule.db.LoggingDbAdapter;
import hr.valvaza.loggingmodule.model.LogConfigObj;
import hr.valvaza.loggingmodule.model.LogObj;

import java.util.Date;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * module for showing logs and writing logs to file
 */

public class Logf {

    /**
     * Asset that LogWriter parses when the database holds no configuration.
     */
    static final String jsonConfFileName = "logConfig.json";
    /**
     * Filled by enqueue from any thread and drained by LogWriter, hence a concurrent queue.
     */
    static Queue<LogObj> queue = new ConcurrentLinkedQueue<>();

    private static Logf instance;
    private static final Object lock = new Object();
    /**
     * Holds only the writer that was created from the application context, not an activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static LogWriter logWriterClass;

    /**
     * Called only from enqueue under lock; each construction starts a new writer thread and
     * replaces the static writer reference.
     */
    private Logf(final Context context)
    {
        logWriterClass = new LogWriter(context);
        new Thread(logWriterClass, "LOGGER-WRITER").start();
    }

    //-----------------------------------LOGGER CONTROL-----------------------------

    public static void init()
    {
        // Stops the running writer and clears the singleton, but creates nothing. The writer exits
        // after its current pass, and a new one starts only when something is logged.
        synchronized (lock)
        {
            //finish logging, close logging thread if running
            if (logWriterClass != null)
                logWriterClass.stop();
            instance = null;
        }
    }

    /**
     * Stores the new settings in the database first, then restarts the logger through init. The
     * restarted writer reads its settings from the database, so this order makes the new values
     * take effect.
     */
    public static boolean setLogConfiguration(@NonNull final Context context, @NonNull final String logFolder, @NonNull final String logFileName, final int maxNumOfHistoryFiles, final int fileLength, final int categories, boolean isExternalStorage, @NonNull final String logFileTimeFormat) {
        final LoggingDbAdapter loggingDbAdapter = new LoggingDbAdapter(context);
        loggingDbAdapter.open();
        final boolean updated = loggingDbAdapter.updateLoggingData(logFolder, logFileName, maxNumOfHistoryFiles, fileLength, categories, isExternalStorage, logFileTimeFormat);
        loggingDbAdapter.close();
        init();
        // This call starts the new writer, with category 1 and verbose level value 8, so the
        // configuration change is itself logged.
        enqueue(Logf.class.getSimpleName(), "logging configuration updated:"+updated, null, 1, 8, context);
        return updated;
    }

    public static LogConfigObj getLogConfigSet()
    {
        synchronized (lock)
        {
            // Returns null when no writer exists or the writer has not finished loading its
            // settings.
            return logWriterClass != null ? logWriterClass.getLogConfigObj() : null;
        }
    }

    //-----------------------------------LOGS-----------------------------
    //VERBOSE
    public static void v(final @NonNull String tag, final @NonNull String msgToLog, final int logCategory, final @NonNull Context context)
    {
        Log.v(tag,msgToLog);
        // Each pair of methods passes its own level value to the queue: verbose 8, debug 1, info
        // 2, error 4, warning 16, assert 32.
        enqueue(tag, msgToLog, null, logCategory, 8, context);
    }

    public static void v(final @NonNull String tag, final @NonNull String msgToLog, final Throwable t, final int logCategory, final @NonNull Context context)
    {
        Log.v(tag,msgToLog,t);
        enqueue(tag, msgToLog, t, logCategory, 8, context);
    }

    //DEBUG
    public static void d(final @NonNull String tag, final @NonNull String msgToLog, final int logCategory, final @NonNull Context context)
    {
        Log.d(tag,msgToLog);
        enqueue(tag, msgToLog, null, logCategory, 1, context);
    }

    public static void d(final @NonNull String tag, final @NonNull String msgToLog, final Throwable t, final int logCategory, final @NonNull Context context)
    {
        Log.d(tag,msgToLog,t);
        enqueue(tag, msgToLog, t, logCategory, 1, context);
    }

    //ERROR
    public static void e(final @NonNull String tag, final @NonNull String msgToLog, final int logCategory, final @NonNull Context context)
    {
        Log.e(tag,msgToLog);
        enqueue(tag, msgToLog, null, logCategory, 4, context);
    }

    public static void e(final @NonNull String tag, final @NonNull String msgToLog, final Throwable t, final int logCategory, final @NonNull Context context)
    {
        Log.e(tag,msgToLog,t);
        enqueue(tag, msgToLog, t, logCategory, 4, context);
    }

    //WARNING
    public static void w(final @NonNull String tag, final @NonNull String msgToLog, final int logCategory, final @NonNull Context context)
    {
        Log.w(tag,msgToLog);
        enqueue(tag, msgToLog, null, logCategory, 16, context);
    }

    public static void w(final @NonNull String tag, final @NonNull String msgToLog, final Throwable t, final int logCategory, final @NonNull Context context)
    {
        Log.w(tag,msgToLog,t);
        enqueue(tag, msgToLog, t, logCategory, 16, context);
    }

    //INFO
    public static void i(final @NonNull String tag, final @NonNull String msgToLog, final int logCategory, final @NonNull Context context)
    {
        Log.i(tag,msgToLog);
        enqueue(tag, msgToLog, null, logCategory, 2, context);
    }

    public static void i(final @NonNull String tag, final @NonNull String msgToLog, final Throwable t, final int logCategory, final @NonNull Context context)
    {
        Log.i(tag,msgToLog,t);
        enqueue(tag, msgToLog, t, logCategory, 2, context);
    }

    //ASSERT
    public static void wtf(final @NonNull String tag, final @NonNull String msgToLog, final int logCategory, final @NonNull Context context)
    {
        Log.wtf(tag,msgToLog);
        enqueue(tag, msgToLog, null, logCategory, 32, context);
    }

    public static void wtf(final @NonNull String tag, final @NonNull String msgToLog, final Throwable t, final int logCategory, final @NonNull Context context)
    {
        Log.wtf(tag,msgToLog,t);
        enqueue(tag, msgToLog, t, logCategory, 32, context);
    }

    //NONE - do not show log just write to file
    public static void l(final @NonNull String tag, final @NonNull String msgToLog, final int logCategory, final @NonNull Context context)
    {
        // Uses level value 0 and skips Android's log, so the entry only reaches the file.
        enqueue(tag, msgToLog, null, logCategory, 0, context);
    }
    public static void l(final @NonNull String tag, final @NonNull String msgToLog, final Throwable t, final int logCategory, final @NonNull Context context)
    {
        enqueue(tag, msgToLog, t, logCategory, 0, context);
    }

    //-----------------------------------HELPER METHODS-----------------------------
    @SuppressLint("TimberTagLength")
    private static void enqueue(final @NonNull String tag, final @NonNull String msgToLog, final Throwable t, final int logCategory, final int logLevel, final Context context)
    {
        //category 0 means nothing is logged
        if(logCategory == 0) return;
        // Unsynchronized first check for speed; the check is repeated under lock so that
        // concurrent callers start only one writer.
        if (instance == null)
        {
            Log.w(tag, "WARNING logger was stopped > run logger again!");
            // Without a context no writer can be started, so the entry is dropped instead of being
            // queued.
            if (context == null)
            {
                Log.e(tag, "ERROR cant run logger, context missing!");
                return;
            }
            synchronized (lock)
            {
                if (instance == null)
                {
                    instance = new Logf(context.getApplicationContext());
                }
            }
        }

        // Queued after a writer exists, so entries logged right after init() are picked up by the
        // new writer.
        queue.add(new LogObj(new Date(), logLevel, logCategory, msgToLog, tag, t));
    }

}
