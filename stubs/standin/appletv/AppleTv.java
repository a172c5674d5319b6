// Stand-in for an Apple TV on the LAN (none here): announces its _touch-able service with JmDNS on
// 127.0.0.1 (mDNS on the loopback interface only), asks the phone's pairing server for a pairing
// as the Apple TV does once a PIN is typed, then serves the DACP login and control requests on
// 127.0.0.1 and records each control request it gets.
package standin.appletv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import fi.iki.elonen.NanoHTTPD;

public class AppleTv extends NanoHTTPD {

    public static final int SESSION_ID = 1804;

    private final String serviceName;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private String pairedGuid;
    private JmDNS dns;

    /**
     * Port 0 takes a free port; getListeningPort() tells which. serviceName is its _touch-able name.
     */
    public AppleTv(int port, String serviceName) throws IOException {
        super("127.0.0.1", port);
        this.serviceName = serviceName;
        start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    /**
     * Announces the _touch-able service (DvTy AppleTV) from the host name given, on 127.0.0.1.
     */
    public void announce(String hostName) throws IOException {
        dns = JmDNS.create(InetAddress.getByName("127.0.0.1"), hostName);
        Map<String, String> properties = new HashMap<>();
        properties.put("DvTy", "AppleTV");
        properties.put("CtlN", hostName);
        dns.registerService(ServiceInfo.create("_touch-able._tcp.local.", serviceName, getListeningPort(), 0, 0, properties));
    }

    /**
     * Pairs with the remote the announcement found under the name (its _touch-remote service), as
     * when the user picks it and types its PIN.
     */
    public String pairWith(String remoteName) throws IOException {
        ServiceInfo remote = dns.getServiceInfo("_touch-remote._tcp.local.", remoteName);
        return pair(remote.getInet4Addresses()[0].getHostAddress(), remote.getPort());
    }

    @Override
    public void stop() {
        super.stop();
        if (dns != null) {
            try {
                dns.close();
            } catch (IOException e) {
                // closing only
            }
        }
    }

    /**
     * Control requests received in a valid session: "playpause" or "prompt <cmbe>".
     */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /**
     * Sends the pairing request, as the Apple TV does once a PIN is typed, to the remote's pairing
     * server on host:port (the port mDNS would name) and keeps the pairing guid (cmpg) of the reply.
     */
    public String pair(String host, int port) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + host + ":" + port
                + "/pair?pairingcode=0F6C6EF8E09B8A26A6F8E3BDD6CC8B8B&servicename=" + serviceName).openConnection();
        connection.setReadTimeout(15000);
        Map<String, byte[]> reply = items(readAll(connection.getInputStream()));
        byte[] guid = items(reply.get("cmpa")).get("cmpg");
        StringBuilder hex = new StringBuilder();
        for (byte b : guid) {
            hex.append(String.format("%02X", b));
        }
        pairedGuid = hex.toString();
        return pairedGuid;
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            Map<String, String> query = session.getParms();
            switch (session.getUri()) {
                case "/login":
                    if (pairedGuid == null || !("0x" + pairedGuid).equalsIgnoreCase(query.get("pairing-guid"))) {
                        return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "not paired");
                    }
                    byte[] login = item("mlog", concat(item("mstt", ByteBuffer.allocate(4).putInt(200).array()),
                            item("mlid", ByteBuffer.allocate(4).putInt(SESSION_ID).array())));
                    return newFixedLengthResponse(Response.Status.OK, "application/x-dmap-tagged",
                            new java.io.ByteArrayInputStream(login), login.length);
                case "/ctrl-int/1/playpause":
                    return control(query, "playpause");
                case "/ctrl-int/1/controlpromptentry":
                    String length = session.getHeaders().get("content-length");
                    byte[] body = new byte[length == null ? 0 : Integer.parseInt(length)];
                    InputStream in = session.getInputStream();
                    for (int read = 0; read < body.length; ) {
                        int n = in.read(body, read, body.length - read);
                        if (n < 0) break;
                        read += n;
                    }
                    return control(query, "prompt " + new String(items(body).get("cmbe"), "UTF-8"));
                default:
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, session.getUri());
            }
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, e.toString());
        }
    }

    private Response control(Map<String, String> query, String request) {
        if (!String.valueOf(SESSION_ID).equals(query.get("session-id"))) {
            return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "no session");
        }
        requests.add(request);
        return newFixedLengthResponse(Response.Status.NO_CONTENT, MIME_PLAINTEXT, "");
    }

    /**
     * The DMAP items of one level: 4-byte tag, 4-byte big-endian length, value.
     */
    private static Map<String, byte[]> items(byte[] data) {
        Map<String, byte[]> items = new HashMap<>();
        ByteBuffer buffer = ByteBuffer.wrap(data);
        while (buffer.remaining() >= 8) {
            byte[] tag = new byte[4];
            buffer.get(tag);
            byte[] value = new byte[buffer.getInt()];
            buffer.get(value);
            items.put(new String(tag), value);
        }
        return items;
    }

    private static byte[] item(String tag, byte[] value) {
        return ByteBuffer.allocate(8 + value.length).put(tag.getBytes()).putInt(value.length).put(value).array();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        return ByteBuffer.allocate(a.length + b.length).put(a).put(b).array();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        for (int n; (n = in.read(chunk)) > 0; ) {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }
}
