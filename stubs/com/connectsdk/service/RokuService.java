// Stand-in for Connect SDK's com.connectsdk.service.RokuService (not served), with the members the
// app's modified SDK adds (launchChannel, astrix, power, volUp/volDown/volMute, instantReplay): a
// Roku player driven by the External Control Protocol, empty-body HTTP POSTs to the host and port
// of the SSDP reply's LOCATION (else the device's address on 8060): /keypress/<key>,
// /keypress/Lit_<char> for each typed character, /launch/<channel id>. Requests go out one at a
// time, in order, off the main thread.
package com.connectsdk.service;

import com.connectsdk.discovery.DiscoveryFilter;
import com.connectsdk.service.capability.KeyControl;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.TextInputControl;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.sessions.WebAppSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RokuService extends DeviceService implements KeyControl, MediaControl, TextInputControl {
    public static final String ID = "Roku";
    private static final int ECP_PORT = 8060;

    private final String baseUrl;
    private final ExecutorService requests = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "roku-ecp");
            thread.setDaemon(true);
            return thread;
        }
    });

    public RokuService(String ipAddress, String location) {
        super(ID, ipAddress, location);
        String host = ipAddress;
        int port = ECP_PORT;
        if (location != null) {
            try {
                URL url = new URL(location);
                if (url.getHost().length() > 0) host = url.getHost();
                if (url.getPort() > 0) port = url.getPort();
            } catch (IOException e) {
                // not a URL: the device's address on the ECP port
            }
        }
        baseUrl = "http://" + host + ":" + port;
    }

    public static DiscoveryFilter discoveryFilter() {
        return new DiscoveryFilter(ID, "roku:ecp");
    }

    /**
     * ECP needs no session: the player is connected once its device description answers.
     */
    @Override
    public void connect() {
        requests.execute(new Runnable() {
            @Override
            public void run() {
                DeviceServiceListener l = listener;
                try {
                    request("GET", "/");
                    if (l != null) l.onConnectionSuccess(RokuService.this);
                } catch (ServiceCommandError e) {
                    if (l != null) l.onConnectionFailure(RokuService.this, e);
                }
            }
        });
    }

    public KeyControl getKeyControl() {
        return this;
    }

    public MediaControl getMediaControl() {
        return this;
    }

    public TextInputControl getTextInputControl() {
        return this;
    }

    public void launchChannel(String channelId, WebAppSession.MessageListener listener) {
        post("/launch/" + channelId, listener);
    }

    /** The remote's * key, which ECP calls Info. */
    public void astrix(WebAppSession.MessageListener listener) {
        keypress("Info", listener);
    }

    public void power(WebAppSession.MessageListener listener) {
        keypress("Power", listener);
    }

    public void volUp(WebAppSession.MessageListener listener) {
        keypress("VolumeUp", listener);
    }

    public void volDown(WebAppSession.MessageListener listener) {
        keypress("VolumeDown", listener);
    }

    public void volMute(WebAppSession.MessageListener listener) {
        keypress("VolumeMute", listener);
    }

    public void instantReplay(WebAppSession.MessageListener listener) {
        keypress("InstantReplay", listener);
    }

    /**
     * Here the controls take a WebAppSession.MessageListener; Connect SDK's KeyControl and
     * MediaControl methods take a ResponseListener<Object>.
     */
    @Override
    public void up(WebAppSession.MessageListener listener) {
        keypress("Up", listener);
    }

    @Override
    public void down(WebAppSession.MessageListener listener) {
        keypress("Down", listener);
    }

    @Override
    public void left(WebAppSession.MessageListener listener) {
        keypress("Left", listener);
    }

    @Override
    public void right(WebAppSession.MessageListener listener) {
        keypress("Right", listener);
    }

    @Override
    public void ok(WebAppSession.MessageListener listener) {
        keypress("Select", listener);
    }

    @Override
    public void back(WebAppSession.MessageListener listener) {
        keypress("Back", listener);
    }

    @Override
    public void home(WebAppSession.MessageListener listener) {
        keypress("Home", listener);
    }

    /** Play is ECP's play/pause toggle. */
    @Override
    public void play(WebAppSession.MessageListener listener) {
        keypress("Play", listener);
    }

    @Override
    public void pause(WebAppSession.MessageListener listener) {
        keypress("Play", listener);
    }

    @Override
    public void stop(WebAppSession.MessageListener listener) {
        postError(listener, new ServiceCommandError(0, "ECP has no stop key"));
    }

    @Override
    public void rewind(WebAppSession.MessageListener listener) {
        keypress("Rev", listener);
    }

    @Override
    public void fastForward(WebAppSession.MessageListener listener) {
        keypress("Fwd", listener);
    }

    /** One Lit_ keypress per character, URL-encoded (a space goes as Lit_+). */
    @Override
    public void sendText(String input) {
        int i = 0;
        while (i < input.length()) {
            int end = input.offsetByCodePoints(i, 1);
            try {
                keypress("Lit_" + URLEncoder.encode(input.substring(i, end), "UTF-8"), null);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            i = end;
        }
    }

    @Override
    public void sendDelete() {
        keypress("Backspace", null);
    }

    @Override
    public void sendEnter() {
        keypress("Enter", null);
    }

    /** ECP does not report the player's keyboard. */
    @Override
    public void subscribeTextInputStatus(final TextInputStatusListener listener) {
        // Returns nothing in this stub; Connect SDK's subscribeTextInputStatus returns a
        // ServiceSubscription the caller can later unsubscribe.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onError(new ServiceCommandError(0, "Roku ECP does not report text input status"));
            }
        });
    }

    @Override
    public void disconnect() {
        // nothing is held open between requests
    }

    private void keypress(String key, WebAppSession.MessageListener listener) {
        post("/keypress/" + key, listener);
    }

    private void post(final String path, final WebAppSession.MessageListener listener) {
        requests.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    postSuccess(listener, request("POST", path));
                } catch (ServiceCommandError e) {
                    postError(listener, e);
                }
            }
        });
    }

    private String request(String method, String path) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setRequestMethod(method);
            if ("POST".equals(method)) {
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(0);
                connection.getOutputStream().close();
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new ServiceCommandError(code, method + " " + path + ": " + connection.getResponseMessage());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] chunk = new byte[2048];
                int n;
                while ((n = in.read(chunk)) > 0) body.write(chunk, 0, n);
                return body.toString("UTF-8");
            }
        } catch (IOException e) {
            throw new ServiceCommandError(0, method + " " + path + ": " + e);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
