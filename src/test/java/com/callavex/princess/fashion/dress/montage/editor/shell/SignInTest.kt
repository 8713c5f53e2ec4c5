/*
 * Follows Google sign-in from the profile tab to sign-out, checking each side effect. The privacy
 * dialog's Agree ticks the consent box and starts the sign-in activity. The test answers that
 * sign-in with a hand-built account carrying an id token from Shell.idToken. The app then signs in
 * with Firebase and calls login.php. The test checks the request's fields, the stored user and the
 * view model's loginState, and then that signing out clears the stored user, the Firebase user and
 * the login state.
 */
package com.callavex.princess.fashion.dress.montage.editor.shell

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import app.bottomsheet.LoginBottomSheet
import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.idle
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.waitFor
import com.callavex.princess.fashion.dress.montage.editor.R
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /**
     * Profile tab, sign in: the sheet's Google row without the consent box opens the privacy dialog;
     * agreeing starts Google sign-in, whose account comes back through the activity result, goes
     * through signInWithCredential and login.php, and the user is stored and the login state set.
     * Sign out again from the profile: the stored user and the Firebase user are gone.
     */
    @Test
    fun googleSignInFromTheProfileStoresTheUserAndSignOutForgetsIt() {
        val main = Shell.startMain()
        Shell.home(main).binding.imageViewProfile.performClick()
        idle()
        // The profile tab's login button opens the login sheet while no user is signed in.
        main.findViewById<android.view.View>(R.id.linearLoginButton).performClick()
        idle()
        val sheet = main.supportFragmentManager.findFragmentByTag("LoginBottomSheet") as LoginBottomSheet
        // The consent box is not ticked yet, so this click opens the privacy dialog instead of
        // signing in.
        sheet.binding!!.relativeGoogle.performClick()
        Shell.click(Shell.dialog(), R.id.cardViewAgree)
        idle()
        // Agreeing ticks the box as well as starting sign-in.
        assertTrue(sheet.binding!!.checkbox.isChecked)

        val request = Shell.startedForResult(main)
        val social = Shell.socialId("google")
        // The account's id and the id token's sub share one unique social id, and the token's
        // payload carries the same name and email as the account.
        val account = GoogleSignInAccount.zaa(
            social, Shell.idToken(social, "Ann Google", "ann@example.com"), "ann@example.com",
            "Ann Google", "Ann", "Google", null, 0L, social, emptySet()
        )
        // The account is returned under the googleSignInAccount extra of a successful result.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        assertTrue(waitFor { AppUtils.getUser() != null })

        val login = AppTestSupport.server.received().last { it.path.endsWith("/login.php") }.params
        assertEquals("1", login["type"])
        assertEquals("Ann Google", login["full_name"])
        assertEquals("ann@example.com", login["email"])
        // The social_id sent is the Firebase uid, not the Google account id built above.
        assertEquals(ApplicationClass.auth!!.currentUser!!.uid, login["social_id"])
        // fcm_code has to equal the activity's lastError, which must also be non-empty.
        assertTrue(main.lastError.isNotEmpty() && login["fcm_code"] == main.lastError)
        assertEquals(login["social_id"], AppUtils.getUser()!!.socialId)
        assertEquals(true, main.socialViewModel.loginState.value)
        // A successful login dismisses the login sheet.
        assertFalse(sheet.isAdded)

        // With a user signed in, the same button now asks to confirm sign-out.
        main.findViewById<android.view.View>(R.id.linearLoginButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertNull(AppUtils.getUser())
        assertNull(ApplicationClass.auth!!.currentUser)
        assertEquals(false, main.socialViewModel.loginState.value)
    }
}
