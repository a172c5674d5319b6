// Stand-in for a Panasonic Viera TV (no device here): a plain HTTP server on a loopback address that
// takes SOAP posts on /nrc/control_0, reads each envelope with a namespace-aware parser as the TV
// does (answering 500 to one it cannot read) and records the key or app-launch keyword it carries.
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public class PanasonicTv implements AutoCloseable {
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    private final HttpServer server;
    private final List<String> keys = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> actions = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> rejected = Collections.synchronizedList(new ArrayList<String>());

    public PanasonicTv(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/nrc/control_0", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body;
                try (InputStream in = exchange.getRequestBody()) {
                    body = in.readAllBytes();
                }
                actions.add(exchange.getRequestHeaders().getFirst("soapaction"));
                int status = read(body) ? 200 : 500;
                // On success this answers 200 with an empty body, whereas UPnP control requires a
                // SOAP response envelope, which a real TV sends, so a client that reads the reply
                // gets nothing here.
                exchange.sendResponseHeaders(status, -1);
                exchange.close();
            }
        });
        server.start();
    }

    private boolean read(byte[] body) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
            if (!SOAP_NS.equals(document.getDocumentElement().getNamespaceURI())) {
                rejected.add(new String(body, "UTF-8"));
                return false;
            }
            NodeList key = document.getElementsByTagName("X_KeyEvent");
            NodeList launch = document.getElementsByTagName("X_LaunchKeyword");
            if (key.getLength() > 0) {
                keys.add(key.item(0).getTextContent());
            } else if (launch.getLength() > 0) {
                keys.add(launch.item(0).getTextContent());
            }
            return true;
        } catch (Exception e) {
            rejected.add(new String(body));
            return false;
        }
    }

    public List<String> getKeys() {
        synchronized (keys) {
            return new ArrayList<>(keys);
        }
    }

    public List<String> getActions() {
        synchronized (actions) {
            return new ArrayList<>(actions);
        }
    }

    public List<String> getRejected() {
        synchronized (rejected) {
            return new ArrayList<>(rejected);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
