package http;

import javax.net.ssl.SSLContext;

import app.websocket2.TrustAllSslContexts;
import okhttp3.OkHttpClient;

/**
 * The OkHttp client for TVs that serve HTTPS with a self-signed certificate: any certificate and
 * any host name are accepted.
 */
public class HttpClientProvider {

    private static OkHttpClient client;

    public static OkHttpClient getClient() {
        // The client is built on the first call and reused after that, so every caller shares one
        // client and its settings.
        if (client == null) {
            SSLContext sslContext = TrustAllSslContexts.createTrustAllContext("TLS");
            client = new OkHttpClient.Builder()
                    .sslSocketFactory(sslContext.getSocketFactory(), TrustAllSslContexts.createTrustAllManager())
                    .hostnameVerifier((hostname, session) -> true)
                    .build();
        }
        return client;
    }
}
