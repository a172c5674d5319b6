// Stand-in for an LG webOS TV on the LAN (none here): SSAP over a websocket on 127.0.0.1. It answers
// register with the pairing prompt and accepts it as a viewer pressing OK would, answers requests
// and subscriptions, hands out a pointer input socket on the same server, and records every request
// of a registered client ("uri payload") and every pointer button ("button NAME").
package standin.webos;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

public class WebOsTv extends WebSocketServer {

    public static final String CLIENT_KEY = "c2a1e9f0b7d34e5a9b1c";
    private static final String POINTER_PATH = "/resources/pointer/netinput.pointer.sock";

    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean registered;

    /**
     * Port 0 takes a free port; getPort() tells which once started.
     */
    public WebOsTv(int port) throws InterruptedException {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
        start();
        // start() binds on its own thread (the port reads -1 until the socket is bound)
        for (int i = 0; i < 500 && getPort() <= 0; i++) Thread.sleep(10);
    }

    public boolean isRegistered() {
        return registered;
    }

    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.setAttachment(handshake.getResourceDescriptor());
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        if (POINTER_PATH.equals(conn.getAttachment())) {
            // "type:button\nname:UP\n\n"
            for (String line : message.split("\n")) {
                if (line.startsWith("name:")) requests.add("button " + line.substring(5));
            }
            return;
        }
        try {
            JSONObject request = new JSONObject(message);
            String id = request.optString("id");
            String type = request.optString("type");
            JSONObject payload = request.optJSONObject("payload");
            if ("register".equals(type)) {
                if (payload == null || !CLIENT_KEY.equals(payload.optString("client-key"))) {
                    conn.send(new JSONObject().put("type", "response").put("id", id)
                            .put("payload", new JSONObject().put("pairingType", "PROMPT").put("returnValue", true)).toString());
                }
                registered = true;
                conn.send(new JSONObject().put("type", "registered").put("id", id)
                        .put("payload", new JSONObject().put("client-key", CLIENT_KEY)).toString());
                return;
            }
            if (!registered) {
                conn.send(new JSONObject().put("type", "error").put("id", id)
                        .put("error", "401 insufficient permissions (not registered)").toString());
                return;
            }
            String uri = request.optString("uri");
            requests.add(payload == null ? uri : uri + " " + payload);
            JSONObject reply = new JSONObject().put("returnValue", true);
            if (uri.endsWith("/getPointerInputSocket")) {
                reply.put("socketPath", "ws://127.0.0.1:" + getPort() + POINTER_PATH);
            } else if (uri.endsWith("/registerRemoteKeyboard")) {
                reply.put("currentWidget", new JSONObject().put("focus", true).put("contentType", "text")
                        .put("predictionEnabled", false).put("correctionEnabled", false)
                        .put("autoCapitalization", false).put("hiddenText", false));
            }
            conn.send(new JSONObject().put("type", "response").put("id", id).put("payload", reply).toString());
        } catch (Exception e) {
            conn.send("{\"type\":\"error\",\"error\":\"" + e.getMessage() + "\"}");
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onStart() {
    }
}
