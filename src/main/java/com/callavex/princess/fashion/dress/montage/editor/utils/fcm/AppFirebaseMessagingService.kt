/*
 * Turns each incoming push message into a local notification that opens MainActivity.
 * onMessageReceived picks the text and a type code: 1 when the message has a notification payload,
 * and 2 when it has only data and AppUtils.isPostNotificationEnabled() returns true. Otherwise
 * nothing is shown. showNotification then makes sure "channel01" exists, wraps the type in a
 * PendingIntent and posts the notification under an id derived from the current second.
 */
package com.callavex.princess.fashion.dress.montage.editor.utils.fcm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import androidx.core.app.NotificationCompat
import app.editor.support.AppUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity

class AppFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        // Any exception while reading the message or building the notification is swallowed, so a
        // faulty message just shows nothing.
        try {
            val body: String?
            val type: Int
            if (remoteMessage.notification != null) {
                type = 1
                body = remoteMessage.notification?.body
            } else if (AppUtils.isPostNotificationEnabled()) {
                type = 2
                val data = remoteMessage.data
                // Data-only messages take their text from the "message" key, and a missing key
                // gives an empty body rather than null.
                body = if (data["message"] != null) data["message"] else ""
            } else {
                return
            }
            showNotification(type, body)
        } catch (ignored: Exception) {
        }
    }

    fun showNotification(remoteType: Int, remoteMsg: String?) {
        // Seconds since the epoch are reduced modulo Int.MAX_VALUE so they fit an Int. For
        // example, 3_000_000_000 s becomes 852_516_353. The same value is the request code and the
        // notification id, so messages within one second replace each other.
        val requestID = (System.currentTimeMillis() / 1000L % Int.MAX_VALUE).toInt()
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (SDK_INT >= Build.VERSION_CODES.O) {
            val name: CharSequence = getString(R.string.app_name)
            // This runs on every message, and creating a channel whose id already exists does not
            // add a second one.
            val channel = NotificationChannel("channel01", name, NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }

        val mainIntent = Intent(this@AppFirebaseMessagingService, MainActivity::class.java)
        // The extra carries the 1 or 2 chosen in onMessageReceived.
        mainIntent.putExtra("type", remoteType)
        // A message in the same second reuses the request code, so its own type replaces the extra.
        val flags = if (SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            // Below M this adds FLAG_ONE_SHOT, so the intent can be sent only once.
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        }
        val pendingIntent = PendingIntent.getActivity(
            this@AppFirebaseMessagingService,
            requestID, mainIntent, flags
        )
        // The channel id here must match the one created above, or the notification is not shown
        // on O and later.
        val mBuilder = NotificationCompat.Builder(this, "channel01")
            .setContentText(remoteMsg)
            .setStyle(NotificationCompat.BigTextStyle().bigText(remoteMsg))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setLargeIcon(
                Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher_round),
                    128, 128, false
                )
            )
            .setTicker(remoteMsg)
            .setWhen(System.currentTimeMillis())
        if (SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder.setChannelId("channel01")
        }
        val notification: Notification = mBuilder.build()
        notificationManager.notify(requestID, notification)
    }
}
