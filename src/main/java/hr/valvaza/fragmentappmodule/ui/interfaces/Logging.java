/*
 * Implementers provide logger. The default log method routes a message to the android.util.Log
 * call that matches the priority.
 */
package hr.valvaza.fragmentappmodule.ui.interfaces;

import android.support.annotation.NonNull;

public interface Logging {
	void logger(int priority, @NonNull String TAG, @NonNull String message,
			Throwable t);
	
	default void log(int priority, @NonNull String TAG,
			@NonNull String msg, Throwable t) {
		switch (priority) {
		case android.util.Log.VERBOSE:
			// The throwable is passed only when it is non-null; otherwise the two-argument
			// overload is used.
			if (t != null) {
				android.util.Log.v(TAG, msg, t);
			} else {
				android.util.Log.v(TAG, msg);
			}
			break;
		case android.util.Log.DEBUG:
			if (t != null) {
				android.util.Log.d(TAG, msg, t);
			} else {
				android.util.Log.d(TAG, msg);
			}
			break;
		case android.util.Log.INFO:
			if (t != null) {
				android.util.Log.i(TAG, msg, t);
			} else {
				android.util.Log.i(TAG, msg);
			}
			break;
		case android.util.Log.WARN:
			if (t != null) {
				android.util.Log.w(TAG, msg, t);
			} else {
				android.util.Log.w(TAG, msg);
			}
			break;
		case android.util.Log.ERROR:
			if (t != null) {
				android.util.Log.e(TAG, msg, t);
			} else {
				android.util.Log.e(TAG, msg);
			}
			break;
		// Any priority outside VERBOSE to ERROR, such as Log.ASSERT, goes to wtf.
		default:
			if (t != null) {
				android.util.Log.wtf(TAG, msg, t);
			} else {
				android.util.Log.wtf(TAG, msg);
			}
			break;
		}
	}
}
