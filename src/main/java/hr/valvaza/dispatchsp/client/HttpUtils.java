/*
 * Provides an Apache HttpClient SSLSocketFactory whose TLS context uses X509_Trust_Manager. That
 * manager passes server certificate checks to the platform default trust manager. Sockets made by
 * the factory for a host are then checked with the browser-compatible hostname verifier before
 * they are returned.
 */
package hr.valvaza.dispatchsp.client;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpUtils {

    public static int PROTOCOL_HTTP = 1;
    public static int PROTOCOL_HTTPS = 2;

    /**
     * X509 Trust Manager backed by the platform default trust store
     */
    public static class X509_Trust_Manager implements X509TrustManager {

        @Override
        @SuppressLint("TrustAllX509TrustManager")
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        /**
         * Any failure, including failing to find the default manager, is rethrown as one
         * CertificateException, and the original cause is not kept.
         */
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            try {
                defaultTrustManager().checkServerTrusted(chain, authType);
            } catch (final Exception e) {
                throw new CertificateException("Certificate not valid or trusted.");
            }
        }

        /**
         * Builds a fresh factory on each call; init with a null KeyStore selects the system
         * default store. The first X509TrustManager found is returned.
         */
        private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
            throw new CertificateException("No default X509TrustManager available.");
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }


    public static class Naive_SSLSocketFactory extends SSLSocketFactory {

        /**
         * Initialized after the superclass constructor returns and before the init call below.
         * getInstance can throw NoSuchAlgorithmException, which the constructor declares.
         */
        protected final SSLContext Cur_SSL_Context = SSLContext.getInstance("TLS");

        public Naive_SSLSocketFactory() throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super((KeyStore) null);
            Cur_SSL_Context.init(null, new TrustManager[] { new X509_Trust_Manager() }, null);
            // The browser-compatible verifier is the one later applied to layered sockets in
            // createSocket.
            super.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        }

        /**
         * Wraps an existing socket in TLS from this context, not the parent's. A host name that
         * does not match the certificate makes verify throw, so no socket is returned.
         */
        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
                throws IOException {
            SSLSocket sslSocket = (SSLSocket) Cur_SSL_Context.getSocketFactory().createSocket(socket, host, port, autoClose);
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

        /**
         * Returns an unconnected socket from this context, so its handshake uses
         * X509_Trust_Manager.
         */
        @Override
        public Socket createSocket() throws IOException {
            return Cur_SSL_Context.getSocketFactory().createSocket();
        }
    }
}
