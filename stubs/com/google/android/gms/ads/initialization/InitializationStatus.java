// Stand-in for the Google Mobile Ads SDK (20.x API; not served at that version): the status handed
// over when initialization completes.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
