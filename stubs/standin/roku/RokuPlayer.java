// Stand-in for a Roku player on the LAN (none here): External Control Protocol over HTTP on
// 127.0.0.1 (device description, app list, keypress and launch), answering SSDP searches for
// roku:ecp on a given loopback address and port; records each keypress and launch.
package standin.roku;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import fi.iki.elonen.NanoHTTPD;

public class RokuPlayer extends NanoHTTPD {

    public static final String FRIENDLY_NAME = "Living Room Roku";

    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private DatagramSocket ssdp;

    /**
     * ECP on 127.0.0.1:port (Roku's own is 8060).
     */
    public RokuPlayer(int port) throws IOException {
        super("127.0.0.1", port);
        start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    /**
     * Answers M-SEARCH requests for roku:ecp (or ssdp:all) sent to address:port, with SO_REUSEADDR.
     */
    public void answerSsdp(String address, int port) throws IOException {
        ssdp = new DatagramSocket(null);
        ssdp.setReuseAddress(true);
        ssdp.bind(new InetSocketAddress(address, port));
        Thread thread = new Thread(this::serveSsdp, "roku-ssdp");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * "keypress <key>" (Lit_ text decoded, e.g. "keypress Lit_a") or "launch <channel id>".
     */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    @Override
    public void stop() {
        super.stop();
        if (ssdp != null) ssdp.close();
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        if (session.getMethod() == Method.GET && uri.equals("/")) {
            return newFixedLengthResponse(Response.Status.OK, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
                    + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><specVersion><major>1</major><minor>0</minor></specVersion>"
                    + "<device><deviceType>urn:roku-com:device:player:1-0</deviceType>"
                    + "<friendlyName>" + FRIENDLY_NAME + "</friendlyName><manufacturer>Roku</manufacturer>"
                    + "<modelName>Roku Ultra</modelName><modelNumber>4800X</modelNumber>"
                    + "<UDN>uuid:roku:ecp:STANDIN00001</UDN></device></root>");
        }
        if (session.getMethod() == Method.GET && uri.equals("/query/apps")) {
            return newFixedLengthResponse(Response.Status.OK, "text/xml", "<apps>"
                    + "<app id=\"12\" type=\"appl\" version=\"4.1\">Netflix</app>"
                    + "<app id=\"837\" type=\"appl\" version=\"1.0\">YouTube</app></apps>");
        }
        if (session.getMethod() == Method.POST && uri.startsWith("/keypress/")) {
            requests.add("keypress " + decode(uri.substring("/keypress/".length())));
            return newFixedLengthResponse(Response.Status.OK, MIME_PLAINTEXT, "");
        }
        if (session.getMethod() == Method.POST && uri.startsWith("/launch/")) {
            requests.add("launch " + uri.substring("/launch/".length()));
            return newFixedLengthResponse(Response.Status.OK, MIME_PLAINTEXT, "");
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, uri);
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    private void serveSsdp() {
        byte[] buffer = new byte[2048];
        while (!ssdp.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                ssdp.receive(packet);
                String search = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                if (search.startsWith("M-SEARCH") && (search.contains("roku:ecp") || search.contains("ssdp:all"))) {
                    byte[] reply = ("HTTP/1.1 200 OK\r\nCache-Control: max-age=3600\r\nST: roku:ecp\r\n"
                            + "USN: uuid:roku:ecp:STANDIN00001\r\nExt: \r\nServer: Roku/9.0 UPnP/1.0\r\n"
                            + "LOCATION: http://127.0.0.1:" + getListeningPort() + "/\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                    ssdp.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                return;
            }
        }
    }
}
