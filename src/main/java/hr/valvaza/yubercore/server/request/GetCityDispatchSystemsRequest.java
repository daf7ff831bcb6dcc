/*
 * Fetches which dispatch systems serve each city polygon, with retries, and passes the response to
 * a RequestFinishedListener. saveData clears tCityDspSys and writes one row per polygon and
 * dispatch-system pair. It then stores CityDspSysListMV, taken from the mv that run copied from
 * the request object.
 */
package hr.valvaza.yubercore.server.request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.CityDispatchSystemsResponse;
import hr.valvaza.yubercore.db.CityDispatchSysDbAdapter;
import hr.valvaza.yubercore.db.DbAdapter;
import hr.valvaza.yubercore.server.request.obj.ConfigReqObj;
import hr.valvaza.yubercore.server.resources.ServerClient;

import java.util.List;

class GetCityDispatchSystemsRequest implements Runnable{

    private final static String tag = GetCityDispatchSystemsRequest.class.getSimpleName();

    private Context context;
    private RequestFinishedListener requestFinishedListener;
    private ConfigReqObj reqObj;

    GetCityDispatchSystemsRequest(@NonNull Context context,
                                         @NonNull RequestFinishedListener requestFinishedListener,
                                         @NonNull ConfigReqObj reqObj){
        this.context = context;
        this.requestFinishedListener = requestFinishedListener;
        this.reqObj = reqObj;
    }

    @Override
    public void run(){
        CityDispatchSystemsResponse result = null;
        try {
            Log.v(tag, "---START serverVersion:"+reqObj.serverVersion+" maxRequestAttempt:"+reqObj.maxRequestAttempt);

            // One call is always made. A thrown exception costs a one-second sleep before the next
            // try, and a non-null result ends the loop at once.
            int requestAttempt = 0;
            do {
                try {

                    result = ServerClient.getNewDispatchSpHttpURLConnection(context).getCityDispatchSystems();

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
            // Stamps the requested server version onto the response so that saveData stores it as
            // the master version.
            result.mv = reqObj.serverVersion;
            requestFinishedListener.success(result);
        }else{
            if(result!=null) {
                Log.e(tag, "returned version:"+result.mv+" status: "+ResourceStatus.valueOf(result.s));
            }else{
                Log.e(tag, "RESULT NULL");
            }
            // Receives null after all attempts are used up, otherwise the response with its non-OK
            // status.
            requestFinishedListener.error(result);
        }
    }

    /**
     * Full replacement: existing mappings are deleted even when the new map is null, which leaves
     * the table empty while the version is still updated.
     */
    public static void saveData(@NonNull DbAdapter dbAdapter, @NonNull CityDispatchSystemsResponse data){
        //clean
        dbAdapter.delete("tCityDspSys", null);

        //fill
        if(data.cds !=null){
            // Flattens the map into pairs. Polygon 7 with systems 2 and 4 gives the rows (7, 2)
            // and (7, 4), and a polygon with a null or empty list gives none.
            for(Integer cityPolygonId: data.cds.keySet()){

                List<Integer> dspSystems = data.cds.get(cityPolygonId);
                if(dspSystems!=null && dspSystems.size()>0){

                    for(Integer dspSysId: dspSystems) {

                        long id = CityDispatchSysDbAdapter.insertNewRow(dbAdapter.mDb, cityPolygonId, dspSysId);
                        Log.d(tag, "inserted:"+id+" cityPolygonId:"+cityPolygonId+" dspSysId:"+dspSysId);
                    }
                }
            }
        }

        //update master version
        dbAdapter.updateIntRowValue("tStatus", "CityDspSysListMV", data.mv, "_id=1");
        Log.d(tag, "update mv:"+data.mv);
    }
}
