/*
 * Receives each native ad that a loader has finished loading.
 */
package nativeads

import com.google.android.gms.ads.nativead.NativeAd

interface NativeAdCallback {
    fun onNativeAdLoaded(nativeAd: NativeAd)
}
