// Stand-in for Connect SDK's com.connectsdk.discovery.provider.SSDPDiscoveryProvider (not served):
// sends a real SSDP M-SEARCH for each registered search target, reads the replies, fetches each
// reply's LOCATION description for the friendly name and reports the service to the manager. The
// search goes to the target in the system property connectsdk.ssdp.target (host:port), by default
// 127.0.0.1:1900: this stand-in never sends to the multicast group.
package com.connectsdk.discovery.provider;

import android.content.Context;

import com.connectsdk.discovery.DiscoveryFilter;
import com.connectsdk.discovery.DiscoveryManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SSDPDiscoveryProvider {

    public static final String TARGET_PROPERTY = "connectsdk.ssdp.target";
    private static final String DEFAULT_TARGET = "127.0.0.1:1900";
    private static final long RESCAN_INTERVAL = 10000;
    private static final Pattern FRIENDLY_NAME = Pattern.compile("<friendlyName>(.*?)</friendlyName>", Pattern.DOTALL);

    private final Context context;
    private final List<DiscoveryFilter> filters = new CopyOnWriteArrayList<>();
    private final Set<String> foundServices = ConcurrentHashMap.newKeySet();
    private DiscoveryManager manager;
    private DatagramSocket socket;
    private Thread receiver;
    private Timer timer;

    public SSDPDiscoveryProvider(Context context) {
        this.context = context;
    }

    public void setManager(DiscoveryManager manager) {
        this.manager = manager;
    }

    public void addDeviceFilter(DiscoveryFilter filter) {
        filters.add(filter);
    }

    public synchronized void start() {
        if (socket != null) return;
        try {
            socket = new DatagramSocket();
        } catch (IOException e) {
            return;
        }
        final DatagramSocket current = socket;
        receiver = new Thread(new Runnable() {
            @Override
            public void run() {
                receive(current);
            }
        }, "ssdp-receiver");
        receiver.setDaemon(true);
        receiver.start();
        timer = new Timer("ssdp-search", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendSearch(current);
            }
        }, 0, RESCAN_INTERVAL);
    }

    public synchronized void stop() {
        if (timer != null) timer.cancel();
        timer = null;
        if (socket != null) socket.close();
        socket = null;
        receiver = null;
        foundServices.clear();
    }

    private void sendSearch(DatagramSocket current) {
        String target = System.getProperty(TARGET_PROPERTY, DEFAULT_TARGET);
        int colon = target.lastIndexOf(':');
        String host = colon > 0 ? target.substring(0, colon) : target;
        int port = colon > 0 ? Integer.parseInt(target.substring(colon + 1)) : 1900;
        for (DiscoveryFilter filter : filters) {
            String search = "M-SEARCH * HTTP/1.1\r\n"
                    + "HOST: " + host + ":" + port + "\r\n"
                    + "MAN: \"ssdp:discover\"\r\n"
                    + "MX: 5\r\n"
                    + "ST: " + filter.getServiceFilter() + "\r\n"
                    + "USER-AGENT: Android UPnP/1.1 ConnectSDK\r\n\r\n";
            byte[] data = search.getBytes(StandardCharsets.UTF_8);
            try {
                current.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void receive(DatagramSocket current) {
        byte[] buffer = new byte[4096];
        while (!current.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                current.receive(packet);
            } catch (IOException e) {
                return;
            }
            String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
            handleResponse(text, packet.getAddress().getHostAddress());
        }
    }

    private void handleResponse(String text, final String ipAddress) {
        String[] lines = text.split("\r\n");
        if (lines.length == 0 || !lines[0].startsWith("HTTP/1.1 200")) return;
        Map<String, String> headers = new HashMap<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.put(lines[i].substring(0, colon).trim().toUpperCase(Locale.US),
                        lines[i].substring(colon + 1).trim());
            }
        }
        String st = headers.get("ST");
        final String location = headers.get("LOCATION");
        if (st == null || location == null) return;
        for (final DiscoveryFilter filter : filters) {
            if (!filter.getServiceFilter().equals(st)) continue;
            // Each IP address and search target pair is reported once, until stop() clears the
            // set. Unlike the SDK's provider, which drops services that stop answering and reports
            // them as removed, this stub never reports a service as lost.
            if (!foundServices.add(ipAddress + " " + st)) continue;
            Thread fetch = new Thread(new Runnable() {
                @Override
                public void run() {
                    String friendlyName = fetchFriendlyName(location);
                    DiscoveryManager m = manager;
                    if (m != null) {
                        m.onServiceAdded(ipAddress, friendlyName != null ? friendlyName : ipAddress,
                                filter.getServiceId(), location);
                    }
                }
            }, "ssdp-location");
            fetch.setDaemon(true);
            fetch.start();
        }
    }

    private static String fetchFriendlyName(String location) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(location).openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] chunk = new byte[2048];
                int n;
                while ((n = in.read(chunk)) > 0) {
                    out.write(chunk, 0, n);
                }
                Matcher matcher = FRIENDLY_NAME.matcher(out.toString("UTF-8"));
                return matcher.find() ? matcher.group(1).trim() : null;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
