/*
 * Builds TLS settings for OkHttp that rely on the platform's own checks. The SSLContext is
 * initialized with a trust manager that wraps the default X509 trust manager, and the hostname
 * verifier forwards to HttpsURLConnection's default. createSslConfig returns the socket factory
 * and trust manager together because OkHttp's sslSocketFactory takes both. It returns null if any
 * step throws.
 */
package com.ralrilor.app.commonlib.http.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {
    // Delegates certificate checks to the platform's default trust store
    private static class SystemTrustManager implements X509TrustManager {
        private final X509TrustManager delegate;

        SystemTrustManager() throws GeneralSecurityException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system default trust store.
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            // The first X509TrustManager found is used, and any later ones are ignored.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                    break;
                }
            }
            if (found == null) {
                // This exception reaches createSslConfig and ends up as a null result.
                throw new GeneralSecurityException("No default X509TrustManager");
            }
            delegate = found;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            delegate.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            delegate.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }
    }

    private static class SystemHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Looks up the default verifier on each call, so a later change to
            // HttpsURLConnection's default takes effect.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    public static class SslConfig {
        /**
         * createSslConfig sets both fields together, so callers get either a complete config or
         * null.
         */
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }

    public static SslConfig createSslConfig() {
        SslConfig sslConfig = new SslConfig();
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            SystemTrustManager trustManager = new SystemTrustManager();
            TrustManager[] trustManagers = new TrustManager[]{trustManager};
            // A null key manager array means no client certificate is offered during the
            // handshake.
            sslContext.init(null, trustManagers, new SecureRandom());
            sslConfig.socketFactory = sslContext.getSocketFactory();
            sslConfig.trustManager = trustManager;
            return sslConfig;
        } catch (Exception ignored) {
        }
        // Reached only after an exception, so a partly filled config is never returned.
        return null;
    }

    public static HostnameVerifier createHostnameVerifier() {
        return new SystemHostnameVerifier();
    }
}
