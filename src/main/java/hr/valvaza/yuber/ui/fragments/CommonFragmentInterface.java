/*
 * Gives each implementing fragment one shared logger that picks the Logf method matching an
 * android.util.Log priority and uses the overload that takes a throwable when one is given.
 */
package hr.valvaza.yuber.ui.fragments;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.loggingmodule.Logf;

public interface CommonFragmentInterface {

    default void logger(@NonNull Context context, int priority, @NonNull String tag, @NonNull String message, Throwable throwable) {
        switch(priority) {
            case Log.WARN:
                if(throwable != null) {
                    Logf.w(tag,message,throwable,1,context);
                } else {
                    Logf.w(tag,message,1,context);
                }
                break;
            case Log.ERROR:
                if(throwable != null) {
                    Logf.e(tag,message,throwable,1,context);
                } else {
                    Logf.e(tag,message,1,context);
                }
                break;
            case Log.INFO:
                if(throwable != null) {
                    Logf.i(tag,message,throwable,1,context);
                } else {
                    Logf.i(tag,message,1,context);
                }
                break;
            case Log.DEBUG:
                if(throwable != null) {
                    Logf.d(tag,message,throwable,1,context);
                } else {
                    Logf.d(tag,message,1,context);
                }
                break;
            // Only verbose, and the fallback below, pass 0 to Logf; the other levels pass 1.
            case Log.VERBOSE:
                if(throwable != null) {
                    Logf.v(tag,message,throwable,0,context);
                } else {
                    Logf.v(tag,message,0,context);
                }
                break;
            // Priorities outside the five handled ones, such as Log.ASSERT, are sent to Logf.wtf.
            default:
                if(throwable != null) {
                    Logf.wtf(tag,message,throwable,0,context);
                } else {
                    Logf.wtf(tag,message,0,context);
                }
                break;
        }
    }
}
