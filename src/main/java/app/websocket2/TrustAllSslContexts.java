/*
 * Builds SSLContexts and X509TrustManagers whose check methods return without looking at any
 * certificate and which report no accepted issuers.
 */
package app.websocket2;

import java.security.KeyManagementException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class TrustAllSslContexts {
    private static SSLContext trustAllCerts(SSLContext sc) {
        try {
            TrustManager[] trustAllCerts = { new TrustAllManager() };
            // Only trust managers are passed in; the key managers and the random source are left
            // null.
            sc.init(null, trustAllCerts, null);
        }
        catch (KeyManagementException e) {
            throw new RuntimeException("Failed to initialize an SSLContext.", e);
        }

        return sc;
    }

    public static SSLContext createTrustAllContext(String protocol) {
        try {
            SSLContext context = SSLContext.getInstance(protocol);
            return trustAllCerts(context);
        } catch (Throwable t) {
            // sneakyThrow rethrows checked errors such as NoSuchAlgorithmException without
            // wrapping them. The RuntimeException from trustAllCerts also passes through
            // unchanged.
            throw sneakyThrow(t);
        }
    }

    public static X509TrustManager createTrustAllManager() {
        return new TrustAllManager();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) { }
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) { }
        @Override
        public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
    }
}
