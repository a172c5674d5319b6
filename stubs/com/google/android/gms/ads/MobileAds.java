// Stand-in for the Google Mobile Ads SDK (20.x API; not served at that version): initialization,
// which has nothing to start here and reports completion on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
        initialize(context, null);
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus() {
                });
            }
        });
    }
}
