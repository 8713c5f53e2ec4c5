package app.gallery

import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.AuthResult
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity

// Passes the credential of an auth result on to the sign-in, even when it is missing.
internal class AuthCredentialForwarder(
    @JvmField val activity: MainActivity
) : Function1<AuthResult, Unit> {

    override fun invoke(authResult: AuthResult) {
        val credential: AuthCredential? = authResult.credential
        // Unlike AuthResultHandler, a null credential is passed on as is.
        activity.signInWithCredential(credential, 3)
    }
}
