// Stand-in for Connect SDK's com.connectsdk.service.WebOSTVService (not served): an LG webOS TV
// driven by SSAP, JSON over a websocket on port 3000 (or the system property connectsdk.webos.port).
// connect() registers with pairingType PROMPT (the TV asks the viewer; the client key it hands out is
// kept for the next register, which then needs no prompt). Volume, channel, media, power and the
// IME text commands are ssap:// requests; arrows, OK, back and home are buttons on the pointer input
// socket the TV hands out (a second websocket, "type:button\nname:UP\n\n"). Results and text input
// status reach the listeners on the main thread.
package com.connectsdk.service;

import com.connectsdk.core.TextInputStatusInfo;
import com.connectsdk.discovery.DiscoveryFilter;
import com.connectsdk.service.capability.KeyControl;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.PowerControl;
import com.connectsdk.service.capability.TVControl;
import com.connectsdk.service.capability.TextInputControl;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.sessions.WebAppSession;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * In this stub the key, volume, channel, media and power methods take
 * WebAppSession.MessageListener callbacks, while Connect SDK's capability interfaces take
 * ResponseListener<Object> for these commands.
 */
public class WebOSTVService extends DeviceService
        implements KeyControl, TextInputControl, VolumeControl, TVControl, MediaControl, PowerControl {
    public static final String ID = "webOS TV";
    public static final String PORT_PROPERTY = "connectsdk.webos.port";
    private static final int DEFAULT_PORT = 3000;
    private static final String[] PERMISSIONS = {"CONTROL_AUDIO", "CONTROL_INPUT_TV", "CONTROL_INPUT_TEXT",
            "CONTROL_MOUSE_AND_KEYBOARD", "CONTROL_INPUT_MEDIA_PLAYBACK", "CONTROL_POWER"};
    private static final Pattern ERROR_CODE = Pattern.compile("^\\s*(\\d+)");

    private final AtomicInteger nextId = new AtomicInteger();
    private final Map<String, WebAppSession.MessageListener> pending = new ConcurrentHashMap<>();
    private final Map<String, TextInputStatusListener> subscriptions = new ConcurrentHashMap<>();
    private final List<Map.Entry<String, WebAppSession.MessageListener>> queuedButtons = new ArrayList<>();
    private WebSocketClient socket;
    private WebSocketClient pointer;
    private String registerId;
    private String pointerRequestId;
    private volatile boolean registered;
    private volatile String clientKey;

    /**
     * This stub is built from an IP address and a location string, while Connect SDK's
     * WebOSTVService is built from a ServiceDescription and a ServiceConfig.
     */
    public WebOSTVService(String ipAddress, String location) {
        super(ID, ipAddress, location);
    }

    public static DiscoveryFilter discoveryFilter() {
        return new DiscoveryFilter(ID, "urn:lge-com:service:webos-second-screen:1");
    }

    public KeyControl getKeyControl() {
        return this;
    }

    public TextInputControl getTextInputControl() {
        return this;
    }

    public VolumeControl getVolumeControl() {
        return this;
    }

    public TVControl getTVControl() {
        return this;
    }

    public MediaControl getMediaControl() {
        return this;
    }

    public PowerControl getPowerControl() {
        return this;
    }

    // --- connection and pairing

    @Override
    public synchronized void connect() {
        if (socket != null && socket.isOpen()) {
            if (registered && listener != null) listener.onConnectionSuccess(this);
            return;
        }
        int port = Integer.parseInt(System.getProperty(PORT_PROPERTY, String.valueOf(DEFAULT_PORT)));
        final URI uri = URI.create("ws://" + getIpAddress() + ":" + port);
        socket = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                sendRegister(this);
            }

            @Override
            public void onMessage(String message) {
                handleMessage(this, message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                handleClose(this, new ServiceCommandError(code, "webOS TV socket closed: " + reason));
            }

            @Override
            public void onError(Exception ex) {
                // onClose follows with the reason
            }
        };
        socket.connect();
    }

    /**
     * The PIN typed for PIN pairing; a prompt the viewer accepts on the TV needs none.
     */
    @Override
    public synchronized void sendPairingKey(String pairingKey) {
        if (socket == null || !socket.isOpen()) return;
        try {
            socket.send(message("request", String.valueOf(nextId.incrementAndGet()), "ssap://pairing/setPin",
                    new JSONObject().put("pin", pairingKey)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Gives up a registration the TV has not yet granted. */
    @Override
    public synchronized void cancelPairing() {
        if (!registered && socket != null) disconnect();
    }

    @Override
    public void disconnect() {
        WebSocketClient closing;
        WebSocketClient closingPointer;
        synchronized (this) {
            closing = socket;
            closingPointer = pointer;
            socket = null;
            pointer = null;
            registered = false;
            pointerRequestId = null;
        }
        if (closing != null) closing.close();
        if (closingPointer != null) closingPointer.close();
        failAll(new ServiceCommandError(0, "webOS TV disconnected"));
    }

    private void sendRegister(WebSocketClient client) {
        try {
            JSONObject payload = new JSONObject()
                    .put("forcePairing", false)
                    .put("pairingType", "PROMPT")
                    .put("manifest", new JSONObject()
                            .put("manifestVersion", 1)
                            .put("permissions", new JSONArray(Arrays.asList(PERMISSIONS))));
            if (clientKey != null) payload.put("client-key", clientKey);
            String id = "register_" + nextId.incrementAndGet();
            synchronized (this) {
                if (client != socket) return;
                registerId = id;
            }
            client.send(message("register", id, null, payload));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handleClose(WebSocketClient client, ServiceCommandError error) {
        boolean wasRegistered;
        synchronized (this) {
            if (client != socket) return; // closed on purpose, or an older socket
            wasRegistered = registered;
            socket = null;
            registered = false;
            if (pointer != null) pointer.close();
            pointer = null;
            pointerRequestId = null;
        }
        failAll(error);
        DeviceServiceListener l = listener;
        if (l == null) return;
        if (wasRegistered) {
            l.onDisconnect(this, error);
        } else {
            l.onConnectionFailure(this, error);
        }
    }

    private void failAll(ServiceCommandError error) {
        for (String id : new ArrayList<>(pending.keySet())) postError(pending.remove(id), error);
        subscriptions.clear();
        failQueuedButtons(error);
    }

    // --- incoming

    private void handleMessage(WebSocketClient client, String text) {
        JSONObject message;
        try {
            message = new JSONObject(text);
        } catch (JSONException e) {
            return;
        }
        String type = message.optString("type");
        String id = message.optString("id");
        JSONObject payload = message.optJSONObject("payload");
        String pointerId;
        synchronized (this) {
            if (client != socket) return;
            if (id.equals(registerId)) {
                handleRegisterReply(client, type, payload, message);
                return;
            }
            pointerId = pointerRequestId;
        }
        ServiceCommandError error = errorOf(type, payload, message);
        if (id.equals(pointerId)) {
            handlePointerSocketReply(error, payload);
            return;
        }
        final TextInputStatusListener subscriber = subscriptions.get(id);
        if (subscriber != null) {
            final ServiceCommandError subscribeError = error;
            final TextInputStatusInfo info = subscribeError == null ? textInputStatus(payload) : null;
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (subscribeError != null) {
                        subscriber.onError(subscribeError);
                    } else {
                        subscriber.onSuccess(info);
                    }
                }
            });
            return;
        }
        WebAppSession.MessageListener l = pending.remove(id);
        if (error != null) {
            postError(l, error);
        } else {
            postSuccess(l, payload);
        }
    }

    private void handleRegisterReply(WebSocketClient client, String type, JSONObject payload, JSONObject message) {
        DeviceServiceListener l = listener;
        if ("registered".equals(type)) {
            if (payload != null && payload.has("client-key")) clientKey = payload.optString("client-key");
            registered = true;
            requestPointerSocket();
            if (l != null) l.onConnectionSuccess(this);
            return;
        }
        ServiceCommandError error = errorOf(type, payload, message);
        if (error != null) {
            socket = null;
            client.close();
            if (l != null) l.onConnectionFailure(this, error);
            return;
        }
        if (payload != null && payload.has("pairingType") && l != null) {
            String pairingType = payload.optString("pairingType");
            l.onPairingRequired(this, "PIN".equals(pairingType) ? PairingType.PIN_CODE
                    : "COMBINED".equals(pairingType) ? PairingType.MIXED : PairingType.FIRST_SCREEN);
        }
    }

    private static ServiceCommandError errorOf(String type, JSONObject payload, JSONObject message) {
        if ("error".equals(type)) {
            String text = message.optString("error", "error");
            Matcher m = ERROR_CODE.matcher(text);
            return new ServiceCommandError(m.find() ? Integer.parseInt(m.group(1)) : 0, text);
        }
        if (payload != null && payload.has("returnValue") && !payload.optBoolean("returnValue")) {
            return new ServiceCommandError(payload.optInt("errorCode", 0), payload.optString("errorText", "failed"));
        }
        return null;
    }

    private static TextInputStatusInfo textInputStatus(JSONObject payload) {
        JSONObject widget = payload != null ? payload.optJSONObject("currentWidget") : null;
        if (widget == null) return new TextInputStatusInfo(false, null);
        return new TextInputStatusInfo(widget.optBoolean("focus"), widget.optString("contentType", null));
    }

    // --- outgoing

    private static String message(String type, String id, String uri, JSONObject payload) throws JSONException {
        JSONObject message = new JSONObject().put("type", type).put("id", id);
        if (uri != null) message.put("uri", uri);
        if (payload != null) message.put("payload", payload);
        return message.toString();
    }

    private void request(String uri, JSONObject payload, WebAppSession.MessageListener l) {
        send("request", uri, payload, l, null);
    }

    private void send(String type, String uri, JSONObject payload, WebAppSession.MessageListener l,
                      final TextInputStatusListener subscriber) {
        String id = String.valueOf(nextId.incrementAndGet());
        WebSocketClient client;
        synchronized (this) {
            client = registered ? socket : null;
        }
        if (client == null || !client.isOpen()) {
            final ServiceCommandError error = new ServiceCommandError(0, "webOS TV not connected");
            if (subscriber != null) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        subscriber.onError(error);
                    }
                });
            }
            postError(l, error);
            return;
        }
        if (l != null) pending.put(id, l);
        if (subscriber != null) subscriptions.put(id, subscriber);
        try {
            client.send(message(type, id, uri, payload));
        } catch (Exception e) {
            subscriptions.remove(id);
            postError(pending.remove(id), new ServiceCommandError(0, "webOS TV send failed: " + e));
        }
    }

    private static JSONObject payload(String key, Object value) {
        try {
            return new JSONObject().put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // --- pointer input socket

    private synchronized void requestPointerSocket() {
        if (pointerRequestId != null || socket == null) return;
        pointerRequestId = String.valueOf(nextId.incrementAndGet());
        try {
            socket.send(message("request", pointerRequestId,
                    "ssap://com.webos.service.networkinput/getPointerInputSocket", null));
        } catch (Exception e) {
            pointerRequestId = null;
        }
    }

    private void handlePointerSocketReply(ServiceCommandError error, JSONObject payload) {
        String path = payload != null ? payload.optString("socketPath", null) : null;
        if (error != null || path == null) {
            synchronized (this) {
                pointerRequestId = null;
            }
            failQueuedButtons(error != null ? error : new ServiceCommandError(0, "no pointer socket path"));
            return;
        }
        WebSocketClient client = new WebSocketClient(URI.create(path)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                flushButtons(this);
            }

            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                synchronized (WebOSTVService.this) {
                    if (pointer != this) return;
                    pointer = null;
                    pointerRequestId = null;
                }
                failQueuedButtons(new ServiceCommandError(code, "pointer socket closed: " + reason));
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        synchronized (this) {
            if (socket == null) return;
            pointer = client;
        }
        client.connect();
    }

    private void button(String name, WebAppSession.MessageListener l) {
        WebSocketClient client;
        synchronized (this) {
            if (!registered) {
                postError(l, new ServiceCommandError(0, "webOS TV not connected"));
                return;
            }
            client = pointer;
            if (client == null || !client.isOpen()) {
                queuedButtons.add(new AbstractMap.SimpleEntry<>(name, l));
                if (pointerRequestId == null) requestPointerSocket();
                return;
            }
        }
        sendButton(client, name, l);
    }

    private void sendButton(WebSocketClient client, String name, WebAppSession.MessageListener l) {
        try {
            client.send("type:button\nname:" + name + "\n\n");
            postSuccess(l, null);
        } catch (Exception e) {
            postError(l, new ServiceCommandError(0, "pointer send failed: " + e));
        }
    }

    private void flushButtons(WebSocketClient client) {
        List<Map.Entry<String, WebAppSession.MessageListener>> buttons;
        synchronized (this) {
            if (client != pointer) return;
            buttons = new ArrayList<>(queuedButtons);
            queuedButtons.clear();
        }
        for (Map.Entry<String, WebAppSession.MessageListener> b : buttons) sendButton(client, b.getKey(), b.getValue());
    }

    private void failQueuedButtons(ServiceCommandError error) {
        List<Map.Entry<String, WebAppSession.MessageListener>> buttons;
        synchronized (this) {
            buttons = new ArrayList<>(queuedButtons);
            queuedButtons.clear();
        }
        for (Map.Entry<String, WebAppSession.MessageListener> b : buttons) postError(b.getValue(), error);
    }

    // --- KeyControl (pointer buttons)

    @Override
    public void up(WebAppSession.MessageListener listener) {
        button("UP", listener);
    }

    @Override
    public void down(WebAppSession.MessageListener listener) {
        button("DOWN", listener);
    }

    @Override
    public void left(WebAppSession.MessageListener listener) {
        button("LEFT", listener);
    }

    @Override
    public void right(WebAppSession.MessageListener listener) {
        button("RIGHT", listener);
    }

    @Override
    public void ok(WebAppSession.MessageListener listener) {
        button("ENTER", listener);
    }

    @Override
    public void back(WebAppSession.MessageListener listener) {
        button("BACK", listener);
    }

    @Override
    public void home(WebAppSession.MessageListener listener) {
        button("HOME", listener);
    }

    public void sendKeyCode(KeyControl.KeyCode keyCode, WebAppSession.MessageListener listener) {
        button(keyCode.name(), listener);
    }

    // --- TextInputControl (the TV's IME)

    @Override
    public void sendText(String input) {
        try {
            request("ssap://com.webos.service.ime/insertText",
                    new JSONObject().put("text", input).put("replace", 0), null);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void sendDelete() {
        request("ssap://com.webos.service.ime/deleteCharacters", payload("count", 1), null);
    }

    @Override
    public void sendEnter() {
        request("ssap://com.webos.service.ime/sendEnterKey", null, null);
    }

    @Override
    public void subscribeTextInputStatus(TextInputStatusListener listener) {
        send("subscribe", "ssap://com.webos.service.ime/registerRemoteKeyboard", null, null, listener);
    }

    // --- VolumeControl, TVControl, MediaControl, PowerControl

    @Override
    public void volumeUp(WebAppSession.MessageListener listener) {
        request("ssap://audio/volumeUp", null, listener);
    }

    @Override
    public void volumeDown(WebAppSession.MessageListener listener) {
        request("ssap://audio/volumeDown", null, listener);
    }

    @Override
    public void setMute(boolean mute, WebAppSession.MessageListener listener) {
        request("ssap://audio/setMute", payload("mute", mute), listener);
    }

    @Override
    public void channelUp(WebAppSession.MessageListener listener) {
        request("ssap://tv/channelUp", null, listener);
    }

    @Override
    public void channelDown(WebAppSession.MessageListener listener) {
        request("ssap://tv/channelDown", null, listener);
    }

    @Override
    public void play(WebAppSession.MessageListener listener) {
        request("ssap://media.controls/play", null, listener);
    }

    @Override
    public void pause(WebAppSession.MessageListener listener) {
        request("ssap://media.controls/pause", null, listener);
    }

    @Override
    public void stop(WebAppSession.MessageListener listener) {
        request("ssap://media.controls/stop", null, listener);
    }

    @Override
    public void rewind(WebAppSession.MessageListener listener) {
        request("ssap://media.controls/rewind", null, listener);
    }

    @Override
    public void fastForward(WebAppSession.MessageListener listener) {
        request("ssap://media.controls/fastForward", null, listener);
    }

    @Override
    public void powerOff(WebAppSession.MessageListener listener) {
        request("ssap://system/turnOff", null, listener);
    }

    /**
     * SSAP cannot wake a TV that is off (its socket is closed then); waking needs Wake-on-LAN to
     * the TV's MAC address, which discovery here does not learn.
     */
    @Override
    public void powerOn(WebAppSession.MessageListener listener) {
        postError(listener, new ServiceCommandError(0, "webOS TV cannot be powered on over SSAP"));
    }
}
