/*
 * Looks up addresses for a coordinate pair or a place id through the Google Geocoding web service
 * and returns the parsed JSON as a ReverseGeocodingResponseObj. getData builds the query, adds
 * credentials, makes the blocking HTTP request and maps each outcome onto a response code. run
 * calls it on the current thread and posts the result under WHAT to the Handler, if one is set.
 * Unlike GeocodingRequest, a parsable error body is reported as OK here. A request with neither
 * coordinates nor a place id is rejected before any connection is opened.
 */
package hr.valvaza.googleutilsmodule.requests;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import hr.valvaza.googleutilsmodule.enums.RequestResponseCodes;
import hr.valvaza.googleutilsmodule.requestobj.ReverseGeocodingReqObj;
import hr.valvaza.googleutilsmodule.responseobj.GoogleGeocodingResponse;
import hr.valvaza.googleutilsmodule.responseobj.ReverseGeocodingResponseObj;
import hr.valvaza.googleutilsmodule.utils.UrlSigner;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ReverseGeocodingRequest extends BaseRequest  implements Runnable {

    private static final String tag = ReverseGeocodingRequest.class.getSimpleName();

    /**
     * Differs from GeocodingRequest.WHAT, so a shared handler can distinguish the two result
     * kinds.
     */
    public final static int WHAT = 999000000;
    /**
     * Null with the one-argument constructor, in which case run only logs a warning.
     */
    private Handler responseHandler;
    private ReverseGeocodingReqObj reqObj;

    public ReverseGeocodingRequest(ReverseGeocodingReqObj reqObj) {
        this.reqObj = reqObj;
    }

    public ReverseGeocodingRequest(Handler responseHandler, ReverseGeocodingReqObj reqObj) {
        this.responseHandler = responseHandler;
        this.reqObj = reqObj;
    }

    @Override
    public void run() {
        // getData returns a non-null object on every path, so the handler always receives a result
        // object.
        ReverseGeocodingResponseObj respObj = getData(reqObj);

        if (responseHandler != null) {
            responseHandler.sendMessage(Message.obtain(responseHandler, WHAT, respObj));
        } else {
            Log.w(tag, "NO ResponseHandler set to receive response!");
        }
    }

    //------------------------------------------
    public static ReverseGeocodingResponseObj getData(ReverseGeocodingReqObj reqObj) {

        // Blocking network call. On Android, a call from the main thread fails with a runtime
        // exception and ends in the generic ERROR branch.
        Log.d(tag, "---START ");
        // A status of -1 marks that no HTTP status was received; the IOException branch uses this
        // to separate network failures from HTTP errors.
        ReverseGeocodingResponseObj responseObj = new ReverseGeocodingResponseObj(-1, RequestResponseCodes.ERROR, null, null);

        HttpURLConnection connection = null;
        try {
            StringBuilder sbURL = new StringBuilder(getGoogleUrl() + "/maps/api/geocode/json");
            sbURL.append("?");

            // Coordinates take precedence over a place id when both are set. Each value is written
            // in its string form: 45.81 and 15.98 give latlng=45.81,15.98.
            if (reqObj.getLat() != null && reqObj.getLng() != null) {
                sbURL.append("latlng");
                sbURL.append("=");
                sbURL.append(reqObj.getLat());
                sbURL.append(",");
                sbURL.append(reqObj.getLng());
            } else if (!TextUtils.isEmpty(reqObj.getPlaceId())) {
                sbURL.append("place_id");
                sbURL.append("=");
                sbURL.append(reqObj.getPlaceId());
            } else {
                // Returns before any connection is opened; the finally block still runs but finds
                // the connection null.
                responseObj.setData(-1, RequestResponseCodes.REQUEST_PARAMETER_MISSING,
                        "NO LAT/LNG/PLACE_ID defined in request!", null);
                return responseObj;
            }

            // A leading "&" is always correct here because latlng or place_id has already been
            // written by this point.
            if (!TextUtils.isEmpty(reqObj.getLanguage())) {
                sbURL.append("&");
                sbURL.append("language");
                sbURL.append("=");
                sbURL.append(reqObj.getLanguage());
            }

            // location_type and result_type take the toString() of the request's objects as their
            // values, with no encoding.
            if (reqObj.getLocationType() != null) {
                sbURL.append("&");
                sbURL.append("location_type");
                sbURL.append("=");
                sbURL.append(reqObj.getLocationType().toString());
            }

            if (reqObj.getResultAddrType() != null) {
                sbURL.append("&");
                sbURL.append("result_type");
                sbURL.append("=");
                sbURL.append(reqObj.getResultAddrType().toString());
            }

            //google reverse geocoding WebService API usage restrictions
            String url = null;
            // With both a client id and a key, the client parameter is appended before the string
            // goes to UrlSigner, whose return value becomes the URL and the key is not sent. With
            // only a key, it is sent as a key parameter; with neither, no credentials are added.
            if (!TextUtils.isEmpty(reqObj.getClientId()) &&
                    !TextUtils.isEmpty(reqObj.getKey())) {
                sbURL.append("&").append("client").append("=").append(reqObj.getClientId());
                UrlSigner signer = new UrlSigner(reqObj.getKey(), sbURL.toString());
                url = signer.generateUrlSignature();
            } else if (!TextUtils.isEmpty(reqObj.getKey())) {
                sbURL.append("&").append("key").append("=").append(reqObj.getKey());
                url = sbURL.toString();
            } else {
                url = sbURL.toString();
            }

            Log.d(tag, "---URL:" + url);

            URL obj = new URL(url);
            connection = (HttpURLConnection) obj.openConnection();

            // The header must be set before getInputStream connects; after that, request
            // properties can no longer be changed.
            if (!TextUtils.isEmpty(reqObj.getReferer())) {
                connection.setRequestProperty("referer", reqObj.getReferer());
            }

            // Error statuses such as 400 or 403 make this throw an IOException, which leads to the
            // error branch.
            InputStream is = connection.getInputStream();
            String contentReturned = readStreamContent(is);

            Gson gson = new Gson();
            GoogleGeocodingResponse response = gson.fromJson(contentReturned, GoogleGeocodingResponse.class);
            // A status field other than OK, such as ZERO_RESULTS, still lands here and must be
            // read from the parsed response.
            responseObj.setData(connection.getResponseCode(), RequestResponseCodes.OK, null, response);

            Log.d(tag, "---END response status:" + response.getStatus() +
                    " error_message:" + response.getError_message() +
                    " httpStatusCode:" + responseObj.getHttpStatusCode());
        } catch (IOException ioe) {
            Log.d(tag, "IOException:" + ioe);
            String contentReturned = null;
            try {
                if (connection != null) {
                    contentReturned = readStreamContent(connection.getErrorStream());
                }
                if (contentReturned != null) {
                    // a parsable error body is returned as is
                    GoogleGeocodingResponse response = new Gson().fromJson(contentReturned, GoogleGeocodingResponse.class);
                    // Status 200 and OK are reported whatever the real HTTP code was, so callers
                    // see a rejection only through the parsed status and error_message.
                    responseObj.setData(200, RequestResponseCodes.OK, null, response);
                    connection.disconnect();
                    // This early return skips the status mapping below; the finally block still
                    // runs.
                    return responseObj;
                }
            } catch (IOException e) {
                Log.e(tag, "IOException readStreamContent: " + e);
            } catch (Exception e) {
                Log.e(tag, "Exception readStreamContent: " + e.getMessage());
                // When getResponseCode succeeds below, the actual code overwrites this 200.
                responseObj.setData(200, RequestResponseCodes.ERROR, null, null);
                responseObj.setExtraMessage("contentReturned:" + contentReturned);
            }

            try {
                if (connection != null) {
                    // This can throw again when no response was ever received, which leaves the
                    // status at -1.
                    responseObj.setHttpStatusCode(connection.getResponseCode());
                }
            } catch (Exception e) {
                Log.e(tag, "IOException getResponseCode:" + e);
            }

            //responseCode = -1 ako network problem i nismo ni dosli do HTTP Response Code-a
            if (responseObj.getHttpStatusCode() != -1) {
                // Example: a 404 reply gives HTTP_STATUS_ERROR with "HTTP status code
                // returned:404", while an unreachable host keeps -1 and gives
                // INTERNET_CONNECTION_PROBLEM.
                responseObj.setRequestResponseCode(RequestResponseCodes.HTTP_STATUS_ERROR);
                responseObj.setExtraMessage("HTTP status code returned:" + responseObj.getHttpStatusCode());
            } else {
                responseObj.setRequestResponseCode(RequestResponseCodes.INTERNET_CONNECTION_PROBLEM);
                responseObj.setExtraMessage("Problem with internet connection!");
            }
        } catch (Exception e) {
            // Non-IO failures, such as a JSON syntax error or a null parse result, reset the
            // result to -1 with ERROR and drop any parsed data.
            responseObj.setData(-1, RequestResponseCodes.ERROR, "Exception " + e.getMessage(), null);
        } finally {
            Log.d(tag, "---END finally");
            if (connection != null) {
                // Runs on every exit, including the early returns, so the connection is released.
                connection.disconnect();
            }
        }

        return responseObj;
    }

    /**
     * Returns the request that run will send.
     */
    public ReverseGeocodingReqObj getReqObj() {
        return reqObj;
    }

    /**
     * Replaces the request used by the next run. A getData call already in progress keeps the
     * object it was given.
     */
    public void setReqObj(ReverseGeocodingReqObj reqObj) {
        this.reqObj = reqObj;
    }
}
