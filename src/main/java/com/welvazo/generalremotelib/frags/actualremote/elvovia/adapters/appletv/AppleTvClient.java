/*
 * Sends remote-control commands to a media receiver over HTTP through one Volley queue held by a
 * process-wide instance. init must run first, since getInstance returns null until then, and host,
 * port, pairing GUID and session id must be set through the setters before the calls that format
 * them into URLs. login sends a GET that carries the pairing GUID, sendPlayPause sends a GET
 * scoped to the session, and sendPrompt posts a body built by DaapEncoder. Every request is an
 * AppleTvRequest, which treats status codes below 400 as success and hands the raw body to the
 * listener.
 */
package com.welvazo.generalremotelib.frags.actualremote.elvovia.adapters.appletv;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppleTvClient{
    private static AppleTvClient instance;
    /**
     * These header maps are shared by every request, so AppleTvRequest copies them before removing
     * Content-Type.
     */
    private static Map<String, String> defaultHeaders = new HashMap<>();
    private static Map<String, String> loginHeaders = new HashMap<>();
    private static Map<String, String> xmlHeaders = new HashMap<>();
    /**
     * The pairing GUID string is inserted directly after the "0x" prefix, and the port is
     * formatted with %d.
     */
    private static String LOGIN_URL_FORMAT = "http://%s:%d/login?pairing-guid=0x%s&hasFP=1";
    private static String PLAY_PAUSE_URL_FORMAT = "http://%s:%d/ctrl-int/1/playpause?session-id=%d";
    private static String PROMPT_URL_FORMAT = "http://%s:%d/ctrl-int/1/controlpromptentry?prompt-id=%d&session-id=%d";

    private Context appContext;
    private RequestQueue requestQueue;
    private int maxRetries = 3;

    static {
        loginHeaders.put("Accept-Encoding", "gzip");
        loginHeaders.put("Accept-Language", "en-us");
        loginHeaders.put("Connection", "keep-alive");
        loginHeaders.put("Accept", "/");
        loginHeaders.put("Viewer-Only-Client", "1");
        loginHeaders.put("Client-DAAP-Version", "3.10");
    }

    static {
        defaultHeaders.put("Accept-Encoding", "gzip");
        defaultHeaders.put("Accept-Language", "en-us");
        defaultHeaders.put("User-Agent", "CiderTV - Android");
        defaultHeaders.put("Connection", "keep-alive");
        defaultHeaders.put("Accept", "/");
        defaultHeaders.put("Content-Type", "application/x-www-form-urlencoded");
        defaultHeaders.put("Viewer-Only-Client", "1");
        defaultHeaders.put("Client-DAAP-Version", "3.10");
        defaultHeaders.put("Client-ATV-Sharing-Version", "1.0");
    }

    static {
        xmlHeaders.put("Content-Type", "text/xml;charset=\"utf-8\"");
        xmlHeaders.put("Accept-Language", "en-us");
        xmlHeaders.put("Accept-Encoding", "gzip, deflate");
        xmlHeaders.put("Accept", "*/*");
    }

    /**
     * sessionId stays -1 until setSessionId is called, and that value is formatted into the
     * play-pause and prompt URLs unchanged.
     */
    private int pendingSessionId = -1;
    private String pairingGuid;
    private String host;
    private int port;
    /**
     * promptId is advanced after each prompt is queued, so consecutive prompts carry 0, 1, 2 and
     * so on.
     */
    private int promptId = 0;
    private int sessionId = -1;
    private int pendingPromptId = -1;
    private SessionState sessionState = new SessionState();

    private AppleTvClient(Context context) {
        appContext = context;
        requestQueue = createRequestQueue(context);
        // A RequestQueue built by hand dispatches nothing until start() is called, so requests
        // added before this would sit unsent.
        requestQueue.start();
    }

    /**
     * The root item has a null tag, so the body is just the two items back to back; for command
     * "x" that is "cmcc", 00 00 00 01, "0", then "cmbe", 00 00 00 01, "x", 18 bytes in total.
     */
    private void sendPromptEntry(String command) {
        Log.d("remotedbg", String.format(PROMPT_URL_FORMAT, host, port, promptId, sessionId));
        Log.d("remotedbg", command);
        List<DaapEncoder.DaapItem> entryItems = new ArrayList<>();
        entryItems.add(new DaapEncoder.DaapItem("cmcc", "0", false, null));
        entryItems.add(new DaapEncoder.DaapItem("cmbe", command, false, null));
        // The same sessionState object receives both the success and the error callback. The
        // form-urlencoded Content-Type from defaultHeaders reaches the server through
        // getBodyContentType.
        requestQueue.add(new AppleTvRequest(Request.Method.POST, String.format(PROMPT_URL_FORMAT, host, port, promptId, sessionId),
                defaultHeaders, DaapEncoder.encode(new DaapEncoder.DaapItem(null, null, false, entryItems)), sessionState, sessionState));
        // The URL has already captured the current id, and the increment happens when the request
        // is queued rather than when it succeeds.
        promptId++;
        Log.d("remotedbg", "" + promptId);
    }

    public static class AppleTvRequest extends Request<ByteArrayInputStream> {
        Response.Listener<ByteArrayInputStream> listener;

        Map<String, String> headers;
        byte[] body;
        String bodyContentType;

        public AppleTvRequest(int method, String url, Map<String, String> headers, byte[] body, Response.Listener<ByteArrayInputStream> listener,
                              Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            this.listener = listener;
            // Work on a copy so the shared header maps keep their Content-Type
            this.headers = new HashMap<>(headers);
            this.body = body;
            // Content-Type travels through getBodyContentType() instead of the header map; the map copy must not
            // also carry it.
            this.bodyContentType = this.headers.get("Content-Type");
            this.headers.remove("Content-Type");
        }

        @Override
        protected Response<ByteArrayInputStream> parseNetworkResponse(NetworkResponse response) {
            // Success is returned with a null cache entry, so the disk cache never stores a reply;
            // a status of 400 or higher becomes an error whose message is the code, for example
            // "403".
            if (response.statusCode < 400) {
                return Response.success(new ByteArrayInputStream(response.data), null);
            }
            return Response.error(new VolleyError(response.statusCode + ""));
        }

        @Override
        protected void deliverResponse(ByteArrayInputStream response) {
            listener.onResponse(response);
        }

        /**
         * Every request has HIGH priority, so Volley orders requests by the sequence in which they
         * were added.
         */
        private Priority priority = Priority.HIGH;

        @Override
        public Priority getPriority() {
            return priority;
        }

        @Override
        public String getBodyContentType() {
            return bodyContentType;
        }

        @Override
        public byte[] getBody() {
            return body;
        }

        @Override
        public Map<String, String> getHeaders() {
            return headers;
        }
    }

    public void login(Response.Listener<ByteArrayInputStream> listener, Response.ErrorListener errorListener) {
        Log.d("remotedbg", String.format(LOGIN_URL_FORMAT, host, port, pairingGuid));
        // Login uses GET with an empty body and the login headers, which carry no
        // Content-Type, so getBodyContentType() returns null.
        requestQueue.add(new AppleTvRequest(Request.Method.GET, String.format(LOGIN_URL_FORMAT, host, port, pairingGuid),
                loginHeaders, new byte[] {}, listener, errorListener));
    }

    public static AppleTvClient getInstance() {
        return instance;
    }

    public static void init(Context context) {
        // Storing the application context keeps the instance from holding a shorter-lived context.
        // Each call builds a new client with its own queue.
        instance = new AppleTvClient(context.getApplicationContext());
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    /**
     * With one network thread, requests go out one at a time in queue order.
     */
    static int threadCount = 1;

    private static RequestQueue createRequestQueue(Context context) {
        // The disk cache is capped at 2 MiB and lives in the app's cache directory.
        return new RequestQueue(new DiskBasedCache(context.getCacheDir(), 2 * 1024 * 1024), new BasicNetwork(new HurlStack()), threadCount);
    }

    public void sendPlayPause() {
        // Play-pause reuses the login headers, which carry no Content-Type, and sends an empty
        // body.
        requestQueue.add(new AppleTvRequest(Request.Method.GET, String.format(PLAY_PAUSE_URL_FORMAT, host, port, sessionId),
                loginHeaders, new byte[] {}, sessionState, sessionState));
    }

    public void sendPrompt(String command) {
        sendPromptEntry(command);
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setPromptId(int promptId) {
        this.promptId = promptId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public void setPairingGuid(String pairingGuid) {
        this.pairingGuid = pairingGuid;
    }
}
