package hr.valvaza.commonutilsmodule.android;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.commonutilsmodule.java.Utils;

/**
 * Catches errors no thread handled. Creating it installs it as the default uncaught-exception
 * handler; each error is written into a text report and handed to the listener, then to the
 * handler that was installed before.
 */
public class ErrorReporter implements Thread.UncaughtExceptionHandler {
  private static final String tag = ErrorReporter.class.getSimpleName();
  // time given to the listener's own work (for example an upload thread) before the previous
  // handler, which usually ends the process, runs
  private static final long LISTENER_GRACE_MS = 1500;

  public interface OnErrorListener {
    void onError(String report, Throwable error);
  }

  private final Context context;
  private final OnErrorListener listener;
  private final Thread.UncaughtExceptionHandler previousHandler;

  public ErrorReporter(@NonNull Context ctx, OnErrorListener listener) {
    this.context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    this.listener = listener;
    this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  @Override
  public void uncaughtException(Thread thread, Throwable error) {
    if (listener != null) {
      try {
        listener.onError(buildReport(thread, error), error);
        Thread.sleep(LISTENER_GRACE_MS);
      }
      catch (Throwable e) {
        Log.e(tag, "error listener failed", e);
      }
    }
    if (previousHandler != null) {
      previousHandler.uncaughtException(thread, error);
    }
  }

  private String buildReport(Thread thread, Throwable error) {
    StringBuilder sb = new StringBuilder();
    sb.append("Time: ").append(System.currentTimeMillis()).append('\n');
    sb.append("Package: ").append(context.getPackageName()).append('\n');
    sb.append("App version: ").append(AndroidUtils.getAppVersionName(context)).append('\n');
    sb.append("Device: ").append(AndroidUtils.getDeviceModel()).append('\n');
    sb.append("OS version: ").append(AndroidUtils.getOsVersion()).append('\n');
    sb.append("Thread: ").append(thread == null ? "" : thread.getName()).append('\n');
    sb.append("Stack trace:\n").append(Utils.getExceptionString(error));
    return sb.toString();
  }
}
