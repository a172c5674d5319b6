// Stand-in for the Google Mobile Ads SDK (20.x API; not served at that version): the error an ad
// callback is given, with its code, message and domain.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    @Override
    public String toString() {
        return "Code: " + code + ", Message: " + message + ", Domain: " + domain;
    }
}
