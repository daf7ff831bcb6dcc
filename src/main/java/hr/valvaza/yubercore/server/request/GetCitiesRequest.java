/*
 * Downloads the city list with retries on a worker thread and reports through a
 * RequestFinishedListener; saveData then replaces tCityList and the CityListMV version in tStatus.
 * The user's default city is read before the table is cleared and restored afterwards. When it
 * can't be restored, the cities of the default country are marked instead.
 */
package hr.valvaza.yubercore.server.request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.CityListResponse;
import hr.valvaza.dispatchsp.services.obj.CityObj;
import hr.valvaza.yubercore.db.CityPolygonListDbAdapter;
import hr.valvaza.yubercore.db.DbAdapter;
import hr.valvaza.yubercore.server.request.obj.ConfigReqObj;
import hr.valvaza.yubercore.server.resources.ServerClient;

class GetCitiesRequest implements Runnable{

    private final static String tag = GetCitiesRequest.class.getSimpleName();

    private Context context;
    private RequestFinishedListener requestFinishedListener;
    private ConfigReqObj reqObj;

    GetCitiesRequest(@NonNull Context context,
                     @NonNull RequestFinishedListener requestFinishedListener,
                     @NonNull ConfigReqObj reqObj){
        this.context = context;
        this.requestFinishedListener = requestFinishedListener;
        this.reqObj = reqObj;
    }

    @Override
    public void run(){
        CityListResponse result = null;
        try {
            Log.v(tag, "---START serverVersion:"+reqObj.serverVersion+" maxRequestAttempt:"+reqObj.maxRequestAttempt);

            // Same retry pattern as the other configuration requests: at least one call, a
            // one-second pause after each call that throws, and no more than maxRequestAttempt
            // calls once the first is done.
            int requestAttempt = 0;
            do {
                try {

                    result = ServerClient.getNewDispatchSpHttpURLConnection(context).getCities();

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
            // The stored mv comes from the request object, not from the server answer, and it is
            // the value saveData writes.
            result.mv = reqObj.serverVersion;
            requestFinishedListener.success(result);
        }else{
            if(result!=null) {
                Log.e(tag, "returned version:"+result.mv+" status: "+ResourceStatus.valueOf(result.s));
            }else{
                Log.e(tag, "RESULT NULL");
            }
            // A null argument means all attempts failed; a non-null one carries a non-OK status.
            requestFinishedListener.error(result);
        }
    }

    public static void saveData(@NonNull DbAdapter dbAdapter, @NonNull CityListResponse data){

        // Read before the delete below, because clearing the table would lose which city the user
        // had marked as default. A value of zero or below is treated as no stored default.
        int defaultUserCity = dbAdapter.fetchIntData("tCityList", "CityId", "UserDefault=1");
        if(defaultUserCity <=0){
            Log.w(tag, "USER_DEFAULT CityPolygon is: "+defaultUserCity);
        }

        //clean
        dbAdapter.delete("tCityList", null);

        //fill
        if(data.l !=null && data.l.size()>0){
            for(Integer key: data.l.keySet()) {

                CityObj city = data.l.get(key);
                long id = CityPolygonListDbAdapter.insertNewRow(dbAdapter.mDb, city);
                Log.d(tag, "insertedCity:"+id);
            }
        }

        //put user city def
        boolean restoredDef = false;
        if(defaultUserCity >0){

            //restore the user selected city as default
            dbAdapter.updateIntRowValue("tCityList", "UserDefault", 0, null);
            boolean updatedDef = dbAdapter.updateIntRowValue("tCityList", "UserDefault", 1, "CityId="+defaultUserCity);
            Log.d(tag, "updateCityList updatedDef:"+updatedDef);
            restoredDef = updatedDef;

        }
        // Reached when there was no stored default or when the update for it reported false, for
        // instance when that city is no longer in the new list. Every city of the country flagged
        // isDefault in tCountryList then becomes a user default.
        if(!restoredDef){
            //make cities of the default country default

            int defCountryId = dbAdapter.fetchIntData("tCountryList", "CountryId", "isDefault=1");
            boolean updatedDef = dbAdapter.updateIntRowValue("tCityList", "UserDefault", 1, "CountryId="+defCountryId);
            Log.v(tag, "updatedDef:"+updatedDef);
        }

        //update master version
        dbAdapter.updateIntRowValue("tStatus", "CityListMV", data.mv, "_id=1");
        Log.d(tag, "update mv:"+data.mv);
    }
}
