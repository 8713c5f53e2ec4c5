/*
 * Loads one app-open ad and tries to show it each time the app as a whole returns to the
 * foreground. Creating the manager sets up the ads SDK in the main process, starts the first load,
 * and registers for activity callbacks and process lifecycle events. The activity callbacks track
 * the current activity, and each process onStart shows the held ad over it. Once an ad is
 * dismissed or fails to show, it is dropped and a new load begins, so at most one ad is held at a
 * time.
 */
package com.callavex.princess.fashion.dress.montage.editor.ads

import ads.AdManager
import adhelpers.InitializationListener
import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.appopen.AppOpenAd
import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass
import unified.vpn.sdk.ProcessUtils

class AppOpenManager(
    private val application: ApplicationClass
) : Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
    companion object {
        /**
         * Shared by every instance. It is true only from the ad's showed callback until its
         * dismissed or failed callback, and no new show starts while it is true.
         */
        var isShowingAd : Boolean = false
    }


    init {
        // Only the SDK setup is limited to the main process; the load and both registrations below
        // run in every process that creates this manager.
        if (ProcessUtils.isMainProcess(application)) {
            MobileAds.initialize(application, InitializationListener())
            val testDeviceIds: MutableList<String> = ArrayList()
            testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB")
            testDeviceIds.add("B83B28BBDBEBBDD09F234C7AF4131A2F")
            testDeviceIds.add("11523BA86BE17AB33BE7953D0F828FD4")
            testDeviceIds.add("37D3A4196F4D4EB19C6435A41495C0ED")
            testDeviceIds.add("63D8372A57E22BBBC5D133A58D7CD346")
            val configuration = RequestConfiguration.Builder()
                .setTestDeviceIds(testDeviceIds)
                .build()
            MobileAds.setRequestConfiguration(configuration)
        }

        loadAd()
        application.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * This is declared below init, so its null initializer runs after loadAd there has started.
     * The loaded ad only arrives later, through the load callback.
     */
    var appOpenAd: AppOpenAd? = null
    private var currentActivity: Activity? = null


    fun loadAd() {
        if (appOpenAd != null) return
        // Only success is handled. A failed load leaves appOpenAd null until something calls
        // loadAd again.
        val loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                super.onAdLoaded(ad)
                appOpenAd = ad
            }
        }

        val adId = AdManager.getAdId(application, "start_app_id")
        if (adId.isEmpty()) return
        AppOpenAd.load(application, adId, AdManager.buildAdRequest(), loadCallback)
    }

    /**
     * The listener hears once that the caller can go on. That happens at once when an ad is
     * already showing, no ad is held or no live activity exists; otherwise it happens after the
     * shown ad is dismissed or fails to show.
     */
    fun showAdIfAvailable(listener: AdClosedListener?) {
        fun showAdCallback(listener: AdClosedListener?) {

            val fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // The ad is single use. Clearing it first lets loadAd below request a new one
                    // instead of returning early.
                    appOpenAd = null
                    isShowingAd = false
                    if (null != listener) listener.onAdClosed()
                    loadAd()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {

                    appOpenAd = null
                    isShowingAd = false
                    if (null != listener) listener.onAdClosed()
                    loadAd()
                }

                override fun onAdShowedFullScreenContent() {
                    isShowingAd = true
                }
            }
            // The callback is attached before show so that dismissal or failure resets the state.
            // appOpenAd was checked non-null just before this runs.
            appOpenAd!!.fullScreenContentCallback = fullScreenContentCallback
            val activity = currentActivity
            // Without a live, non-finishing activity nothing is shown and the listener is told at
            // once. The ad stays held for the next attempt.
            if (null != activity && !activity.isDestroyed && !activity.isFinishing) {
                appOpenAd!!.show(activity)
            } else if (null != listener) listener.onAdClosed()
        }
        if (isShowingAd || appOpenAd == null){
            if (null != listener) listener.onAdClosed()
        } else {
            showAdCallback(listener)
        }
    }


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityDestroyed(activity: Activity) {

        // Only the destruction of the current activity clears the reference; a later one that has
        // already started keeps it.
        if (currentActivity === activity) currentActivity = null
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {

        currentActivity = activity
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityStarted(activity: Activity) {

        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {

    }


    /**
     * ProcessLifecycleOwner sends this when the whole app comes to the foreground, not for each
     * activity, so the ad is offered once per return to the app.
     */
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        showAdIfAvailable(EmptyAdClosedListener())
    }

    interface AdClosedListener {
        fun onAdClosed()
    }
    class EmptyAdClosedListener : AdClosedListener {
        override fun onAdClosed() {

        }
    }
}
