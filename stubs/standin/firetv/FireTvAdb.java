// Stand-in for a Fire TV's ADB endpoint on the LAN (none here): ADB over TCP on 127.0.0.1 that
// asks for the phone's key as on a first pairing (a token; the signature is refused, as the key is
// not known; the public key sent is accepted), acknowledges each stream it is asked to open and
// records the service named, e.g. "shell:input keyevent 3". dropLink() drops the connection, as a
// TV that is turned off or loses the network does.
package standin.firetv;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.LoopbackServer;

public class FireTvAdb extends LoopbackServer {

    private static final int CNXN = 0x4e584e43;
    private static final int OPEN = 0x4e45504f;
    private static final int OKAY = 0x59414b4f;
    private static final int AUTH = 0x48545541;
    private static final int AUTH_TOKEN = 1;
    private static final int AUTH_SIGNATURE = 2;
    private static final int AUTH_RSA_PUBLIC_KEY = 3;

    private volatile Socket client;
    private volatile boolean dropNext;

    public FireTvAdb(int port) throws IOException {
        super(port, "fire-tv-adb");
    }

    /**
     * Closes the connection open now; with none open, the next one is closed at its first message.
     */
    public void dropLink() throws IOException {
        Socket current = client;
        if (current != null && !current.isClosed()) {
            current.close();
        } else {
            dropNext = true;
        }
    }

    /**
     * The service of each stream opened, without its terminating zero.
     */
    public List<String> getCommands() {
        return received();
    }

    @Override
    protected void serve(Socket socket) throws IOException {
        client = socket;
        DataInputStream in = new DataInputStream(socket.getInputStream());
        OutputStream out = socket.getOutputStream();
        int nextId = 1;
        while (true) {
            // 24-byte little-endian header: command, arg0, arg1, length, checksum, magic
            byte[] header = new byte[24];
            in.readFully(header);
            ByteBuffer fields = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            int command = fields.getInt();
            int arg0 = fields.getInt();
            fields.getInt();
            byte[] payload = new byte[fields.getInt()];
            in.readFully(payload);
            if (dropNext) {
                dropNext = false;
                socket.close();
                return;
            }
            if (command == CNXN || command == AUTH && arg0 == AUTH_SIGNATURE) {
                // A token to sign, 20 bytes as a SHA-1 digest; a signature gets a new one, as no key
                // is known
                send(out, AUTH, AUTH_TOKEN, 0, new byte[20]);
            } else if (command == AUTH && arg0 == AUTH_RSA_PUBLIC_KEY) {
                // The key is accepted, as the TV's owner does on its prompt
                send(out, CNXN, 0x01000000, 4096, "device::\0".getBytes(StandardCharsets.US_ASCII));
            } else if (command == OPEN) {
                String service = new String(payload, StandardCharsets.UTF_8);
                record(service.endsWith("\0") ? service.substring(0, service.length() - 1) : service);
                int id = nextId++;
                // The shell command has no output; the stream is left open, as the client never
                // reads or closes it.
                send(out, OKAY, id, arg0, new byte[0]);
            }
        }
    }

    private static void send(OutputStream out, int command, int arg0, int arg1, byte[] payload) throws IOException {
        int check = 0;
        for (byte b : payload) {
            check += b & 0xff;
        }
        ByteBuffer message = ByteBuffer.allocate(24 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        message.putInt(command).putInt(arg0).putInt(arg1).putInt(payload.length).putInt(check).putInt(~command);
        message.put(payload);
        out.write(message.array());
        out.flush();
    }
}
