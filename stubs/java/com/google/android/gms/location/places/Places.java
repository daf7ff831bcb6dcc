/*
 * Stand-in for com.google.android.gms.location.places.Places (play-services-places, not served).
 * GeoDataApi asks Google's place autocomplete web service for predictions:
 * GET {yuber.googleUrl}/maps/api/place/autocomplete/json?input=<text>, yuber.googleUrl being a JVM
 * system property (default https://maps.googleapis.com). The request runs on its own thread; the
 * answer reaches the callback on the main looper. Status: OK or ZERO_RESULTS is success; any other
 * status is an error; no answer within the callback's time is a timeout; no connection is a
 * network error.
 */
package com.google.android.gms.location.places;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class Places {
    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API = new Api<>("Places.GEO_DATA_API");

    /**
     * The client, bounds and filter are ignored here, unlike the library, which passes the bounds
     * and filter through the client to Google Play services; only the query text is sent.
     */
    public static final GeoDataApi GeoDataApi = (client, query, bounds, filter) -> new AutocompleteRequest(query);

    private Places() {
    }

    private static final class AutocompleteRequest extends PendingResult<AutocompletePredictionBuffer> {
        private final String query;

        AutocompleteRequest(String query) {
            this.query = query;
        }

        @Override
        public void setResultCallback(final ResultCallback<? super AutocompletePredictionBuffer> callback, final long time, final TimeUnit unit) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                // The given time caps the connect and each read on their own, not the whole wait
                // as the library's timeout does, so the callback can arrive later than that time.
                final AutocompletePredictionBuffer buffer = fetch((int) unit.toMillis(time));
                mainHandler.post(() -> callback.onResult(buffer));
            }, "places-autocomplete").start();
        }

        private AutocompletePredictionBuffer fetch(int timeoutMillis) {
            List<AutocompletePrediction> none = Collections.emptyList();
            try {
                String base = System.getProperty("yuber.googleUrl", "https://maps.googleapis.com");
                URL url = new URL(base + "/maps/api/place/autocomplete/json?input=" + URLEncoder.encode(query, "UTF-8"));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(timeoutMillis);
                connection.setReadTimeout(timeoutMillis);
                try {
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        return new AutocompletePredictionBuffer(new Status(CommonStatusCodes.ERROR, "HTTP " + code), none);
                    }
                    JSONObject answer = new JSONObject(read(connection.getInputStream()));
                    String status = answer.optString("status");
                    if ("ZERO_RESULTS".equals(status)) {
                        return new AutocompletePredictionBuffer(new Status(CommonStatusCodes.SUCCESS), none);
                    }
                    if (!"OK".equals(status)) {
                        return new AutocompletePredictionBuffer(new Status(CommonStatusCodes.ERROR, status), none);
                    }
                    return new AutocompletePredictionBuffer(new Status(CommonStatusCodes.SUCCESS), predictions(answer.getJSONArray("predictions")));
                } finally {
                    connection.disconnect();
                }
            } catch (SocketTimeoutException e) {
                return new AutocompletePredictionBuffer(new Status(CommonStatusCodes.TIMEOUT, e.toString()), none);
            } catch (IOException e) {
                return new AutocompletePredictionBuffer(new Status(CommonStatusCodes.NETWORK_ERROR, e.toString()), none);
            } catch (JSONException e) {
                return new AutocompletePredictionBuffer(new Status(CommonStatusCodes.INTERNAL_ERROR, e.toString()), none);
            }
        }

        private static List<AutocompletePrediction> predictions(JSONArray array) throws JSONException {
            List<AutocompletePrediction> predictions = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject p = array.getJSONObject(i);
                JSONObject formatting = p.optJSONObject("structured_formatting");
                List<String> types = new ArrayList<>();
                JSONArray typeArray = p.optJSONArray("types");
                if (typeArray != null) {
                    for (int t = 0; t < typeArray.length(); t++) {
                        types.add(typeArray.getString(t));
                    }
                }
                predictions.add(new AutocompletePrediction(p.getString("place_id"), p.getString("description"),
                        formatting != null ? formatting.optString("main_text", null) : null,
                        formatting != null ? formatting.optString("secondary_text", null) : null, types));
            }
            return predictions;
        }

        private static String read(InputStream in) throws IOException {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    out.write(chunk, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        }
    }
}
