/*
 * Fetches terms and conditions from the dispatch server on whichever thread runs it, retrying up
 * to the request's attempt limit. It reports through a RequestFinishedListener: error receives the
 * failed response or null, and success receives a valid response. On success the response version
 * is overwritten with the requested server version before the listener is called. The static
 * saveData is separate: it replaces all cached terms rows through a given DbAdapter and stores the
 * version in status row _id=1.
 */
package hr.valvaza.yubercore.server.request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.TermsAndConditionsObj;
import hr.valvaza.dispatchsp.services.obj.TermsAndConditionsResponse;
import hr.valvaza.yubercore.db.DbAdapter;
import hr.valvaza.yubercore.db.TermsAndConditionsDbAdapter;
import hr.valvaza.yubercore.server.request.obj.ConfigReqObj;
import hr.valvaza.yubercore.server.resources.ServerClient;

import java.util.Collection;

class TermsAndConditionsRequest implements Runnable {
    private static final String tag = TermsAndConditionsRequest.class.getSimpleName();

    private Context context;
    private RequestFinishedListener requestFinishedListener;
    private ConfigReqObj reqObj;

    TermsAndConditionsRequest(@NonNull Context context, @NonNull RequestFinishedListener requestFinishedListener, @NonNull ConfigReqObj reqObj) {
        this.context = context;
        this.requestFinishedListener = requestFinishedListener;
        this.reqObj = reqObj;
    }

    @Override
    public void run() {
        TermsAndConditionsResponse termsAndConditionResponse = null;

        try {
            Log.v(tag, "---START serverVersion:" + reqObj.serverVersion + " maxRequestAttempt:" + reqObj.maxRequestAttempt);

            int currentAttempt = 0;

            // A do-while always makes at least one attempt, even when maxRequestAttempt is zero or
            // less. With a limit of 3 and every call throwing, there are three calls, each
            // followed by a one-second pause.
            do {
                try {
                    termsAndConditionResponse = ServerClient.getNewDispatchSpHttpURLConnection(context).getTermsAndConditions();
                } catch (Exception e) {
                    Log.e(tag, "Exception:", e);
                    //wait 1 sec before the next attempt
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ie) {
                        Log.e(tag, "InterruptedException:" + ie.getMessage());
                    }
                }
                currentAttempt++;
            } while (termsAndConditionResponse == null && currentAttempt < reqObj.maxRequestAttempt);
        } catch (Exception e) {
            Log.e(tag, "Exception " + e.getMessage(), e);
        }

        //fail!
        if (termsAndConditionResponse == null || termsAndConditionResponse.s != ResourceStatus.OK.getIntValue()) {
            if (termsAndConditionResponse != null) {
                Log.e(tag, "returned version:" + termsAndConditionResponse.mv + " status: " + ResourceStatus.valueOf(termsAndConditionResponse.s));
            } else {
                Log.e(tag, "RESULT NULL");
            }
            requestFinishedListener.error(termsAndConditionResponse);
            return;
        }

        Log.v(tag, "---END ");

        // use the requested server version as the response mv
        termsAndConditionResponse.mv = reqObj.serverVersion;

        // SUCCESS
        requestFinishedListener.success(termsAndConditionResponse);
    }

    /**
     * Deletes every row of tTermsAndConditions first, so the cache holds only this response's
     * entries. A null or empty map leaves the table empty but still records the new version. Rows
     * are inserted through the adapter's mDb in the map's value order.
     */
    public static void saveData(@NonNull DbAdapter dbAdapter, @NonNull TermsAndConditionsResponse termsAndConditionsResponse) {
        // push new data inside cache
        // CLEAR all existing data
        dbAdapter.delete("tTermsAndConditions", null);

        if (termsAndConditionsResponse.l != null && termsAndConditionsResponse.l.size() > 0) {
            Collection<TermsAndConditionsObj> termsAndConditions = termsAndConditionsResponse.l.values();

            for (TermsAndConditionsObj termsAndConditionsObj : termsAndConditions) {
                //insert on every row new data
                long insert = TermsAndConditionsDbAdapter.insertNewRow(dbAdapter.mDb, termsAndConditionsObj);

                Log.v(tag, "inserted:" + insert);
            }
        }

        // SET new mv in status db
        dbAdapter.updateIntRowValue("tStatus", "TermsAndConditionsMv", termsAndConditionsResponse.mv, "_id=1");

        Log.d(tag, "update mv:" + termsAndConditionsResponse.mv);
    }
}
