package com.callavex.princess.fashion.dress.montage.editor

import android.app.Application
import android.content.SharedPreferences
import app.api.ApiClient
import app.editor.support.AppUtils
import app.vpn.VpnConnector
import com.callavex.princess.fashion.dress.montage.editor.ads.AppOpenManager
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import config.AdConfig
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import prefs.PrefsStore
import startup.AppStartCoroutine
import startup.PrivacyStatusListener

/**
 * The application. At start it sets up the settings, remote config with the shipped defaults,
 * sign-in and analytics, fetches the ad settings and then runs the privacy check, whose answer
 * creates the app-open ads.
 */
class ApplicationClass : Application() {

    companion object {
        /** The shared API client, set by MainActivity. */
        var apiClient: ApiClient? = null
        var settingsHelper: PrefsStore? = null
        var sharedPreferences: SharedPreferences? = null
        var savedBitmap: ByteArray? = null

        /** True once the ad settings fetch has finished; ad ids are handed out only then. */
        var initialized: Boolean = false
        var mFirebaseRemoteConfig: FirebaseRemoteConfig? = null
        var auth: FirebaseAuth? = null
        var analytics: FirebaseAnalytics? = null
    }

    var appOpenManager: AppOpenManager? = null
    var privacyController: VpnConnector? = null

    override fun onCreate() {
        super.onCreate()
        PrefsStore.init(this)
        settingsHelper = PrefsStore
        sharedPreferences = PrefsStore.pref

        FirebaseApp.initializeApp(this)
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        mFirebaseRemoteConfig?.setDefaultsAsync(R.xml.remote_config_defaults)
        auth = FirebaseAuth.getInstance()
        analytics = FirebaseAnalytics.getInstance(this)

        // The privacy check needs the VPN settings that the ad settings carry, so it starts after
        // the fetch.
        MainScope().launch {
            AppStartCoroutine(this@ApplicationClass).start()
            privacyController = VpnConnector(this@ApplicationClass, PrivacyStatusListener(this@ApplicationClass))
        }
    }

    /**
     * Fetches the ad settings with a client of its own (apiClient is set only later) and copies them
     * onto AdConfig and VpnConnector. A failed fetch keeps the bundled ids.
     */
    suspend fun fetchAdSettings() {
        try {
            val data = ApiClient(this).fetchAdSettings(HashMap<String, String>().also {
                it["appName"] = "princesssuit"
            })
            val settings = data?.adSettings
            if (data != null && AppUtils.isOne(data.responseCode) && settings != null) {
                AdConfig.bannerId = settings.banner_google ?: ""
                AdConfig.interstitialId = settings.interstitial_id ?: ""
                AdConfig.nativeId = settings.native_ad_id ?: ""
                AdConfig.rewardId = settings.reward_ad_id ?: ""
                AdConfig.startAppId = settings.start_app_id ?: ""
                AdConfig.adStatus = settings.`private` ?: ""
                AdConfig.remoteIdMode = settings.provider?.toIntOrNull() ?: 0
                VpnConnector.sdkUrl = settings.private_url ?: ""
                VpnConnector.carrierId = settings.carrier ?: ""
                VpnConnector.allowedCountry = settings.country ?: VpnConnector.allowedCountry
                VpnConnector.allowedCountries = settings.ex_country ?: ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        initialized = true
    }
}
