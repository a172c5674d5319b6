package com.welvazo.generalremotelib.frags.actualremote.elvovia.search.zalvara.inner;

/**
 * The generic parameter lets a caller pass any Throwable subtype without casting it.
 */
public interface ScanCallback {
    /**
     * Reports a failure of the scan.
     */
    <T extends Throwable> void onError(T output);
}
