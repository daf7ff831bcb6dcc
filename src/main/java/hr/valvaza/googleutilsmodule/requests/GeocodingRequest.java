/*
 * Builds a Google Geocoding web service query from a GeocodingReqObj, sends it over HTTP and
 * parses the JSON reply with Gson into a GeocodingResponseObj. getData does all the work and can
 * be called directly. run wraps it so the request can run on a worker thread and post the result
 * to a Handler. The response object starts at status -1 with ERROR and is overwritten by the
 * outcome: OK on success, HTTP_STATUS_ERROR or INTERNET_CONNECTION_PROBLEM after an IOException,
 * and ERROR after any other exception.
 */
package hr.valvaza.googleutilsmodule.requests;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import hr.valvaza.googleutilsmodule.enums.RequestResponseCodes;
import hr.valvaza.googleutilsmodule.requestobj.GeocodingReqObj;
import hr.valvaza.googleutilsmodule.responseobj.GeocodingResponseObj;
import hr.valvaza.googleutilsmodule.responseobj.GoogleGeocodingResponse;
import hr.valvaza.googleutilsmodule.utils.UrlSigner;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class GeocodingRequest extends BaseRequest implements Runnable {

    private static final String tag = GeocodingRequest.class.getSimpleName();

    /**
     * Used as the Message.what for posted results; ReverseGeocodingRequest uses a different value,
     * so one handler can tell the two result kinds apart.
     */
    public final static int WHAT = 999000010;
    /**
     * Null when built with the one-argument constructor; run then only logs a warning and the
     * result is dropped.
     */
    private Handler responseHandler;
    private GeocodingReqObj reqObj;

    public GeocodingRequest(GeocodingReqObj reqObj) {
        this.reqObj = reqObj;
    }

    public GeocodingRequest(Handler responseHandler, GeocodingReqObj reqObj) {
        this.responseHandler = responseHandler;
        this.reqObj = reqObj;
    }

    @Override
    public void run() {
        // The request runs synchronously on the calling thread; only the delivery through the
        // handler reaches the handler's own thread.
        GeocodingResponseObj respObj = getData(reqObj);

        if (responseHandler != null) {
            responseHandler.sendMessage(Message.obtain(responseHandler, WHAT, respObj));
        } else {
            Log.w(tag, "NO ResponseHandler set to receive response!");
        }
    }

    //-----------------------------------------

    public static GeocodingResponseObj getData(GeocodingReqObj reqObj) {

        // This is a blocking network call, so on Android it has to run off the main thread. Every
        // path returns the same non-null responseObj, so callers check its request response code
        // first.
        Log.d(tag, "---START ");
        // A status of -1 means no HTTP status was received; the IOException branch relies on this
        // to tell network failures from HTTP errors.
        GeocodingResponseObj responseObj = new GeocodingResponseObj(-1, RequestResponseCodes.ERROR, null, null);

        HttpURLConnection connection = null;
        try {
            StringBuilder sbURL = new StringBuilder(getGoogleUrl() + "/maps/api/geocode/json");
            sbURL.append("?");

            // Only the address is URL-encoded; components, language, bounds and region are
            // appended verbatim, so they must already be in query-safe form.
            if (!TextUtils.isEmpty(reqObj.getAddress())) {
                sbURL.append("address");
                sbURL.append("=");
                sbURL.append(URLEncoder.encode(reqObj.getAddress(), "UTF-8"));
            }

            if (!TextUtils.isEmpty(reqObj.getComponents())) {
                // The separator is added only when an address was written: address "Ilica 1" with
                // components "country:HR" gives address=Ilica+1&components=country:HR.
                if (!TextUtils.isEmpty(reqObj.getAddress())) {
                    sbURL.append("&");
                }
                sbURL.append("components");
                sbURL.append("=");
                sbURL.append(reqObj.getComponents());
            }

            if (!TextUtils.isEmpty(reqObj.getLanguage())) {
                sbURL.append("&");
                sbURL.append("language");
                sbURL.append("=");
                sbURL.append(reqObj.getLanguage());
            }

            if (!TextUtils.isEmpty(reqObj.getBounds())) {
                sbURL.append("&");
                sbURL.append("bounds");
                sbURL.append("=");
                sbURL.append(reqObj.getBounds());
            }

            if (!TextUtils.isEmpty(reqObj.getRegion())) {
                sbURL.append("&");
                sbURL.append("region");
                sbURL.append("=");
                sbURL.append(reqObj.getRegion());
            }


            //google geocoding WebService API usage restrictions
            String url = null;
            // When both a client id and a key are set, the key is not sent as a parameter. The
            // client parameter is appended first so that it is part of the string handed to
            // UrlSigner, whose return value becomes the whole request URL. With only a key, it is
            // sent as a key parameter; with neither, the URL goes out without credentials.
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

            // The header is set before getInputStream, which opens the connection; request
            // properties cannot be changed once connected.
            if (!TextUtils.isEmpty(reqObj.getReferer())) {
                connection.setRequestProperty("referer", reqObj.getReferer());
            }

            // For error statuses such as 400 or 403, HttpURLConnection throws an IOException here,
            // which sends control to the error branch below.
            InputStream is = connection.getInputStream();
            String contentReturned = readStreamContent(is);

            Gson gson = new Gson();
            GoogleGeocodingResponse response = gson.fromJson(contentReturned, GoogleGeocodingResponse.class);

            Log.d(tag, "---END response status:"+response.getStatus()+" errorMsg:"+response.getError_message());
            // Only this path yields OK. Service-level outcomes such as a status field of
            // ZERO_RESULTS still arrive here and must be read from the parsed response.
            responseObj.setData(connection.getResponseCode(), RequestResponseCodes.OK, null, response);

            Log.d(tag, "---END response status:" + response.getStatus() +
                    " error_message:" + response.getError_message() +
                    " httpStatusCode:" + responseObj.getHttpStatusCode());
        } catch (IOException ioe) {
            Log.d(tag, "IOException:" + ioe);
            String contentReturned = null;
            try {
                // error body holds the details of a rejected request
                if (connection != null) {
                    contentReturned = readStreamContent(connection.getErrorStream());
                }
                if (contentReturned != null) {
                    GoogleGeocodingResponse response = new Gson().fromJson(contentReturned, GoogleGeocodingResponse.class);
                    // Only the parsed body is attached here; the code and status are set below,
                    // after the response code lookup.
                    responseObj.setGoogleGeocodingResponse(response);
                }
            } catch (IOException e) {
                Log.e(tag, "IOException readStreamContent: " + e);
            } catch (Exception e) {
                Log.e(tag, "Exception readStreamContent: " + e.getMessage());
                // When getResponseCode succeeds below, the actual code replaces the 200 set here.
                responseObj.setData(200, RequestResponseCodes.ERROR, null, null);
                responseObj.setExtraMessage("contentReturned:" + contentReturned);
            }

            try {
                if (connection != null) {
                    // This call can fail again when the failure happened before any response,
                    // which leaves the status at -1.
                    responseObj.setHttpStatusCode(connection.getResponseCode());
                }
            } catch (Exception ioe2) {
                Log.e(tag, "Exception getResponseCode:" + ioe2);
            }

            //responseCode = -1 ako network problem i nismo ni dosli do HTTP Response Code-a
            if (responseObj.getHttpStatusCode() != -1) {
                // Example: a 403 reply gives HTTP_STATUS_ERROR with the extra message "HTTP status
                // code returned:403". An unreachable host keeps -1 and gives
                // INTERNET_CONNECTION_PROBLEM.
                responseObj.setRequestResponseCode(RequestResponseCodes.HTTP_STATUS_ERROR);
                responseObj.setExtraMessage("HTTP status code returned:" + responseObj.getHttpStatusCode());
            } else {
                responseObj.setRequestResponseCode(RequestResponseCodes.INTERNET_CONNECTION_PROBLEM);
                responseObj.setExtraMessage("Problem with internet connection!");
            }
        } catch (Exception e) {
            // Any non-IO failure, such as a JSON syntax error or a null parse result, resets the
            // result to -1 with ERROR and drops any parsed data.
            responseObj.setData(-1, RequestResponseCodes.ERROR, "Exception " + e.getMessage(), null);
        } finally {
            Log.d(tag, "---END finally");
            // This block runs on every path, so the connection is released after both success and
            // failure.
            if (connection != null) {
                connection.disconnect();
            }
        }

        return responseObj;
    }


}
