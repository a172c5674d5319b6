/*
 * Sweeps the Wi-Fi subnet for live hosts. The constructor reads the local address and prefix
 * length once. doInBackground derives the host range from them, queues one probe per address on a
 * 32-thread pool, and waits for the pool while watching for cancellation. Each probe calls
 * isReachable, looks up the MAC of a host that answers, and posts the host or any IOException to
 * the main thread through mainHandler. Every finished probe also bumps a shared counter that
 * drives the percentage progress.
 */
package com.welvazo.generalremotelib.frags.actualremote.elvovia.search.zalvara.inner;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import app.device.LanDevice;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Scans every host address of the Wi-Fi subnet: a host that answers within the timeout given to
 * execute (ms) is reported with its MAC from the ARP table. Starting, progress, hosts and the end
 * are reported on the main thread.
 */
public class ZalvaRaTask extends AsyncTask<Integer, Integer, Boolean> {
    /**
     * At most 32 probes run at once, so with a 500 ms timeout a /24 (254 hosts) takes roughly 8
     * rounds, about 4 s, when no host answers.
     */
    private static final int THREADS = 32;
    private static final String NO_MAC = "00:00:00:00:00:00";

    private final ScanListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int ip;
    private final int prefixLength;

    public ZalvaRaTask(ScanListener listener, Context context) throws UnknownHostException, Wireless.NoWifiManagerException {
        this.listener = listener;
        Wireless wireless = new Wireless(context);
        this.ip = wireless.getLocalAddress(Integer.class);
        this.prefixLength = wireless.getNetworkPrefixLength();
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        final int timeout = params[0];
        int mask = prefixLength == 0 ? 0 : -1 << (32 - prefixLength);
        int network = ip & mask;
        int broadcast = network | ~mask;
        // a /31 or /32 has no network and broadcast address to leave out
        int first = prefixLength >= 31 ? network : network + 1;
        int last = prefixLength >= 31 ? broadcast : broadcast - 1;
        final long total = (last & 0xFFFFFFFFL) - (first & 0xFFFFFFFFL) + 1;
        final AtomicInteger scanned = new AtomicInteger();

        ExecutorService pool = Executors.newFixedThreadPool(THREADS);
        for (long host = first & 0xFFFFFFFFL; host <= (last & 0xFFFFFFFFL); host++) {
            final int address = (int) host;
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    probe(address, timeout, scanned, total);
                }
            });
        }
        pool.shutdown();
        try {
            // Polls every 100 ms so a cancel is noticed while probes still run; true is returned
            // only once every queued probe has finished.
            while (!pool.awaitTermination(100, TimeUnit.MILLISECONDS)) {
                if (isCancelled()) {
                    // shutdownNow drops the queued probes and interrupts the running ones.
                    pool.shutdownNow();
                    return false;
                }
            }
        } catch (InterruptedException e) {
            pool.shutdownNow();
            return false;
        }
        return true;
    }

    /**
     * Runs on a pool thread: scanned is the only state shared between probes, and devices and
     * errors reach the listener only through the main-thread handler.
     */
    private void probe(int address, int timeout, final AtomicInteger scanned, long total) {
        if (isCancelled()) return;
        try {
            // Puts the top byte first, so the int is read with its first octet in bits 24 to 31.
            InetAddress host = InetAddress.getByAddress(new byte[]{
                    (byte) (address >>> 24), (byte) (address >>> 16), (byte) (address >>> 8), (byte) address});
            if (host.isReachable(timeout)) {
                String hostIp = host.getHostAddress();
                final LanDevice device = new LanDevice(readMac(hostIp), hostIp);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener gets the live counter, so it may read a larger count than
                        // when this host was found.
                        listener.onHostFound(device, scanned);
                    }
                });
            }
        } catch (final IOException e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(e);
                }
            });
        }
        // Counted whether or not the host answered, so progress reaches 100 once every address is
        // probed; for example, 127 of 254 gives 50. A probe skipped by cancellation is not
        // counted.
        publishProgress((int) (scanned.incrementAndGet() * 100 / total));
    }

    /**
     * The MAC the ARP table holds for the address, or all zeros when it holds none.
     */
    private static String readMac(String hostIp) {
        // Rereads the whole kernel ARP table for each host that answers.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.trim().split("\\s+");
                // Column 3 is the hardware address, and the pattern accepts only six colon-joined
                // pairs; the header row never matches, because its first field is not an address.
                if (fields.length >= 4 && fields[0].equals(hostIp) && fields[3].matches("..(:..){5}")) {
                    return fields[3];
                }
            }
        } catch (IOException ignored) {
        }
        // Also reached when the file can't be read.
        return NO_MAC;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // posted after every host report, so the end comes after the hosts
        listener.onFinished(success);
    }
}
