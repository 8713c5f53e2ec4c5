/*
 * Facebook login callback tied to one MainActivity: success leads to a Firebase sign-in, while
 * cancel and error only dismiss the progress indicator and show no message.
 */
package app.gallery

import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FacebookAuthProvider
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity

// Turns the Facebook access token into a Firebase credential and signs in with it.
internal class FacebookLoginCallback(
    @JvmField val activity: MainActivity
) : FacebookCallback<LoginResult> {

    override fun onSuccess(result: LoginResult) {
        val credential: AuthCredential =
            FacebookAuthProvider.getCredential(result.accessToken.token)
        // The 2 goes unchanged to signInWithCredential; the auth result handlers pass 3 instead.
        activity.signInWithCredential(credential, 2)
    }

    override fun onCancel() {
        activity.dismissProgress()
    }

    override fun onError(error: FacebookException) {
        activity.dismissProgress()
    }
}
