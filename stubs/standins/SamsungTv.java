// Stand-in for a Samsung Tizen TV (no device here): plain websocket servers on a loopback address,
// wss with a self-signed certificate made at run time (by the JDK's keytool) and ws, that answer
// each connection with the ms.channel.connect event carrying a token, or, when set to refuse, close
// it before any text; they record each request path and each text message they get.
package standins;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SamsungTv implements AutoCloseable {
    public static final String TOKEN = "1234";
    private static final String CONNECT_EVENT = "{\"event\":\"ms.channel.connect\",\"data\":{\"clients\":"
            + "[{\"attributes\":{\"token\":\"" + TOKEN + "\"}}],\"token\":\"" + TOKEN + "\"}}";

    private final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
    private final Server secure;
    private final Server plain;
    private volatile boolean refusing;

    public SamsungTv(String host) throws Exception {
        // Both servers bind an ephemeral port chosen by the system, where a real Tizen TV listens
        // on fixed ports, 8002 for wss and 8001 for ws, so callers must ask getSecurePort and
        // getPlainPort.
        secure = new Server(new InetSocketAddress(host, 0));
        secure.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(selfSignedContext()));
        plain = new Server(new InetSocketAddress(host, 0));
        secure.begin();
        plain.begin();
    }

    public int getSecurePort() {
        return secure.getPort();
    }

    public int getPlainPort() {
        return plain.getPort();
    }

    /**
     * When set, every connection is closed before any text is sent, as a TV that blocks the remote.
     */
    public void setRefusing(boolean refusing) {
        this.refusing = refusing;
    }

    public List<String> getPaths() {
        synchronized (paths) {
            return new ArrayList<>(paths);
        }
    }

    public List<String> getMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    private static SSLContext selfSignedContext() throws IOException, InterruptedException, GeneralSecurityException {
        char[] password = "standin".toCharArray();
        File store = File.createTempFile("samsung-tv", ".p12");
        store.delete();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "tv", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "1", "-dname", "CN=127.0.0.1", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "standin", "-keypass", "standin")
                .redirectErrorStream(true).start();
        process.getInputStream().readAllBytes();
        if (process.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, password);
        }
        store.delete();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private class Server extends WebSocketServer {
        private final CountDownLatch started = new CountDownLatch(1);

        Server(InetSocketAddress address) {
            super(address);
            setReuseAddr(true);
        }

        void begin() throws InterruptedException {
            start();
            started.await(5, TimeUnit.SECONDS);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            paths.add(handshake.getResourceDescriptor());
            if (refusing) {
                conn.close(1000, "blocked");
            } else {
                conn.send(CONNECT_EVENT);
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            messages.add(message);
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            started.countDown();
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }

    @Override
    public void close() throws InterruptedException {
        secure.stop(1000);
        plain.stop(1000);
    }
}
