/*
 * Downloads the country list and then each country's icon, retrying both on a worker thread, and
 * passes them together as a CountryListResponseData to a RequestFinishedListener. saveData
 * replaces tCountryList and tCountryActPhone with the new data, keeps the user's selected country
 * if it is still listed, and stores CountryListMV. Icons are fetched inside run before success is
 * called, so the listener receives the list and its icons together.
 */
package hr.valvaza.yubercore.server.request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.SparseArray;

import hr.valvaza.commonutilsmodule.android.AndroidUtilsNet;
import hr.valvaza.commonutilsmodule.android.obj.HttpData;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.CountryListResponse;
import hr.valvaza.dispatchsp.services.obj.CountryObj;
import hr.valvaza.yubercore.db.CountryActPhoneNumDbAdapter;
import hr.valvaza.yubercore.db.CountryListDbAdapter;
import hr.valvaza.yubercore.db.DbAdapter;
import hr.valvaza.yubercore.server.request.obj.ConfigReqObj;
import hr.valvaza.yubercore.server.request.obj.CountryListResponseData;
import hr.valvaza.yubercore.server.resources.ServerClient;

import java.io.IOException;

class GetCountriesRequest implements Runnable{

    private final static String tag = GetCountriesRequest.class.getSimpleName();

    private Context context;
    private RequestFinishedListener requestFinishedListener;
    private ConfigReqObj reqObj;

    GetCountriesRequest(@NonNull Context context,
                               @NonNull RequestFinishedListener requestFinishedListener,
                               @NonNull ConfigReqObj reqObj) {
        this.context = context;
        this.requestFinishedListener = requestFinishedListener;
        this.reqObj = reqObj;
    }

    @Override
    public void run(){
        CountryListResponse result = null;
        try {
            Log.v(tag, "---START serverVersion:"+reqObj.serverVersion+" maxRequestAttempt:"+reqObj.maxRequestAttempt);

            // Retry loop as in the other configuration requests: at least one call, a one-second
            // pause after each call that throws, and a stop at the first non-null result or after
            // maxRequestAttempt calls.
            int requestAttempt = 0;
            do {
                try {
                    result = ServerClient.getNewDispatchSpHttpURLConnection(context).getCountries();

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

            // Icons are fetched only for an OK response. A country whose icon can't be downloaded
            // is left out of the array.
            SparseArray<byte[]> countryIcon = downloadIcons(result);
            // The mv later written to tStatus is the requested server version, not the one the
            // server returned.
            result.mv = reqObj.serverVersion;

            CountryListResponseData responseData = new CountryListResponseData(result, countryIcon);

            Log.v(tag, "---END ");
            requestFinishedListener.success(responseData);
        }else{

            if(result!=null) {
                Log.e(tag, "returned version:"+result.mv+" status: "+ResourceStatus.valueOf(result.s));
            }else{
                Log.e(tag, "RESULT NULL");
            }
            // The error path still wraps result, which may be null, together with an empty icon
            // array, so listeners always receive a CountryListResponseData.
            requestFinishedListener.error(new CountryListResponseData(result, new SparseArray<byte[]>()));
        }
    }

    /**
     * Returns icon bytes keyed by country id. Countries with a null or empty icon address are
     * skipped without any request.
     */
    private SparseArray<byte[]> downloadIcons(@NonNull CountryListResponse result) {
        SparseArray<byte[]> countryIcon = new SparseArray<byte[]>();
        if(result.l !=null && result.l.size()>0){
            for(Integer key: result.l.keySet()) {

                CountryObj co = result.l.get(key);

                byte[] icon = null;
                //download icon
                if(co.icon!=null && co.icon.length() > 0) {

                    int requestAttempt = 0;
                    // Unlike the list request, these attempts do not pause between tries, and no
                    // request is made when maxRequestAttempt is zero or below. With
                    // maxRequestAttempt 3 and a 404 on every try, three requests are made and the
                    // country gets no icon.
                    while (icon == null && requestAttempt < reqObj.maxRequestAttempt) {
                        requestAttempt++;
                        try {

                            HttpData httpData = AndroidUtilsNet.httpGetRequest(co.icon, 0, 0, null, null);
                            if(httpData.getStatusCode()==200){
                                icon = httpData.getContent();
                            }else{
                                // A non-200 status is turned into an IOException so it is logged
                                // and retried the same way as a network failure. Exceptions of
                                // other types are not caught here and propagate out of this
                                // method.
                                throw new IOException("Could not download iconStatusCode:"+httpData.getStatusCode());
                            }
                        } catch (IOException e) {
                            Log.e(tag, "icon skip for: "+co.id+" "+co.name+" err: "+e.getMessage());
                        }
                    }
                }

                if(icon!=null) {
                    countryIcon.put(co.id, icon);
                    Log.d(tag, "countryIcon for:" + co.name);
                }
            }
        }
        return countryIcon;
    }

    /**
     * Both country tables are cleared and refilled. The user's selected country is read between
     * the two deletes, so it can be looked up again after the refill.
     */
    public static void saveData(@NonNull DbAdapter dbAdapter, @NonNull CountryListResponseData data){

        CountryListResponse result = data.getResponse();

        //clean
        dbAdapter.delete("tCountryActPhone", null);
        int userSelectedId = dbAdapter.fetchIntData("tCountryList", "CountryId", "UserDefault=1");


        dbAdapter.delete("tCountryList", null);

        //fill
        if(result.l !=null && result.l.size()>0){
            for(Integer key: result.l.keySet()) {

                CountryObj co = result.l.get(key);

                //actPhoneList
                if (co.a_sms_r != null && co.a_sms_r.size() > 0) {
                    // Each activation phone number gets its own row, keyed by the country's map
                    // key.
                    for (String phoneNumb : co.a_sms_r) {

                        long id = CountryActPhoneNumDbAdapter.insertNewRow(dbAdapter.mDb, key, phoneNumb);
                        Log.v(tag, "CountryActPhoneNumDbAdapter inserted:" + id + " countryId:" + key + " phone:" + phoneNumb);
                    }
                }

                // Looked up by co.id, the same key downloadIcons used; the value is null when no
                // icon was fetched.
                byte[] icon =  data.getCountryIcon().get(co.id);

                //save
                long id = CountryListDbAdapter.insertNewRow(dbAdapter.mDb, co, icon);
                Log.v(tag, "CountryListDbAdapter inserted:"+id+" country mcc:"+co.mcc+" name:"+co.name+" ccc:"+co.ccc+" googleCityFields:"+co.gmCityFields);
            }
        }

        // The selection is restored only when the old id is present in the new list. For example,
        // a selected id 3 that is still listed leads to every UserDefault being cleared and then
        // row 3 being set to 1; if 3 is gone, no UserDefault update is made.
        if(userSelectedId>0){
            int defCountryId = dbAdapter.fetchIntData("tCountryList", "CountryId", "CountryId="+userSelectedId);
            if(defCountryId>0) {
                //update made default
                dbAdapter.updateIntRowValue("tCountryList", "UserDefault", 0, null);
                boolean updatedDef = dbAdapter.updateIntRowValue("tCountryList", "UserDefault", 1, "CountryId=" + userSelectedId);
                Log.d(tag, "updateCountriesList updatedDef:" + updatedDef);
            }else{
                Log.w(tag, "updateCountriesList updatedDef unable no more userSelectedId:" + userSelectedId+" > defCountry:"+defCountryId);
            }
        }

        //update master version
        dbAdapter.updateIntRowValue("tStatus", "CountryListMV", result.mv, "_id=1");
        Log.d(tag, "update mv:"+result.mv);
    }
}
