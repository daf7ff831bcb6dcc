package hr.valvaza.googleutilsmodule.requests;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import hr.valvaza.googleutilsmodule.enums.RequestResponseCodes;
import hr.valvaza.googleutilsmodule.requestobj.RouteRequestObj;
import hr.valvaza.googleutilsmodule.responseobj.GoogleRouteResponse;
import hr.valvaza.googleutilsmodule.responseobj.RouteResponseObj;
import hr.valvaza.googleutilsmodule.utils.UrlSigner;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Builds a Directions API request from a RouteRequestObj. getData returns the result directly;
 * run() sends it to a Handler when executed on a worker thread.
 */
public class RouteRequest extends BaseRequest implements Runnable {
	
	/**
	 * Message.what set on the posted result, so receivers can tell route results from other
	 * messages.
	 */
	public static final int WHAT = 999000020;
	private static final String tag = "RouteRequest";

	private Handler responseHandler;
	private RouteRequestObj reqObj;

	/**
	 * Without a handler, run() only logs a warning and the result is lost; call getData directly
	 * for a synchronous request.
	 */
	public RouteRequest(RouteRequestObj reqObj) {
		super();
		this.reqObj = reqObj;
	}
	
	public RouteRequest(Handler responseHandler, RouteRequestObj reqObj) {
		super();
		this.responseHandler = responseHandler;
		this.reqObj = reqObj;
	}

	@Override
	public void run() {
		RouteResponseObj ro = getData(reqObj);
		if (responseHandler != null) {
			Message msg = Message.obtain(responseHandler, WHAT, ro);
			responseHandler.sendMessage(msg);
		} else {
			Log.w(tag, "NO ResponseHandler set to receive response!");
		}
	}

