// Stand-in for the server that turns a console's discovery reply into SmartGlass session keys (a
// scrubbed host, not here): answers POST /connection/discovery on 127.0.0.1 with a fixed live id,
// secret and public key, and records each posted message.
package standin.xbox;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import fi.iki.elonen.NanoHTTPD;

public class XboxDiscoveryServer extends NanoHTTPD {

    private final String liveId;
    private final byte[] secret;
    private final byte[] publicKey;
    private final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    /**
     * Port 0 takes a free port; getListeningPort() tells which.
     */
    public XboxDiscoveryServer(int port, String liveId, byte[] secret, byte[] publicKey) throws IOException {
        super("127.0.0.1", port);
        this.liveId = liveId;
        this.secret = secret;
        this.publicKey = publicKey;
        start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getListeningPort() + "/connection/discovery";
    }

    /**
     * The message field of each request: the discovery reply as decimal text, e.g. "[-35, 1, ...]".
     */
    public List<String> getMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            session.parseBody(new HashMap<>());
            messages.add(session.getParms().get("message"));
            JSONObject res = new JSONObject()
                    .put("liveid", liveId)
                    .put("request_num", 1)
                    .put("message", buffer(new byte[0]))
                    .put("secret", buffer(secret))
                    .put("pubkey", buffer(publicKey));
            return newFixedLengthResponse(Response.Status.OK, "application/json",
                    new JSONObject().put("res", res).toString());
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, NanoHTTPD.MIME_PLAINTEXT, e.toString());
        }
    }

    /**
     * A Node Buffer as JSON: {"type":"Buffer","data":[unsigned bytes]}.
     */
    private static JSONObject buffer(byte[] bytes) throws Exception {
        JSONArray data = new JSONArray();
        for (byte b : bytes) {
            data.put(b & 0xff);
        }
        return new JSONObject().put("type", "Buffer").put("data", data);
    }
}
