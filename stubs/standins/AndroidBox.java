// Stand-in for an Android box running the remote's companion app (no device here): announces its
// name in a UDP datagram sent to a loopback address and port, and runs a plain websocket server
// on a loopback address that records each text message it gets.
package standins;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AndroidBox implements AutoCloseable {
    private final String name;
    private final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
    private final CountDownLatch started = new CountDownLatch(1);
    private final WebSocketServer server;

    public AndroidBox(String name, String host, int port) throws InterruptedException {
        this.name = name;
        server = new WebSocketServer(new InetSocketAddress(host, port)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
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
        };
        server.setReuseAddr(true);
        server.start();
        started.await(5, TimeUnit.SECONDS);
    }

    /**
     * Sends the announcement, the box's name, from the given loopback address.
     */
    public void announce(String fromHost, String toHost, int toPort) throws IOException {
        byte[] data = name.getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName(fromHost))) {
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(toHost), toPort));
        }
    }

    public List<String> getMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    /**
     * Sends a text message to every connected client.
     */
    public void sendToClients(String text) {
        server.broadcast(text);
    }

    @Override
    public void close() throws InterruptedException {
        server.stop(1000);
    }
}
