/*
 * Requests native ads no more often than a caller-given staleness window allows, and passes each
 * loaded ad to a callback. The AdLoader is built on the first load from the context given, with
 * portrait media and single images, and is then reused. loadIfStale checks the time of the last
 * request before making a new one. Failed loads are only printed.
 */
package nativeads

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import config.NativeAdStrings

class NativeAdLoader(private var callback: NativeAdCallback) {
    private lateinit var adLoader: AdLoader
    private var lastLoadTime = 0L
    private var timeoutMillis = 1000 * 60L

    private fun createAdLoader(context: Context) {
        adLoader = AdLoader.Builder(
            context,
            context.resources.getString(NativeAdStrings.nativeAdUnitId)
        )
            .forNativeAd { nativeAd -> onAdLoaded(nativeAd) }
            .withAdListener(
                LoadFailureListener()
            )
            .withNativeAdOptions(
                NativeAdOptions.Builder()
                    .setRequestMultipleImages(false)
                    .setMediaAspectRatio(
                        NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT
                    )
                    .build()
            )
            .build()
    }

    fun loadIfStale(context: Context, staleSeconds: Int) {
        // Example: with staleSeconds 60, a load starts only when more than 60,000 ms have passed
        // since lastLoadTime. lastLoadTime starts at 0, so the first call always loads.
        if (System.currentTimeMillis() - staleSeconds * 1000 > lastLoadTime) {
            loadAd(context)
        }
    }

    private fun loadAd(context: Context) {
        // The context from the first load fixes the ad unit and loader for this instance, and
        // contexts passed later are ignored.
        if (!::adLoader.isInitialized) {
            createAdLoader(context)
        }
        adLoader.loadAd(AdRequest.Builder().build())
        // The time is stamped when the request is sent, not when an ad arrives. So a pending or
        // failed load still blocks repeats until the window passes.
        lastLoadTime = System.currentTimeMillis()
    }

    private fun onAdLoaded(ad: NativeAd) {
        println("native content ad loaded")
        callback.onNativeAdLoaded(ad)
    }

    private class LoadFailureListener : AdListener() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            println("Native ad load failed with error code $adError")
        }

    }
}
