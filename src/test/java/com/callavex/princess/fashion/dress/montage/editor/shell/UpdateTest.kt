/*
 * Drives the flexible in-app update flow with Play Core's FakeAppUpdateManager. The test wires the
 * app's UpdateFlowLambda directly to the fake manager's appUpdateInfo task. It then steps the fake
 * through the user's acceptance and a finished download. Finally it checks the snackbar the
 * activity shows and that its action starts the install.
 */
package com.callavex.princess.fashion.dress.montage.editor.shell

import android.view.View
import android.widget.TextView
import app.gallery.UpdateFlowLambda
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.idle
import com.callavex.princess.fashion.dress.montage.editor.R
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    /**
     * The main screen's update check, on Play's test manager: an available flexible update starts the
     * update flow; once downloaded, the screen offers RESTART, which installs it.
     */
    @Test
    fun downloadedFlexibleUpdateOffersRestartWhichInstallsIt() {
        val main = Shell.startMain()
        val updates = FakeAppUpdateManager(main)
        // Reports an update with version code 2 as available.
        updates.setUpdateAvailable(2)
        // The app's listener receives the fake manager's update info; the activity's own update
        // manager plays no part here.
        updates.appUpdateInfo.addOnSuccessListener(UpdateFlowLambda(updates, main))
        idle()
        // The confirmation dialog is visible, so the listener started the update flow.
        assertTrue(updates.isConfirmationDialogVisible)
        updates.userAcceptsUpdate()
        updates.downloadStarts()
        // A completed download is what makes the listener show the RESTART snackbar.
        updates.downloadCompletes()
        idle()

        val decor = main.window.decorView
        assertEquals(main.getString(R.string.message_update_downloaded),
            decor.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        decor.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        idle()
        // The install splash screen is visible, so the action completed the update.
        assertTrue(updates.isInstallSplashScreenVisible)
    }
}
