/*
 * Downloads additional services grouped per dispatch system, retrying failed calls on the worker
 * thread that runs it, and passes the response to a RequestFinishedListener. saveData flattens the
 * per-dispatch-system map into tAddServices rows, each tagged with its dispatch system id. It then
 * stores the master version that run copied from the request object.
 */
package hr.valvaza.yubercore.server.request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.AdditionalServiceObj;
import hr.valvaza.dispatchsp.services.obj.AdditionalServicesResponse;
import hr.valvaza.yubercore.db.AdditionalServicesDbAdapter;
import hr.valvaza.yubercore.db.DbAdapter;
import hr.valvaza.yubercore.server.request.obj.ConfigReqObj;
import hr.valvaza.yubercore.server.resources.ServerClient;

import java.util.List;

class GetAdditionalServicesRequest implements Runnable{

    private final static String tag = GetAdditionalServicesRequest.class.getSimpleName();

    private Context context;
    private RequestFinishedListener requestFinishedListener;
    private ConfigReqObj reqObj;

    GetAdditionalServicesRequest(@NonNull Context context,
                                        @NonNull RequestFinishedListener requestFinishedListener,
                                        @NonNull ConfigReqObj reqObj) {
        this.context = context;
        this.requestFinishedListener = requestFinishedListener;
        this.reqObj = reqObj;
    }

    @Override
    public void run(){
        AdditionalServicesResponse result = null;
        try {
            Log.v(tag, "---START serverVersion:"+reqObj.serverVersion+" maxRequestAttempt:"+reqObj.maxRequestAttempt);

            // Each call that throws waits one second before the next try. The loop stops at the
            // first non-null result or after maxRequestAttempt calls, and it always makes at least
            // one call.
            int requestAttempt = 0;
            do {
                try {

                    result = ServerClient.getNewDispatchSpHttpURLConnection(context).getAdditionalServices();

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

        if (result != null && result.s== ResourceStatus.OK.getIntValue()) {
            Log.v(tag, "---END ");
            // Overwrites the response's mv with the requested server version, so saveData records
            // the version the caller asked for.
            result.mv = reqObj.serverVersion;
            requestFinishedListener.success(result);
        }else{

            if(result!=null) {
                Log.e(tag, "returned version:"+result.mv+" status: "+ResourceStatus.valueOf(result.s));
            }else{
                Log.e(tag, "RESULT NULL");
            }
            // The listener receives null when no attempt produced a response, or the response
            // itself when its status is not OK.
            requestFinishedListener.error(result);
        }
    }

    /**
     * The whole table is cleared first, so this is a full replacement rather than a merge. The
     * tStatus version is updated even when the map is null or empty.
     */
    public static void saveData(@NonNull DbAdapter dbAdapter, @NonNull AdditionalServicesResponse data){
        //clean
        dbAdapter.delete("tAddServices", null);

        //fill
        if(data.l !=null && data.l.size()>0){
            // The map key is the dispatch system id and is stored with every service in its list.
            // For example, key 5 with three services gives three rows, all carrying 5. Keys with a
            // null or empty list add no rows.
            for (Integer dspSysId: data.l.keySet()){
                List<AdditionalServiceObj> listOfAddSrvs = data.l.get(dspSysId);
                if(listOfAddSrvs!=null && listOfAddSrvs.size()>0){
                    for(AdditionalServiceObj a: listOfAddSrvs){
                        long id = AdditionalServicesDbAdapter.insertNewRow(dbAdapter.mDb, a, dspSysId);
                        Log.v(tag, "inserted:"+id+" dispatchSysId:"+dspSysId+" addSrvId:"+a.id+" groupId:"+a.gId);
                    }
                }
            }
        }

        //update master version
        dbAdapter.updateIntRowValue("tStatus", "AddServicesListMV", data.mv, "_id=1");
        Log.d(tag, "update mv:"+data.mv);
    }
}
