// Stand-in for the Google Mobile Ads SDK (20.x API; not served at that version): the error a failed
// load ends with. This stand-in never fills, so every load ends with the no-fill error (code 3).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /**
     * The error of a request that no ad filled, as every request here ends.
     */
    public static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }
}
