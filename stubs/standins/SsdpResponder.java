// Stand-in for a smart TV's SSDP side (no device here): a plain UDP server on a loopback address
// that answers each M-SEARCH for its search target with a reply whose LOCATION is a device
// description, served by a plain HTTP server on the same address, carrying the friendly name.
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SsdpResponder implements AutoCloseable {
    private final DatagramSocket socket;
    private final HttpServer http;
    private final String searchTarget;
    private final List<String> searches = Collections.synchronizedList(new ArrayList<String>());

    public SsdpResponder(String host, String searchTarget, final String friendlyName) throws IOException {
        this.searchTarget = searchTarget;
        http = HttpServer.create(new InetSocketAddress(host, 0), 0);
        http.createContext("/description.xml", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = ("<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                        + "<friendlyName>" + friendlyName + "</friendlyName></device></root>")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "text/xml");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        http.start();
        socket = new DatagramSocket(0, InetAddress.getByName(host));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                answer();
            }
        }, "ssdp-responder");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * host:port to give the app as its SSDP target.
     */
    public String getTarget() {
        return socket.getLocalAddress().getHostAddress() + ":" + socket.getLocalPort();
    }

    public List<String> getSearches() {
        synchronized (searches) {
            return new ArrayList<>(searches);
        }
    }

    private void answer() {
        byte[] buffer = new byte[2048];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                return;
            }
            String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
            if (!text.startsWith("M-SEARCH")) continue;
            searches.add(text);
            // This needs the exact text ST, a colon, a space, the target and CRLF, though SSDP
            // header names are case-insensitive as in HTTP, so a search written with st: gets no
            // reply here.
            if (!text.contains("ST: " + searchTarget + "\r\n")) continue;
            String location = "http://" + socket.getLocalAddress().getHostAddress() + ":"
                    + http.getAddress().getPort() + "/description.xml";
            byte[] reply = ("HTTP/1.1 200 OK\r\n"
                    + "CACHE-CONTROL: max-age=1800\r\n"
                    + "LOCATION: " + location + "\r\n"
                    + "ST: " + searchTarget + "\r\n"
                    + "USN: uuid:standin::" + searchTarget + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
            try {
                socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
            } catch (IOException e) {
                return;
            }
        }
    }

    @Override
    public void close() {
        socket.close();
        http.stop(0);
    }
}
