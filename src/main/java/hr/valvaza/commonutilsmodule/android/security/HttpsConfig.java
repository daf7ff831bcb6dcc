package hr.valvaza.commonutilsmodule.android.security;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * HTTPS settings for a connection: a TLS socket factory that trusts the platform's CA store
 * and, when asked, the platform's default hostname check.
 */
public class HttpsConfig {
  private final SSLSocketFactory sslSocketFactory;
  private final boolean verifyHostname;

  public HttpsConfig(boolean verifyHostname) throws GeneralSecurityException {
    this.verifyHostname = verifyHostname;
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    tmf.init((KeyStore) null);
    SSLContext sslContext = SSLContext.getInstance("TLS");
    sslContext.init(null, tmf.getTrustManagers(), null);
    this.sslSocketFactory = sslContext.getSocketFactory();
  }

  public void setHttpsConnection(HttpsURLConnection connection) throws Exception {
    connection.setSSLSocketFactory(sslSocketFactory);
    if (verifyHostname) {
      connection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
    }
  }
}
