/*
 * Static helpers for HTTP and HTTPS requests, URL, email, IP and port validation, local IP lookup
 * and mobile-data state. The public GET, POST and PUT overloads all delegate to httpRequestToUrl
 * with a method code and optional headers. That method configures the connection, sends any body,
 * reads the response through AndroidUtils.readStreamContent capped by maxSize, and wraps either
 * the bytes and status or an error message and a negative code in an HttpData. Request failures
 * are reported through the returned HttpData and the log rather than thrown. setMobileDataEnabled
 * checks isMobileDataEnabled first and acts only when no active network is connected or
 * connecting.
 */
package hr.valvaza.commonutilsmodule.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.Patterns;

import hr.valvaza.commonutilsmodule.android.obj.HttpData;
import hr.valvaza.commonutilsmodule.android.security.HttpsConfig;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public class AndroidUtilsNet
{
  private static final String tag = AndroidUtilsNet.class.getSimpleName();

  @NonNull
  public static HttpData httpGetRequest(@NonNull String urlString, int timeoutRead, int timeoutConnect, Integer maxSize, HttpsConfig httpsConfig)
  {
    // Method code 1 selects GET; no body and no extra headers are passed.
    return httpRequestToUrl(1, urlString, null, timeoutRead, timeoutConnect, maxSize, null, httpsConfig);
  }

  @NonNull
  public static HttpData httpGetRequest(@NonNull String urlString, int timeoutRead, int timeoutConnect, Integer maxSize, Map<String, String> headerParametersMap, HttpsConfig httpsConfig)
  {
    return httpRequestToUrl(1, urlString, null, timeoutRead, timeoutConnect, maxSize, headerParametersMap, httpsConfig);
  }

  @NonNull
  public static HttpData httpPostRequest(@NonNull String urlString, byte[] postContent, int timeoutRead, int timeoutConnect, Integer maxSize, HttpsConfig httpsConfig)
  {
    // Code 2 has no explicit branch in httpRequestToUrl, so it falls through to POST.
    return httpRequestToUrl(2, urlString, postContent, timeoutRead, timeoutConnect, maxSize, null, httpsConfig);
  }

  @NonNull
  public static HttpData httpPostRequest(@NonNull String urlString, byte[] postContent, int timeoutRead, int timeoutConnect, Integer maxSize, Map<String, String> headerParametersMap, HttpsConfig httpsConfig)
  {
    return httpRequestToUrl(2, urlString, postContent, timeoutRead, timeoutConnect, maxSize, headerParametersMap, httpsConfig);
  }

  @NonNull
  public static HttpData httpPutRequest(@NonNull String urlString, byte[] postContent, int timeoutRead, int timeoutConnect, Integer maxSize, HttpsConfig httpsConfig)
  {
    // Code 3 selects PUT, whose body is written exactly as for POST.
    return httpRequestToUrl(3, urlString, postContent, timeoutRead, timeoutConnect, maxSize, null, httpsConfig);
  }

  @NonNull
  public static HttpData httpPutRequest(@NonNull String urlString, byte[] postContent, int timeoutRead, int timeoutConnect, Integer maxSize, Map<String, String> headerParametersMap, HttpsConfig httpsConfig)
  {
    return httpRequestToUrl(3, urlString, postContent, timeoutRead, timeoutConnect, maxSize, headerParametersMap, httpsConfig);
  }

  /**
   * url_type: 1 GET, 3 PUT, 4 DELETE, anything else POST
   */
  @NonNull
  private static HttpData httpRequestToUrl(int url_type, @NonNull String urlString, byte[] postContent, int timeoutRead, int timeoutConnect, Integer maxSize, Map<String, String> headerParametersMap, HttpsConfig httpsConfig)
  {
    URL url = null;
    HttpURLConnection httpsURLConnection = null;
    byte[] content = null;
    // The try block returns directly on success, so returnValue is assigned only in whichever
    // catch block runs and is read only after a failure.
    final HttpData returnValue;
    try {
      url = new URL(urlString);
    } catch (MalformedURLException e) {
      // A malformed URL yields status -2, the same code used for UnknownHostException below.
      return new HttpData("MalformedURLException urlString:" + urlString + " - " + e.getMessage(), -2);
    }
    try {
      httpsURLConnection = (HttpURLConnection) url.openConnection();
    } catch (IOException e) {
      // Status -1 here means the connection could not be opened; nothing exists yet to disconnect.
      return new HttpData("IOException url.openConnection()", -1);
    }

    try {
      // Only HTTPS connections get the caller's HttpsConfig. Any exception while applying it ends
      // the request with status -3, and the finally block still disconnects.
      if (httpsURLConnection instanceof HttpsURLConnection) {
        Log.v(tag, "detected HttpsURLConnection");
        try {
          if (httpsConfig != null) {
            httpsConfig.setHttpsConnection((HttpsURLConnection) httpsURLConnection);
          }
          else {
            Log.w(tag, "httpsConfig not provided for https connection, SSLSocketFactory wont be set!");
          }
        }
        catch (Exception e) {
          return new HttpData("Exception:" + Log.getStackTraceString(e), -3);
        }
      }
      // Timeouts below 5000 ms, including 0 and negatives, are replaced by 40000 ms. For example,
      // timeoutRead 3000 becomes 40000, while 5000 is used as given.
      if (timeoutRead < 5000) {
        httpsURLConnection.setReadTimeout(40000);
      }
      else {
        httpsURLConnection.setReadTimeout(timeoutRead);
      }

      if (timeoutConnect < 5000) {
        httpsURLConnection.setConnectTimeout(40000);
      }
      else {
        httpsURLConnection.setConnectTimeout(timeoutConnect);
      }

      // Headers must be set before any stream is opened, because HttpURLConnection rejects request
      // properties once it is connected.
      if (headerParametersMap != null && headerParametersMap.size() > 0) {
        Set<String> keySet = headerParametersMap.keySet();
        for (String parameter : keySet) {
          httpsURLConnection.setRequestProperty(parameter, headerParametersMap.get(parameter));
        }
      }
      // Every code other than 1 and 4 writes a body, and every one of those codes except 3 sends
      // POST.
      if (url_type == 1) {
        httpsURLConnection.setRequestMethod("GET");
      }
      else if (url_type == 4) {
        httpsURLConnection.setRequestMethod("DELETE");
      }
      else {
        if (url_type == 3) {
          httpsURLConnection.setRequestMethod("PUT");
        }
        else {
          httpsURLConnection.setRequestMethod("POST");
        }
        // Opening the output stream connects and sends the request. A null body only logs a
        // warning, and the request still goes out with no body.
        if (postContent != null) {
          DataOutputStream wr = new DataOutputStream(
              httpsURLConnection.getOutputStream());
          wr.write(postContent);
          wr.flush();
          wr.close();
        }
        else {
          Log.w(tag, "postContent missing so nothing sent!");
        }
      }
      // HttpURLConnection's getInputStream throws IOException for error responses, so reaching the
      // next line means a non-error status. The body is read before the status code is taken.
      content = AndroidUtils.readStreamContent(httpsURLConnection.getInputStream(), maxSize);
      int responseCode = httpsURLConnection.getResponseCode();
      return new HttpData(content, responseCode);
    }
    catch (ConnectException e) {
      returnValue = new HttpData("ConnectException:" + e.getMessage(), -1);
    }
    catch (UnknownHostException e) {
      returnValue = new HttpData("UnknownHostException:" + e.getMessage(), -2);
    }
    catch (IOException e) {
      // For other I/O failures, such as an error status raised by getInputStream, the message is
      // kept. The status is replaced by the server's response code when it can be read.
      returnValue = new HttpData("IOException:" + e.getMessage(), -1);
      if (httpsURLConnection != null) {
        int responseCode = 0;
        try {
          responseCode = httpsURLConnection.getResponseCode();
          Log.e(tag, "responseCode:" + responseCode);
          returnValue.setStatusCode(responseCode);
        }
        catch (Exception ex) {
          Log.e(tag, "responseCode Exception:" + e.getMessage());
        }
      }
      try {
        InputStream errorStream;
        if (httpsURLConnection != null) {
          errorStream = httpsURLConnection.getErrorStream();
        }
        else {
          errorStream = null;
        }
        // The error body, if present, is read with the same maxSize cap and stored via setContent.
        // A failure here is only logged, leaving the earlier message and status in place.
        byte[] errorContent = AndroidUtils.readStreamContent(errorStream, maxSize);
        if (errorContent != null) {
          returnValue.setContent(errorContent);
          Log.v(tag, "readStreamContent getErrorStream contentReturned length:" + errorContent.length);
        }
        else {
          Log.w(tag, "readStreamContent getErrorStream contentReturned null");
        }
      }
      catch (Exception ex) {
        Log.e(tag, "getErrorStream Exception:" + ex.getMessage());
      }
    }
    catch (Exception e) {
      // Any other exception yields an HttpData built from the error body (possibly null) and the
      // response code, or 0 when that code cannot be read. No message text is recorded.
      Log.e(tag, "readStreamContent Exception:" + e.getMessage());
      int responseCode = 0;
      if (httpsURLConnection != null) {
        try {
          responseCode = httpsURLConnection.getResponseCode();
          Log.e(tag, "responseCode:" + responseCode);
        }
        catch (Exception ex) {
          Log.e(tag, "responseCode Exception:" + e.getMessage());
        }
      }
      try {
        InputStream errorStream;
        if (httpsURLConnection != null) {
          errorStream = httpsURLConnection.getErrorStream();
        }
        else {
          errorStream = null;
        }
        content = AndroidUtils.readStreamContent(errorStream, maxSize);
        if (content != null) {
          Log.v(tag, "readStreamContent getErrorStream contentReturned length:" + content.length);
        }
        else {
          Log.w(tag, "readStreamContent getErrorStream contentReturned null");
        }
      }
      catch (Exception ex) {
        Log.e(tag, "getErrorStream Exception:" + ex.getMessage());
      }
      returnValue = new HttpData(content, responseCode);
    }
    finally {
      // Disconnect runs on every exit after the connection was opened, including the early returns
      // inside the try; errors it throws are ignored.
      if (httpsURLConnection != null) {
        try {
          httpsURLConnection.disconnect();
        }
        catch (Exception ignored) {
        }
      }
    }
    return returnValue;
  }

  public static boolean isEmailValid(String email)
  {
    // The whole string must match Android's email pattern. email must not be null, because
    // matcher(null) throws NullPointerException.
    return Patterns.EMAIL_ADDRESS.matcher(email).matches();
  }

  /**
   * check if input string is valid url in String format
   *
   * @param url url string to validate
   * @return if url is valid
   */
  public static boolean isValidUrl(String url)
  {
    if (url != null && url.length() > 0) {
      try {
        URL urlTest = new URL(url);
        return true;
      }
      catch (MalformedURLException e) {
        e.printStackTrace();
        return false;
      }
    }
    return false;
  }

  public static boolean isIpValid(String test)
  {
    // The whole string is matched against Patterns.IP_ADDRESS; test must not be null.
    return Patterns.IP_ADDRESS.matcher(test).matches();
  }

  /**
   * When IPv4 is preferred, IPv6 addresses are skipped and the search continues. When IPv6 is
   * preferred and the first non-loopback address is IPv4, the result falls back to getLocalHost
   * instead of searching further.
   */
  public static String getMyIpAddress(@NonNull Context context, boolean isPreferIpv4)
  {
    try {
      // Interfaces and their addresses are walked in enumeration order, and the first non-loopback
      // address that fits decides the result.
      Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
      // A null enumeration returns null at once, skipping the getLocalHost fallback at the end.
      if (networkInterfaceEnumeration == null) {
        Log.e(tag, "getMyIpAddress getNetworkInterfaces IS NULL");
        return null;
      }
      else {
        NetworkInterface networkInterface;
        while (networkInterfaceEnumeration.hasMoreElements()) {
          networkInterface = networkInterfaceEnumeration.nextElement();
          Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
          while (enumIpAddr.hasMoreElements()) {
            InetAddress inetAddress = enumIpAddr.nextElement();
            if (!inetAddress.isLoopbackAddress()) {
              if (inetAddress instanceof Inet4Address) {
                if (isPreferIpv4) {
                  return inetAddress.getHostAddress();
                }
                else {
                  // Inet6Address.getLocalHost is the static InetAddress.getLocalHost, so this
                  // returns whatever the local host resolves to, which need not be IPv6.
                  InetAddress local = Inet6Address.getLocalHost();
                  return local.getHostAddress();
                }
              }
              else if (inetAddress instanceof Inet6Address) {
                if (isPreferIpv4) {
                  continue;
                }
                else {
                  return inetAddress.getHostAddress();
                }
              }
              else {
                Log.e(tag, "getMyIpAddress inetAddress not instanceof 4 or 6 InetAddress!");
              }
            }
          }
        }
      }
    }
    catch (Exception e) {
      Log.e(tag, "getMyIpAddress Exception:" + e.getMessage(), e);
    }
    // Reached when no suitable non-loopback address is found, or when the enumeration threw. Returns
    // null if the local host cannot be resolved either.
    try {
      InetAddress inetAddressLocal = InetAddress.getLocalHost();
      return inetAddressLocal.getHostAddress();
    }
    catch (UnknownHostException e) {
      Log.e(tag, "getMyIpAddress UnknownHostException:" + e.getMessage());
    }
    return null;
  }

  public static boolean validatePortString(String port)
  {
    int number;
    try {
      // Integer.valueOf throws for null, empty, non-numeric or out-of-int-range strings, and each
      // of these maps to false.
      number = Integer.valueOf(port);
    }
    catch (Exception ex) {
      return false;
    }
    // The valid range is 0 to 65535 inclusive. For example, "8080" passes, while "70000" parses
    // but fails here, and so does "-1".
    if (number < 0 || number > 65535) {
      return false;
    }
    return true;
  }

  public static boolean isMobileDataEnabled(@NonNull Context context)
  {
    ConnectivityManager connectivityManager = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    // Any active network that is connected or connecting counts, whatever its type. A null active
    // NetworkInfo gives false.
    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
    if (info != null && info.isConnectedOrConnecting()) {
      Log.i(tag, "isMobileDataEnabled isMobileDataEnabled TRUE");
      return true;
    }
    else {
      Log.i(tag, "isMobileDataEnabled FALSE");
      return false;
    }
  }

  public static void setMobileDataEnabled(Context context)
  {
    // Nothing is done when isMobileDataEnabled already reports an active network.
    if (!isMobileDataEnabled(context)) {
      try {
        final ConnectivityManager conman = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reflection reads the manager's private mService field and invokes
        // setMobileDataEnabled(true) on that object. A missing field or method, or any error from
        // the call, lands in the catch and is only logged.
        final Class conmanClass = Class.forName(conman.getClass().getName());
        final Field iConnectivityManagerField = conmanClass
            .getDeclaredField("mService");
        iConnectivityManagerField.setAccessible(true);
        final Object iConnectivityManager = iConnectivityManagerField
            .get(conman);
        final Class iConnectivityManagerClass = Class
            .forName(iConnectivityManager.getClass().getName());
        final Method setMobileDataEnabledMethod = iConnectivityManagerClass
            .getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
        setMobileDataEnabledMethod.setAccessible(true);
        setMobileDataEnabledMethod.invoke(iConnectivityManager, true);
      }
      catch (Exception ex) {
        Log.e(tag, "setMobileDataEnabled Exception", ex);
      }
    }

  }


}
