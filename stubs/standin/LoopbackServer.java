// Base of the plain TCP device stand-ins (no device here): listens on 127.0.0.1, serves one client
// at a time on its own thread and keeps what the client sent.
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class LoopbackServer {

    private final ServerSocket server;
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());

    /**
     * Port 0 takes a free port; getPort() tells which.
     */
    protected LoopbackServer(int port, String name) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::accept, name);
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void close() throws IOException {
        server.close();
    }

    protected void record(String message) {
        received.add(message);
    }

    protected List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                serve(socket);
            } catch (Exception e) {
                // the client went away; wait for the next one
            }
        }
    }

    protected abstract void serve(Socket socket) throws Exception;
}
