package com.callavex.princess.fashion.dress.montage.editor.shell

import ads.AdManager
import app.feed.SelectionFragment
import app.gallery.RewardedAdFragment
import app.vpn.VpnConnector
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.idle
import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass
import com.callavex.princess.fashion.dress.montage.editor.R
import config.AdConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
}
