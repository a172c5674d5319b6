// Stand-in for the Google Android TV remote library's Device (not served): a connection to one TV.
// It asks for the pairing code shown on the TV and reports the configuration done once a code is
// set; with no TV here, what it would send (the code, keys, intents and text) is kept in getSent().
package com.google.android.tv.support.remote.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;

import com.google.android.tv.remote.Capabilities;
import com.google.android.tv.support.remote.discovery.DeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Device {

    public interface Listener {
        void onConnecting(Device device);

        void onConnected(Device device);

        void onConnectFailed(Device device);

        void onDisconnected(Device device);

        void onPairingRequired(Device device);

        void onConfigureSuccess(Device device);

        void onConfigureFailure(Device device, int code);

        void onCapabilities(Device device, Capabilities capabilities);

        void onDeveloperStatus(Device device, boolean enabled);

        void onBugReportStatus(Device device, int status);

        void onAsset(Device device, String name, Map<String, String> values, byte[] data);

        void onBundle(Device device, int type, Bundle bundle);

        void onShowIme(Device device, EditorInfo info, boolean show, ExtractedText text);

        void onHideIme(Device device);

        void onCompletionInfo(Device device, CompletionInfo[] infos);

        void onStartVoice(Device device);

        void onStopVoice(Device device);

        void onVoiceSoundLevel(Device device, int level);

        void onException(Device device, Exception e);
    }

    private static final List<String> sent = Collections.synchronizedList(new ArrayList<>());

    private final DeviceInfo deviceInfo;
    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Device(DeviceInfo deviceInfo, Listener listener) {
        this.deviceInfo = deviceInfo;
        this.listener = listener;
    }

    public static Device from(Context context, DeviceInfo info, Listener listener) {
        Device device = new Device(info, listener);
        device.handler.post(() -> {
            listener.onConnecting(device);
            listener.onConnected(device);
            listener.onPairingRequired(device);
        });
        return device;
    }

    /**
     * What each device sent, in order: "<host> pairing <code>", "<host> key <code> <action>",
     * "<host> intent <uri>", "<host> text <text>".
     */
    public static List<String> getSent() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }

    private void send(String what) {
        sent.add(deviceInfo.getUri().getHost() + " " + what);
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Any code is accepted here; a real TV rejects a wrong pairing code.
     */
    public void setPairingSecret(String secret) {
        send("pairing " + secret);
        handler.post(() -> listener.onConfigureSuccess(this));
    }

    public void cancelPairing() {
    }

    public void disconnect() {
        handler.post(() -> listener.onDisconnected(this));
    }

    public void sendKeyEvent(int keyCode, int action) {
        send("key " + keyCode + " " + action);
    }

    public void sendIntent(Intent intent) {
        send("intent " + intent.toUri(0));
    }

    public void commitText(CharSequence text, int newCursorPosition) {
        send("text " + text);
    }
}
