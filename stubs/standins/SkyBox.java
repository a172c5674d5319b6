// Stand-in for a Sky / Tata Sky box (no device here): a plain TCP server on a loopback address that
// runs the box's handshake (a 12-byte greeting, then short messages each answered by an echo, then a
// reply of 24 bytes or more) and records each 8-byte key frame it gets afterwards.
package standins;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SkyBox implements AutoCloseable {
    private static final byte[] GREETING = "SKY 000.001\n".getBytes();
    private static final byte[][] SHORT_MESSAGES = {{1, 1}, {0, 0, 0, 0}};

    private final ServerSocket server;
    private final List<byte[]> frames = Collections.synchronizedList(new ArrayList<byte[]>());
    private volatile int handshakes;

    public SkyBox(String host, int port) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getByName(host));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "sky-box");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public int getHandshakes() {
        return handshakes;
    }

    public List<byte[]> getFrames() {
        synchronized (frames) {
            return new ArrayList<>(frames);
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                Thread session = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "sky-box-session");
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            out.write(GREETING);
            out.flush();
            in.readFully(new byte[GREETING.length]);
            for (byte[] message : SHORT_MESSAGES) {
                out.write(message);
                out.flush();
                in.readFully(new byte[1]);
            }
            out.write(new byte[24]);
            out.flush();
            handshakes++;
            while (true) {
                byte[] frame = new byte[8];
                in.readFully(frame);
                frames.add(frame);
            }
        } catch (IOException ignored) {
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