	/**
	 * Blocks on network I/O, so call it off the main thread, where Android rejects network access.
	 * Every path returns the non-null RouteResponseObj created below.
	 */
	public static RouteResponseObj getData(RouteRequestObj reqObj) {
		Log.d(tag, "---START ");
		HttpURLConnection urlConn = null;
		RouteResponseObj ro = null;
		try {
			String url = getGoogleUrl() + "/maps/api/directions/json";

			// -1 means no HTTP status was received; the IOException handler relies on it to tell a
			// connection failure from an HTTP error.
			ro = new RouteResponseObj(-1, RequestResponseCodes.ERROR, null, null);

			StringBuilder sb = new StringBuilder(url);

			//MANDATORY

			//origin, destination - The address, textual latitude/longitude value, or place ID from which you wish to calculate directions
			sb.append("?");

			// Coordinates take priority over place IDs, and place IDs over addresses; only one
			// origin/destination pair is ever sent.
			if (reqObj.getOriginLat() != null) {
				sb.append("origin");
				sb.append("=");
				sb.append(reqObj.getOriginLat());
				sb.append(",");
				sb.append(reqObj.getOriginLng());

				sb.append("&");
				sb.append("destination");
				sb.append("=");
				sb.append(reqObj.getDestinationLat());
				sb.append(",");
				sb.append(reqObj.getDestinationLng());
			} else if (reqObj.getOriginId() != null && reqObj.getDestinationId() != null) {
				sb.append("origin");
				sb.append("=place_id:");
				sb.append(reqObj.getOriginId());

				sb.append("&");
				sb.append("destination");
				sb.append("=place_id:");
				sb.append(reqObj.getDestinationId());
			} else if (TextUtils.isEmpty(reqObj.getOriginAddr()) || TextUtils.isEmpty(reqObj.getDestinationAddr())) {
				ro.setData(-1, RequestResponseCodes.REQUEST_PARAMETER_MISSING, "NO origin/destination defined in request!", null);
				return ro;
			} else {
				sb.append("origin");
				sb.append("=");
				sb.append(URLEncoder.encode(reqObj.getOriginAddr(), "UTF-8"));

				sb.append("&");
				sb.append("destination");
				sb.append("=");
				sb.append(URLEncoder.encode(reqObj.getDestinationAddr(), "UTF-8"));
			}

			//OPTIONAL

			//mode - Specifies the mode of transport to use when calculating directions.
			if (reqObj.getMode() != null) {
				sb.append("&");
				sb.append("mode");
				sb.append("=");
				sb.append(reqObj.getMode().toString());
			}

			//waypoints - Specifies points through which the route must pass.
			if (!TextUtils.isEmpty(reqObj.getWaypoints())) {
				sb.append("&");
				sb.append("waypoints");
				sb.append("=");
				sb.append(reqObj.getWaypoints());
			}

			//alternatives - If set to true, the Directions service may provide more than one route alternative in the response.
			if (reqObj.isAlternatives()) {
				sb.append("&");
				sb.append("alternatives");
				sb.append("=");
				sb.append("true");
			}

			//avoid - Indicates that the calculated route(s) should avoid the indicated features.
			if (reqObj.getAvoid() != null) {
				sb.append("&");
				sb.append("avoid");
				sb.append("=");
				sb.append(reqObj.getAvoid().toString());
			}

			//language - The language in which to return results.
			if (!TextUtils.isEmpty(reqObj.getLanguage())) {
				sb.append("&");
				sb.append("language");
				sb.append("=");
				sb.append(reqObj.getLanguage());
			}

			//units - Specifies the unit system to use when displaying results.
			if (reqObj.getUnits() != null) {
				sb.append("&");
				sb.append("units");
				sb.append("=");
				sb.append(reqObj.getUnits().toString());
			}

			//arrival_time - Specifies the desired time of arrival for transit directions, in seconds since midnight, January 1, 1970 UTC.
			if (!TextUtils.isEmpty(reqObj.getArrival_time())) {
				sb.append("&");
				sb.append("arrival_time");
				sb.append("=");
				sb.append(reqObj.getArrival_time());
			}

			//departure_time - Specifies the desired time of departure in seconds since midnight, January 1, 1970 UTC.
			if (!TextUtils.isEmpty(reqObj.getDeparture_time())) {
				sb.append("&");
				sb.append("departure_time");
				sb.append("=");
				sb.append(reqObj.getDeparture_time());
			}

			//traffic_model - Specifies the assumptions to use when calculating time in traffic.
			if (reqObj.getTraffic_model() != null) {
				sb.append("&");
				sb.append("traffic_model");
				sb.append("=");
				sb.append(reqObj.getTraffic_model().toString());
			}

			//transit_mode - Specifies one or more preferred modes of transit.
			if (reqObj.getTransit_mode() != null) {
				sb.append("&");
				sb.append("transit_mode");
				sb.append("=");
				sb.append(reqObj.getTransit_mode().toString());
			}

			//transit_routing_preference - Specifies preferences for transit requests.
			if (reqObj.getTransit_routing_preference() != null) {
				sb.append("&");
				sb.append("transit_routing_preference");
				sb.append("=");
				sb.append(reqObj.getTransit_routing_preference().toString());
			}

			String result = null;
			// With a client ID, the key is the signing secret and is not put in the URL. The
			// signature covers everything appended so far, so every parameter must be added before
			// this point.
			if (!TextUtils.isEmpty(reqObj.getClientId()) && !TextUtils.isEmpty(reqObj.getKey())) {
				sb.append("&");
				sb.append("client");
				sb.append("=");
				sb.append(reqObj.getClientId());

				UrlSigner signer = new UrlSigner(reqObj.getKey(), sb.toString());
				result = signer.generateUrlSignature();
			} else if (!TextUtils.isEmpty(reqObj.getKey())){
				sb.append("&");
				sb.append("key");
				sb.append("=");
				sb.append(reqObj.getKey());
				result = sb.toString();
			} else {
				result = sb.toString();
			}

			//the key is masked so it never reaches the log
			Log.d(tag, "---URL:" + (TextUtils.isEmpty(reqObj.getKey()) ? result : result.replace(reqObj.getKey(), "<key>")));

			URL urlObj = new URL(result);
			urlConn = (HttpURLConnection) urlObj.openConnection();

			// Request properties must be set before the connection opens, and getInputStream below
			// opens it.
			if (!TextUtils.isEmpty(reqObj.getReferer())) {
				urlConn.setRequestProperty("referer", reqObj.getReferer());
			}
			// For HTTP error statuses this throws IOException, so the body is then read from the
			// error stream in the catch block.
			InputStream inStrm = urlConn.getInputStream();

			String content = readStreamContent(inStrm);

			GoogleRouteResponse googleRouteResponse = new Gson().fromJson(content, GoogleRouteResponse.class);

			// OK only means the HTTP exchange succeeded; the Directions API's own outcome is in
			// the response status and error_message.
			ro.setData(urlConn.getResponseCode(), RequestResponseCodes.OK, null, googleRouteResponse);

			Log.d(tag, "---END response status:" + googleRouteResponse.getStatus() + " error_message:" + googleRouteResponse.getError_message() + " httpStatusCode:" + ro.getHttpStatusCode());
		} catch(IOException ex) {
			Log.d(tag, "IOException:" + ex);
			//check if return contains something we understand!
			String content = null;
			try {
				if (urlConn != null) {
					// Error responses can still carry a JSON body with status and error_message
					// worth keeping.
					content = readStreamContent(urlConn.getErrorStream());
				}
				if (content != null) {
					GoogleRouteResponse googleRouteResponse = new Gson().fromJson(content, GoogleRouteResponse.class);
					ro.setGoogleRouteResponse(googleRouteResponse);
				}
			} catch(IOException ex2) {
				Log.e(tag, "IOException readStreamContent: " + ex2);
			} catch(Exception ex3) {
				Log.e(tag, "Exception readStreamContent: " + ex3.getMessage());
				ro.setData(200, RequestResponseCodes.ERROR, null, null);
				ro.setExtraMessage("contentReturned:" + content);
			}

			//read the HTTP status code of the failed request
			if (urlConn != null) {
				try {
					// Can throw if no response arrived at all, which leaves the code at -1.
					ro.setHttpStatusCode(urlConn.getResponseCode());
				}catch(Exception ex4) {
					Log.e(tag, "IOException getResponseCode:" + ex4);
				}
			}

			// Any received status counts as an HTTP error here; -1 means the server was never
			// reached.
			if (ro.getHttpStatusCode() != -1) {
				ro.setRequestResponseCode(RequestResponseCodes.HTTP_STATUS_ERROR);
				ro.setExtraMessage("HTTP status code returned:" + ro.getHttpStatusCode());
			} else {
				ro.setRequestResponseCode(RequestResponseCodes.INTERNET_CONNECTION_PROBLEM);
				ro.setExtraMessage("Problem with internet connection!");
			}
		}  catch(Exception ex) {
			// Catches non-IO failures such as an unparsable JSON body or missing request fields,
			// and resets the HTTP status to -1.
			ro.setData(-1, RequestResponseCodes.ERROR, ("Exception " + ex.getMessage()), null);
		} finally {
			Log.d(tag, "---END finally");
			// Runs on every path; urlConn is still null when the request was rejected before
			// connecting.
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}

		return ro;
	}
}
