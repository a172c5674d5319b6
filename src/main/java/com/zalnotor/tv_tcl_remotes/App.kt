/*
 * Application entry point that sets up app-wide services when the process starts. onCreate
 * initializes the preference singletons, Firebase Analytics and the Mobile Ads SDK, touches the
 * RemoteConfig singleton, and starts BillingManager with a readiness callback. Through the AppHost
 * methods it hands the rest of the app analytics, settings from the RemoteConfigProvider singleton
 * and preferences from the AppPreferences singleton. getAnalytics works only after onCreate has
 * run, because the analytics field is set nowhere else.
 */
package com.zalnotor.tv_tcl_remotes

import android.app.Application
import app.prefs.AppPrefs
import app.prefs.AppSettingsHost
import app.prefs2.AppPreferences
import app.remote7.AppHost
import app.settings.AppSettings
import billing2.BillingManager
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.firebase.analytics.FirebaseAnalytics
import remoteconfig.RemoteConfig
import remoteconfig.RemoteConfigProvider

class App : Application(), AppHost, BillingManager.BillingReadyListener {

    private var firebaseAnalytics: FirebaseAnalytics? = null
    private var premium: Boolean = false
    private var ready = false
    private val timeout: Long = 2000



    override fun onCreate() {
        super.onCreate()

        // getPrefs returns this same AppPreferences instance, so it is initialized before the
        // other services start.
        AppPreferences.getInstance().initialize(this)

        initServices()
        registerLifecycle()

        RemoteConfig.getInstance()

        BillingManager.getInstance()
            .init(this) { this.onAppReady() }

    }

    override fun getAnalytics(): FirebaseAnalytics {
        // The non-null assertion throws NullPointerException if this is called before initServices
        // has run in onCreate.
        return firebaseAnalytics!!
    }

    override fun onBillingReady() {

    }

    override fun getSettings(): AppSettings {
        return RemoteConfigProvider.getInstance()
    }

    private fun initServices(){
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)


        // MobileAds initializes asynchronously, and the lambda passes the resulting status on to
        // onAdsInitialized.
        MobileAds.initialize(this) { initializationStatus ->
            onAdsInitialized(
                initializationStatus
            )
        }
    }

    private fun onAdsInitialized(initializationStatus: InitializationStatus) {

    }

    private fun registerLifecycle(){
        AppPrefs.getInstance().init(this)
    }

    override fun isReady(): Boolean {
        return ready
    }

    override fun setBusy(busy: Boolean) {
        setPremium(busy)
    }

    fun setPremium(premium: Boolean) {
        this.premium = premium
    }

    override fun reload() {

    }

    override fun refresh() {

    }

    private fun onAppReady(){
    }

    override fun getPrefs(): AppSettingsHost {
        return AppPreferences.getInstance()
    }

}
