package com.callavex.princess.fashion.dress.montage.editor.shell

import ads.AdManager
import android.app.Activity
import app.feed.SelectionFragment
import app.gallery.RewardedAdFragment
import app.vpn.CountryCheckCallback
import app.vpn.VpnConnector
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.idle
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.waitFor
import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ads.AppOpenManager
import config.AdConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import startup.PrivacyStatusListener
import unified.vpn.sdk.VpnException

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * The start fetched the ad settings (remote ids, mode 1) and the privacy check answered; an id is
     * the remote one in mode 1 and the bundled one otherwise; none while ads are "on" in remote mode
     * before the privacy answer, nor before the settings fetch has finished.
     */
    @Test
    fun adIdsFollowTheFetchedSettingsAndThePrivacyState() {
        val app = AppTestSupport.startProcess()
        val server = AppTestSupport.server
        assertEquals(server.adSettings["reward_ad_id"], AdManager.getAdId(app, "reward_ad_id"))
        assertEquals(server.adSettings["start_app_id"], AdManager.getAdId(app, "start_app_id"))
        assertEquals(2, VpnConnector.sessionCounter)
        val (status, mode, counter) = Triple(AdConfig.adStatus, AdConfig.remoteIdMode, VpnConnector.sessionCounter)
        try {
            AdConfig.remoteIdMode = 0
            assertEquals(app.getString(R.string.banner_google), AdManager.getAdId(app, "banner_google"))
            AdConfig.adStatus = "on"
            AdConfig.remoteIdMode = 1
            VpnConnector.sessionCounter = 0
            assertEquals("", AdManager.getAdId(app, "interstitial_id"))
            VpnConnector.sessionCounter = 1
            assertEquals(server.adSettings["interstitial_id"], AdManager.getAdId(app, "interstitial_id"))
            ApplicationClass.initialized = false
            assertEquals("", AdManager.getAdId(app, "interstitial_id"))
        } finally {
            AdConfig.adStatus = status
            AdConfig.remoteIdMode = mode
            VpnConnector.sessionCounter = counter
            ApplicationClass.initialized = true
        }
    }

    /**
     * A screen's rewarded flow (RewardedAdFragment): with no ad loaded it says so and loads one; the
     * loaded ad, shown, reports the reward for the item asked and then the close, and is used once.
     */
    @Test
    fun rewardedAdReportsTheRewardThenTheCloseAndIsUsedOnce() {
        val main = Shell.startMain()
        val screen = Shell.home(main).currentFragment as SelectionFragment
        val events = mutableListOf<String>()
        screen.listener = object : RewardedAdFragment.RewardedAdListener {
            override fun onRewardEarned(amount: Int) { events += "reward $amount" }
            override fun onAdClosed() { events += "closed" }
        }
        screen.rewardedAd = null
        screen.showRewardedAd(1988)
        assertEquals(main.getString(R.string.no_video_available), Shell.toast())
        idle()
        screen.showRewardedAd(1988)
        idle()
        assertEquals(listOf("reward 1988", "closed"), events)
        assertNull(screen.rewardedAd)
    }

    /**
     * The app-open ad shows on the activity in front even when an older one goes away after it
     * started, and a show asked for with no activity left still tells its listener.
     */
    @Test
    fun theAppOpenAdShowsOnTheLiveActivityAndItsListenerAlwaysHears() {
        val manager = AppTestSupport.startProcess().appOpenManager!!
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        assertTrue(waitFor { manager.appOpenAd != null })
        first.pause().stop().destroy()
        var closed = 0
        val listener = object : AppOpenManager.AdClosedListener {
            override fun onAdClosed() { closed++ }
        }
        val ad = manager.appOpenAd
        manager.showAdIfAvailable(listener)
        idle()
        assertEquals(1, closed)
        // shown, then dismissed: the next one is loaded
        assertNotSame(ad, manager.appOpenAd)

        second.pause().stop().destroy()
        assertTrue(waitFor { manager.appOpenAd != null })
        manager.showAdIfAvailable(listener)
        assertEquals(2, closed)
    }

    /** The privacy check's country list fails again after the login retries: the start hears of the error. */
    @Test
    fun aCountryCheckThatKeepsFailingEndsThePrivacyCheck() {
        val app = AppTestSupport.startProcess()
        val counter = VpnConnector.sessionCounter
        try {
            val connector = VpnConnector(app, PrivacyStatusListener(app))
            VpnConnector.sessionCounter = 0
            connector.loginRetries = 3
            CountryCheckCallback(connector).failure(VpnException("offline"))
            assertEquals(2, VpnConnector.sessionCounter)
        } finally {
            VpnConnector.sessionCounter = counter
        }
    }
}
