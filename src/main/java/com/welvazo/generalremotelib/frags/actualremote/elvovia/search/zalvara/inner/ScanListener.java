/*
 * A LAN scan reports through this interface: its start, its percentage progress, each host found
 * along with a shared scanned-address counter, and whether it succeeded.
 */
package com.welvazo.generalremotelib.frags.actualremote.elvovia.search.zalvara.inner;

import app.device.LanDevice;

import java.util.concurrent.atomic.AtomicInteger;

public interface ScanListener extends ScanCallback {
    void onHostFound(LanDevice host, AtomicInteger ipsScanned);

    void onStart();

    void onProgress(int percent);

    void onFinished(boolean success);
}
