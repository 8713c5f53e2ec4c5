/*
 * Runs the settings bottom sheet end to end on a Robolectric main screen backed by the test
 * server. openSettings reaches the sheet through two Home clicks. The single test calls it three
 * times because following the blocked-users row, and confirming a deletion, both take the sheet
 * away. Later steps build on what earlier ones leave behind: the signed-in user, the notification
 * preference and the server's request log. The log is searched with last or any, so requests from
 * other tests do not disturb the checks.
 */
package com.callavex.princess.fashion.dress.montage.editor.shell

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.bottomsheet.SettingsBottomSheet
import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.idle
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.waitFor
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import prefs.PrefsStore

@RunWith(RobolectricTestRunner::class)
class SettingsSheetTest {
    /**
     * Opens the profile tab, then its settings button, idling after each click so the fragment
     * transactions commit. The sheet is then looked up by tag in Home's child fragment manager,
     * and the non-null cast fails if no sheet with that tag was added.
     */
    private fun openSettings(main: MainActivity): SettingsBottomSheet {
        val home = Shell.home(main)
        home.binding.imageViewProfile.performClick()
        idle()
        home.binding.imageViewChangeView.performClick()
        idle()
        return home.childFragmentManager.findFragmentByTag("SettingsBottomSheet") as SettingsBottomSheet
    }

    /**
     * The profile's settings button opens the sheet: the push switch turns post notifications off;
     * the blocked-users row opens that screen; delete my data, confirmed, sends deleteData.php for
     * the user and then signs out.
     */
    @Test
    fun settingsSheetTogglesPushOpensBlockedUsersAndDeletesTheDataThenSignsOut() {
        val main = Shell.startMain()
        val user = Shell.signedInUser("settings")

        var sheet = openSettings(main)
        // Post notifications must start enabled, so the single click below is known to turn them
        // off.
        assertTrue(AppUtils.isPostNotificationEnabled())
        sheet.binding!!.imageViewSwitch.performClick()
        assertFalse(AppUtils.isPostNotificationEnabled())
        // The switch's drawable must come from the off icon resource, not just carry a changed
        // flag.
        assertEquals(R.drawable.ic_off_notification, shadowOf(sheet.binding!!.imageViewSwitch.drawable).createdFromResId)

        sheet.binding!!.linearBlock.performClick()
        idle()
        assertEquals(R.id.blockedUserFragment, main.navController!!.currentDestination!!.id)
        // Navigating away closes the sheet, which is why openSettings is called again further
        // down.
        assertFalse(sheet.isAdded)
        // Returns to Home so openSettings finds HomeFragment as the primary navigation fragment
        // again.
        main.navController!!.popBackStack()
        idle()

        sheet = openSettings(main)
        sheet.binding!!.linearDeleteData.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Polled, because the stored user is cleared only after the deleteData.php response comes
        // back.
        assertTrue(waitFor { AppUtils.getUser() == null })
        // Takes the newest deleteData.php request, since the server's log also holds requests from
        // earlier tests.
        val delete = AppTestSupport.server.received().last { it.path.endsWith("/deleteData.php") }.params
        assertEquals(user["social_id"], delete["social_id"])
        // The stored uid is sent under the key user_id.
        assertEquals(user["uid"], delete["user_id"])
        assertEquals(false, main.socialViewModel.loginState.value)

        // a user the server does not know: it refuses the deletion, and the user stays signed in
        PrefsStore.putValue("type_string", "user", Gson().toJson(mapOf("uid" to "nobody", "social_id" to "nobody")))
        // A new sheet is needed: the earlier one went away with the sign-out.
        sheet = openSettings(main)
        sheet.binding!!.linearDeleteData.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits for the request itself rather than for the user to be cleared, because here the
        // user is expected to stay.
        assertTrue(waitFor { AppTestSupport.server.received().any { it.path.endsWith("/deleteData.php") && it.params["user_id"] == "nobody" } })
        // Lets the refused response be handled before checking that the stored user is still
        // there.
        idle()
        assertEquals("nobody", AppUtils.getUser()?.uid)
    }
}
