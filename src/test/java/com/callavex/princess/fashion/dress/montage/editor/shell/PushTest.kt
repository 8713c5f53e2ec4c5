package com.callavex.princess.fashion.dress.montage.editor.shell

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.idle
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import com.callavex.princess.fashion.dress.montage.editor.ui.home.HomeFragment
import com.callavex.princess.fashion.dress.montage.editor.utils.fcm.AppFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import prefs.PrefsStore

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private fun receive(message: String, key: String = "message") =
        Robolectric.buildService(AppFirebaseMessagingService::class.java, Intent().putExtra(key, message))
            .create().startCommand(0, 1)

    /**
     * A data message is dropped while post notifications are off and shown while they are on; a tap
     * on it opens the main screen on the feed tab, even while an earlier notification is posted.
     */
    @Test
    fun dataMessageShowsOnlyWhilePushIsOnAndItsTapOpensTheFeed() {
        val app = AppTestSupport.startProcess()
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        PrefsStore.putValue("type_boolean", "postNotification", false)
        receive("Muted post")
        assertEquals(0, notifications.allNotifications.size)

        PrefsStore.putValue("type_boolean", "postNotification", true)
        // an earlier notification message (selection tab) is still posted, a second before
        receive("Offer", "gcm.notification.body")
        Thread.sleep(1000 - System.currentTimeMillis() % 1000)
        receive("New post")
        val notification = notifications.allNotifications.single { it.extras.getCharSequence("android.text").toString() != "Offer" }
        assertEquals("New post", notification.extras.getCharSequence("android.text").toString())

        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, tap).setup().get()
        idle(1000)
        assertEquals(HomeFragment.FEED_MENU_ITEM, Shell.home(main).mode)
    }
}
