/*
 * Sends a place search to the server, with country, language, a reference point and a radius, and
 * converts the reply into an AutocompleteResObj holding adapter items. Coordinates are formatted
 * with a fixed English-style pattern before sending. Every result, whether OK, server error or
 * generic error, carries the request id from the request object.
 */
package hr.valvaza.yubercore.server.request;

import android.content.Context;
import android.util.Log;

import hr.valvaza.dispatchsp.client.DispatchSpHttpURLConnection;
import hr.valvaza.dispatchsp.client.StatusException;
import hr.valvaza.dispatchsp.enums.ResourceStatus;
import hr.valvaza.dispatchsp.services.obj.AutocompleteNewObj;
import hr.valvaza.dispatchsp.services.obj.AutocompleteNewResponse;
import hr.valvaza.yubercore.enums.ResponseStatus;
import hr.valvaza.yubercore.server.request.obj.AutocompleteReqObj;
import hr.valvaza.yubercore.server.request.obj.AutocompleteResObj;
import hr.valvaza.yubercore.server.resources.ServerClient;
import hr.valvaza.yubercore.ui.adapters.obj.AutocompleteAdapterObj;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Makes the autocomplete server call.
 * Gets response coding and puts it in response object
 *
 * @see hr.valvaza.yubercore.server.request.obj.AutocompleteResObj
 */
public class AutocompleteRequest {

    private static final String tag = AutocompleteRequest.class.getSimpleName();

    public static final int WHAT = 10120;

    private AutocompleteReqObj reqObj;

    /**
     * Allows at most seven fraction digits and drops trailing zeros: 45.8 becomes "45.8" and
     * 15.98191894 becomes "15.9819189".
     */
    private DecimalFormat df = new DecimalFormat("##.#######", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

    public AutocompleteRequest(AutocompleteReqObj reqObj) {
        this.reqObj = reqObj;
        // coordinates are always sent with '.' as decimal separator
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
        symbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(symbols);
    }

    /**
     * Makes server call.
     *
     * @return Server response coding
     */
    public AutocompleteResObj execute(Context context) {
        Log.d(tag, "---START autocomplete search:" + reqObj.getSearch() + " countryCode:" + reqObj.getCountryCode() + " lang:" + reqObj.getLang() + " locGpsLat:" + reqObj.getLocGpsLat() + " locGpsLon:" + reqObj.getLocGpsLon());

        AutocompleteNewResponse response = null;
        // Any exception, StatusException included, is only logged and leaves response null, which
        // yields ERROR with -1 and no list.
        try {
            DispatchSpHttpURLConnection dispatchSpHttpURLConnection = ServerClient.getNewDispatchSpHttpURLConnection(context);
            response = dispatchSpHttpURLConnection.autocompleteNewGet(
                    reqObj.getSearch(),
                    reqObj.getCountryCode(),
                    reqObj.getLang(),
                    df.format(reqObj.getLocGpsLat()),
                    df.format(reqObj.getLocGpsLon()),
                    reqObj.getRadius());
        } catch (StatusException e) {
            Log.e(tag, "StatusException:", e);
        } catch (Exception e) {
            Log.e(tag, "Exception:", e);
        }

        // An OK status always yields an OK result with a list, which is empty but not null when
        // the server sent no items.
        if (response != null && response.s == ResourceStatus.OK.getIntValue()) {
            ArrayList<AutocompleteAdapterObj> autocompleteList = new ArrayList<>();
            if (response.a != null && response.a.size() > 0) {
                for (AutocompleteNewObj item : response.a) {
                    // City names are joined with ", ": a city list of A and B gives "A, B", and an
                    // empty or missing list gives an empty string.
                    String cities = "";
                    if (item.cities != null && item.cities.size() > 0) {
                        for (String city : item.cities) {
                            Log.d(tag, "SUCCESS autocomplete name:" + item.name + " city:" + cities);
                            cities = cities + ("".equals(cities) ? "" : ", ") + city;
                        }
                    } else {
                        Log.w(tag, "SUCCESS autocomplete name:" + item.name + " NO CITY LIST isPOI:" + item.isPOI);
                    }
                    // Each item keeps the query's source flag, country code and language alongside
                    // its own name, POI data, coordinates and city id.
                    AutocompleteAdapterObj aao = new AutocompleteAdapterObj(
                            item.name,
                            item.isPOI,
                            cities,
                            reqObj.isSource(),
                            reqObj.getCountryCode(),
                            reqObj.getLang(),
                            item.poiId,
                            item.gpsLat,
                            item.gpsLon,
                            item.cityId);
                    autocompleteList.add(aao);
                }
            } else {
                Log.w(tag, "SUCCESS autocomplete EMPTY LIST");
            }
            return new AutocompleteResObj(ResponseStatus.OK, 200, ResourceStatus.OK, reqObj.getRequestId(), autocompleteList);
        } else if (response != null) {
            Log.e(tag, "ERROR FAIL " + ResourceStatus.valueOf(response.s).toString());
            return new AutocompleteResObj(ResponseStatus.SERVER_ERROR, -1, ResourceStatus.valueOf(response.s), reqObj.getRequestId(), null);
        } else {
            Log.e(tag, "ERROR FAIL ");
            return new AutocompleteResObj(ResponseStatus.ERROR, -1, null, reqObj.getRequestId(), null);
        }
    }
}
