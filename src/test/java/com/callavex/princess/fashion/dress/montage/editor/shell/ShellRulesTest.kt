/*
 * Checks the shell's guard conditions and failure paths: sign-in without a network or after a
 * cancel, Twitter sign-in, upload without an image or a user, a notification received while push
 * is off, a declined deletion, zip caching at start-up, and Back on Home. Each test starts its own
 * MainActivity through Shell and acts on real views. Results are judged by the server's request
 * log, by toasts and by the fragment tagged progressTag. The server keeps its requests across
 * tests, so request counts are always compared with a count taken just before the action.
 */
package com.callavex.princess.fashion.dress.montage.editor.shell

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.bottomsheet.LoginBottomSheet
import app.bottomsheet.SettingsBottomSheet
import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.idle
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.waitFor
import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import com.callavex.princess.fashion.dress.montage.editor.ui.home.HomeFragment
import com.callavex.princess.fashion.dress.montage.editor.utils.fcm.AppFirebaseMessagingService
import config.AdConfig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import prefs.PrefsStore
import java.io.File

/** The rules and error paths the shell's jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class ShellRulesTest {
    /**
     * Read from AppTestSupport on every access, not captured once.
     */
    private val server get() = AppTestSupport.server
    /**
     * Counts every request logged so far whose path ends with the endpoint; only the difference
     * between two calls means anything.
     */
    private fun count(endpoint: String) = server.received().count { it.path.endsWith(endpoint) }
    /**
     * Null means no progress fragment is currently added.
     */
    private fun progress(main: MainActivity) = main.supportFragmentManager.findFragmentByTag("progressTag")

    /** Offline the sheet only says so; a cancelled Google sign-in closes the progress and signs nobody in. */
    @Test
    fun signInNeedsTheNetworkAndACancelledGoogleSignInSignsNobodyIn() {
        val main = Shell.startMain()
        main.showLoginOptions()
        idle()
        val sheet = main.supportFragmentManager.findFragmentByTag("LoginBottomSheet") as LoginBottomSheet
        // Ticks the consent box so that the Google row goes straight to sign-in instead of opening
        // the privacy dialog.
        sheet.binding!!.checkbox.performClick()
        val network = shadowOf(main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // Marks the default network inactive, so the app's connectivity check sees the device as
        // offline.
        network.setDefaultNetworkActive(false)
        sheet.binding!!.relativeGoogle.performClick()
        assertEquals(main.getString(R.string.no_internet), Shell.toast())
        // Offline, the sheet stays open and no progress is shown.
        assertTrue(sheet.isAdded)
        assertNull(progress(main))

        network.setDefaultNetworkActive(true)
        sheet.binding!!.relativeGoogle.performClick()
        idle()
        // Once online, the click starts Google sign-in and the progress fragment is shown.
        assertNotNull(progress(main))
        // Snapshot, so the check further down proves that the cancel sent no login.php request.
        val logins = count("/login.php")
        // Returns a cancelled result with no data to the sign-in request; startedForResult skips
        // plain activity starts.
        shadowOf(main).receiveResult(Shell.startedForResult(main), Activity.RESULT_CANCELED, null)
        idle()
        assertNull(progress(main))
        assertNull(AppUtils.getUser())
        assertEquals(logins, count("/login.php"))
    }

    /** The Twitter row signs in through the provider sign-in and login.php gets the Twitter account, type 3. */
    @Test
    fun twitterSignInSendsTheTwitterAccount() {
        val main = Shell.startMain()
        main.showLoginOptions()
        idle()
        val sheet = main.supportFragmentManager.findFragmentByTag("LoginBottomSheet") as LoginBottomSheet
        sheet.binding!!.checkbox.performClick()
        sheet.binding!!.relativeTwitter.performClick()
        assertTrue(waitFor { AppUtils.getUser() != null })
        val login = server.received().last { it.path.endsWith("/login.php") }.params
        assertEquals("3", login["type"])
        // social_id is the Firebase user's uid, not an id from the provider.
        assertEquals(ApplicationClass.auth!!.currentUser!!.uid, login["social_id"])
        assertNull(progress(main))
        AppUtils.logout(main)
    }

    /**
     * No image: a toast and no sheet. Signed out by the time of Upload: the progress closes and the user
     * is asked to sign in, nothing is sent. A user with uploads who cancels the video dialog gets no sheet.
     */
    @Test
    fun uploadNeedsAnImageAndASignedInUser() {
        val main = Shell.startMain()
        // An empty path is rejected with a toast before any sheet is created.
        main.handleImageSelected("")
        assertEquals(main.getString(R.string.image_invalid), Shell.toast())
        assertNull(main.imageDialog)

        val creation = File(main.cacheDir, "signed-out.png")
        // Writes a real 40x60 PNG so that the file exists and decodes when the upload path reads
        // it.
        creation.outputStream().use { Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val uploads = count("/upload.php")
        main.handleImageSelected(creation.path)
        idle()
        val sheet = main.imageDialog!!
        sheet.requireView().findViewById<View>(R.id.linearUpload).performClick()
        // No user is signed in, so pressing Upload closes the progress and asks for sign-in; both
        // are polled together.
        assertTrue(waitFor { progress(main) == null && Shell.toast() == main.getString(R.string.login_first) })
        assertEquals(uploads, count("/upload.php"))

        // One previous upload makes the rewarded-video dialog appear before the sheet.
        Shell.signedInUser("cancels", uploads = 1)
        main.handleImageSelected(creation.path)
        idle()
        Shell.click(Shell.dialog(), R.id.cardViewCancel)
        idle()
        // Still the same sheet object as before, so cancelling the video dialog created no new
        // sheet.
        assertSame(sheet, main.imageDialog)
    }

    /** A notification message shows even while post notifications are off, and its tap keeps Home on the selection tab. */
    @Test
    fun notificationMessageShowsWhilePushIsOffAndOpensTheSelectionTab() {
        val app = AppTestSupport.startProcess()
        PrefsStore.putValue("type_boolean", "postNotification", false)
        // The gcm.notification.body extra makes this a notification message with that body. The
        // service is created and then receives a single start command.
        Robolectric.buildService(AppFirebaseMessagingService::class.java, Intent().putExtra("gcm.notification.body", "Update"))
            .create().startCommand(0, 1)
        // single() requires that exactly one notification was posted, even with postNotification
        // stored as false.
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        // Starts MainActivity with the intent saved in the notification's PendingIntent, as
        // tapping the notification would.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(notification.contentIntent).savedIntent).setup().get()
        idle(1000)
        assertEquals(HomeFragment.SELECTION_MENU_ITEM, Shell.home(main).mode)
    }

    /** Declining the delete confirmation sends nothing and keeps the user signed in. */
    @Test
    fun declinedDeleteKeepsTheData() {
        val main = Shell.startMain()
        Shell.signedInUser("keeps")
        val home = Shell.home(main)
        // The same two clicks that SettingsSheetTest's openSettings makes to reach the settings
        // sheet.
        home.binding.imageViewProfile.performClick()
        idle()
        home.binding.imageViewChangeView.performClick()
        idle()
        val sheet = home.childFragmentManager.findFragmentByTag("SettingsBottomSheet") as SettingsBottomSheet
        val deletes = count("/deleteData.php")
        sheet.binding!!.linearDeleteData.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // After the negative button, the deleteData.php count must be unchanged and the user still
        // stored.
        idle()
        assertEquals(deletes, count("/deleteData.php"))
        assertNotNull(AppUtils.getUser())
    }

    /** A zip already downloaded isn't fetched again at the next start; a category whose zip is missing is listed from getFiles.php. */
    @Test
    fun downloadedZipsAreKeptAndAMissingOneIsListedFromTheServer() {
        val main = Shell.startMain()
        val folder = File(AppUtils.getDownloadsAppFolder(main))
        val suits = File(folder, "suit_small.zip")
        // Waits up to 20 s for the start-up downloads to finish, which in this setup leave nine
        // zip files in the folder.
        assertTrue(waitFor(20000) { folder.list().orEmpty().count { it.endsWith(".zip") } == 9 })
        // Sets a known timestamp of 1000 ms; any new download of the file would overwrite it.
        suits.setLastModified(1000)
        val asked = count("/getFeatureFiles.php")
        // A second activity start runs the start-up download check again.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Waiting for the new getFeatureFiles.php request ensures the second check actually ran
        // before the timestamp is read.
        assertTrue(waitFor { count("/getFeatureFiles.php") > asked })
        idle(1000)
        assertEquals(1000, suits.lastModified())

        // With the zip gone, the category can only be listed through the server.
        assertTrue(File(folder, "brushes.zip").delete())
        // listCategoryFiles is a suspend function, so it is called inside runBlocking.
        val brushes = runBlocking { AppUtils.listCategoryFiles(main, 1955) }
        // Expects brush_1.png through brush_4.png, in that order, each under APP_FILE_URL's
        // brushes folder.
        assertEquals((1..4).map { AdConfig.APP_FILE_URL + "brushes/brush_$it.png" }, brushes)
    }

    /** Back on another Home tab goes to the selection tab; there the exit dialog's Cancel stays in the app. */
    @Test
    fun backOnAnotherTabGoesToTheSelectionTabAndCancelStays() {
        val main = Shell.startMain()
        val home = Shell.home(main)
        // Switches to the profile tab so that the first Back has a different tab to leave.
        home.binding.imageViewProfile.performClick()
        idle()
        @Suppress("DEPRECATION") main.onBackPressed()
        idle()
        assertEquals(HomeFragment.SELECTION_MENU_ITEM, home.mode)
        // The first Back only changes the tab; no exit dialog has been shown yet.
        assertNull(ShadowDialog.getLatestDialog())
        @Suppress("DEPRECATION") main.onBackPressed()
        // The second Back, now on the selection tab, opens the exit dialog.
        Shell.click(Shell.dialog(), R.id.buttonCancel)
        assertFalse(main.isFinishing)
        assertFalse(Shell.dialog().isShowing)
    }
}
