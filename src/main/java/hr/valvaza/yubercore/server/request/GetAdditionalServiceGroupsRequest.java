/*
 * Downloads the additional service groups on the worker thread that runs it, retrying failed
 * calls, and reports the outcome through a RequestFinishedListener. run fetches the data and hands
 * it to the listener. The static saveData is a separate step: it replaces the tAddServicesGroup
 * rows and records the master version in tStatus, using the mv that run stamped onto the response.
 */
package hr.valvaza.yubercore.server.request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.AdditionalServiceGroupObj;
import hr.valvaza.dispatchsp.services.obj.AdditionalServiceGroupsResponse;
import hr.valvaza.yubercore.db.AdditionalServicesGroupDbAdapter;
import hr.valvaza.yubercore.db.DbAdapter;
import hr.valvaza.yubercore.server.request.obj.ConfigReqObj;
import hr.valvaza.yubercore.server.resources.ServerClient;

class GetAdditionalServiceGroupsRequest implements Runnable{

    private final static String tag = GetAdditionalServiceGroupsRequest.class.getSimpleName();

    private Context context;
    private RequestFinishedListener requestFinishedListener;
    private ConfigReqObj reqObj;

    GetAdditionalServiceGroupsRequest(@NonNull Context context,
                                             @NonNull RequestFinishedListener requestFinishedListener,
                                             @NonNull ConfigReqObj reqObj){
        this.context = context;
        this.requestFinishedListener = requestFinishedListener;
        this.reqObj = reqObj;
    }

    @Override
    public void run(){
        AdditionalServiceGroupsResponse result = null;
        try {
            Log.v(tag, "---START serverVersion:"+reqObj.serverVersion+" maxRequestAttempt:"+reqObj.maxRequestAttempt);

            // The do-while always makes at least one call, even when maxRequestAttempt is zero or
            // below. Only a thrown exception triggers the one-second pause, so a call that returns
            // null is retried at once. With maxRequestAttempt 3 and two throwing calls before a
            // success, the loop ends after three calls and about two seconds of waiting.
            int requestAttempt = 0;
            do {
                try {

                    result = ServerClient.getNewDispatchSpHttpURLConnection(context).getAdditionalServiceGroups();

                } catch (Exception e) {
                    Log.e(tag, "Exception:", e);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ie) {
                        Log.e(tag, "InterruptedException:"+e.getMessage());
                    }
                }
                requestAttempt++;
            } while ((result == null) && requestAttempt < reqObj.maxRequestAttempt);

        } catch (Exception e) {
            Log.e(tag, "Exception "+e.getMessage(), e);
        }

        if(result!=null && result.s== ResourceStatus.OK.getIntValue()){
            Log.v(tag, "---END ");
            // The server-reported mv is replaced with the version from the request object, and
            // saveData later writes that value to tStatus.
            result.mv = reqObj.serverVersion;
            requestFinishedListener.success(result);
        }else{
            if(result!=null) {
                Log.e(tag, "returned version:"+result.mv+" status: "+ResourceStatus.valueOf(result.s));
            }else{
                Log.e(tag, "RESULT NULL");
            }
            // Called both when every attempt failed, with null, and when the server answered with
            // a non-OK status, so listeners must handle a null argument.
            requestFinishedListener.error(result);
        }

    }

    /**
     * All existing groups are deleted before inserting. A null or empty list therefore leaves the
     * table empty, and the master version is still updated.
     */
    public static void saveData(@NonNull DbAdapter dbAdapter, @NonNull AdditionalServiceGroupsResponse data){
        //clean
        dbAdapter.delete("tAddServicesGroup", null);

        //fill
        if(data.l !=null && data.l.size()>0){
            for (AdditionalServiceGroupObj addSrvsGroup: data.l){
                long id = AdditionalServicesGroupDbAdapter.insertNewRow(dbAdapter.mDb, addSrvsGroup);
                Log.v(tag, "inserted:"+id);
            }
        }

        //update master version
        dbAdapter.updateIntRowValue("tStatus", "AddServiceGroupMv", data.mv, "_id=1");
        Log.d(tag, "update mv:"+data.mv);
    }
}
