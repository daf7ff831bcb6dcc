/*
 * Stand-in for com.google.android.gms.common.api.PendingResult (play-services-base, not served
 * with the basement): a result still on its way, handed to a callback on the main looper.
 */
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public abstract class PendingResult<R extends Result> {
    /**
     * The callback gets the result, or a result whose status is a timeout when none came within
     * the given time.
     */
    public abstract void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit unit);
}
